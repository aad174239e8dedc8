/*
 * Holds the content of one push-platform message as a Gson-mapped bean: each @SerializedName field
 * is filled from the JSON key of that name, and every getter and setter only reads or writes a
 * field, with no validation. The fields cover sender and receiver identity, a command with its
 * agreement flag and error code, a location fix with a timestamp, a controlled package with its
 * strategy type, and per-source rating support flags and statuses. Two string forms exist.
 * toDataMaskString, from IDataMask, reduces the location to a present/absent flag and drops the
 * sender identity. toString prints the coordinates and user ids but none of the rating fields.
 */
package com.huawei.parentcontrol.parent.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.interfaces.IDataMask;

/**
 * 来自推送平台消息的内容
 */
public class PushMessageInfo implements IDataMask {
    /**
     * Read by getCommand and printed first by both string forms; if the JSON has no "command" key
     * it stays null, and both string forms then print the text "null".
     */
    @SerializedName("command")
    @Expose
    private String mCommand;

    /**
     * The agreement value is kept as a string, not a boolean, so whatever text the sender puts
     * under "isAgree" is passed through unchanged by getIsAgree.
     */
    @SerializedName("isAgree")
    @Expose
    private String mIsAgree;

    /**
     * Longitude and latitude are strings; toDataMaskString never prints them and only reports
     * whether both are non-null, whereas toString prints both verbatim.
     */
    @SerializedName("longitude")
    @Expose
    private String mLongitude;

    @SerializedName("latitude")
    @Expose
    private String mLatitude;

    @SerializedName("errorCode")
    @Expose
    private String mErrorCode;

    @SerializedName("message")
    @Expose
    private String mMessage;

    @SerializedName("fromUserId")
    @Expose
    private String mFromUserId;

    @SerializedName("fromUserName")
    @Expose
    private String mFromUsername;

    @SerializedName("fromNickName")
    @Expose
    private String mFromNickName;

    @SerializedName("toUserId")
    @Expose
    private String mToUserId;

    private String mMyUserId;

    @SerializedName("toUserName")
    @Expose
    private String mToUserName;

    /**
     * Mapped from the JSON key "timeStamp" into a long; a missing key leaves it at 0, and both
     * string forms print it under the label timeStamp.
     */
    @SerializedName("timeStamp")
    @Expose
    private long mLocTimestamp;

    @SerializedName("pushCode")
    @Expose
    private String mPushCode;

    /**
     * This class has no getter or setter for it, so it is filled only by deserialization and read
     * only by the two string forms.
     */
    @SerializedName("failCommand")
    @Expose
    private String mFailCmd;

    /**
     * 被管控Package策略类型
     */
    @SerializedName("strategyType")
    @Expose
    private String mStrategyType;

    /**
     * 被管控Package名称
     */
    @SerializedName("packageName")
    @Expose
    private String mPackageName;

    /**
     * 被管控应用名称
     */
    @SerializedName("appName")
    @Expose
    private String mAppName;

    /**
     * 使用信息的访问权限
     *
     */
    @SerializedName("usageInformationAccess")
    @Expose
    private boolean mUsageInformationAccess;

    /**
     * 是否支持 华为市场应用商店评级
     *
     */
    @SerializedName("isSupportMarketRating")
    @Expose
    private String mIsSupportMarketRating;

    /**
     * 是否支持 华为视频商店评级
     *
     */
    @SerializedName("isSupportVideoRating")
    @Expose
    private String mIsSupportVideoRating;

    /**
     * 是否支持 华为音乐商店评级
     *
     */
    @SerializedName("isSupportMusicRating")
    @Expose
    private String mIsSupportMusicRating;

    /**
     * 是否支持 华为阅读评级
     *
     */
    @SerializedName("isSupportReaderRating")
    @Expose
    private String mIsSupportReaderRating;

    /**
     * 是否支持 华为元服务市场评级
     */
    @SerializedName("isSupportMetaServiceRating")
    @Expose
    private String mIsSupportMetaServiceRating;

    /**
     * 是否支持 远程安装
     *
     */
    @SerializedName("isSupportRemoteInstall")
    @Expose
    private String mIsSupportRemoteInstall;

    /**
     * 是否支持 黑名单
     */
    @SerializedName("isSupportBlackUrls")
    @Expose
    private boolean mIsSupportBlackUrls;

    /**
     * 黑名单
     */
    @SerializedName("blackUrls")
    @Expose
    private String mBlackUrls;

    /**
     * 是否支持 网络内容智能过滤
     */
    @SerializedName("isSupportIntelligentRating")
    @Expose
    private String mIsSupportIntelligentRating;

    /**
     * 华为应用程序市场评级状态
     */
    @SerializedName("hwMarketRatingStatus")
    @Expose
    private String mHwMarketRatingStatus;

    /**
     * 视频评级状态
     */
    @SerializedName("videoRatingStatus")
    @Expose
    private String mVideoRatingStatus;

    /**
     * 音乐评级状态
     */
    @SerializedName("musicRatingStatus")
    @Expose
    private String mMusicRatingStatus;

    /**
     * 阅读评级状态
     */
    @SerializedName("readerRatingStatus")
    @Expose
    private String mReaderRatingStatus;

    /**
     * 智能评级状态
     */
    @SerializedName("intelligentRatingStatus")
    @Expose
    private String mIntelligentRatingStatus;

    /**
     * 元服务评级状态
     */
    @SerializedName("metaServiceRatingStatus")
    @Expose
    private String mMetaServiceRatingStatus;

    /**
     * 应用评级状态
     */
    @SerializedName("appRatingStatus")
    @Expose
    private String mAppRatingStatus;

    public String getAppName() {
        return mAppName;
    }

    public String getAppRatingStatus() {
        return mAppRatingStatus;
    }

    /**
     * Returns the black URL data as one raw string; this class does no splitting or parsing of it.
     */
    public String getBlackUrls() {
        return mBlackUrls;
    }

    public String getCommand() {
        return mCommand;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getFromNickName() {
        return mFromNickName;
    }

    public String getFromUserId() {
        return mFromUserId;
    }

    public String getFromUsername() {
        return mFromUsername;
    }

    public String getHwMarketRatingStatus() {
        return mHwMarketRatingStatus;
    }

    public String getIntelligentRatingStatus() {
        return mIntelligentRatingStatus;
    }

    public String getIsAgree() {
        return mIsAgree;
    }

    /**
     * Boolean-typed, unlike the other support flags, which are strings; an absent
     * "isSupportBlackUrls" key reads as false.
     */
    public boolean getIsSupportBlackUrls() {
        return mIsSupportBlackUrls;
    }

    /**
     * The support flags for each rating source are strings passed through from the JSON, so their
     * accepted values are decided by the code that compares them.
     */
    public String getIsSupportMarketRating() {
        return mIsSupportMarketRating;
    }

    public String getIsSupportMusicRating() {
        return mIsSupportMusicRating;
    }

    public String getIsSupportReaderRating() {
        return mIsSupportReaderRating;
    }

    public String getIsSupportRemoteInstall() {
        return mIsSupportRemoteInstall;
    }

    public String getIsSupportVideoRating() {
        return mIsSupportVideoRating;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public long getLocTimestamp() {
        return mLocTimestamp;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getMetaServiceRatingStatus() {
        return mMetaServiceRatingStatus;
    }

    public String getMusicRatingStatus() {
        return mMusicRatingStatus;
    }

    public String getMyUserId() {
        return mMyUserId;
    }

    /**
     * 获取被管控Package名称
     *
     * @return 返回 Package名称
     */
    public String getPackageName() {
        return mPackageName;
    }

    public String getPushCode() {
        return mPushCode;
    }

    public String getReaderRatingStatus() {
        return mReaderRatingStatus;
    }

    /**
     * 获取被管控策略类型
     *
     * @return 返回 策略类型
     */
    public String getStrategyType() {
        return mStrategyType;
    }

    /**
     * Returns the support flag mIsSupportIntelligentRating, not mIntelligentRatingStatus, which is
     * read through getIntelligentRatingStatus.
     */
    public String getSupportIntelligentStatus() {
        return mIsSupportIntelligentRating;
    }

    /**
     * Likewise returns the support flag mIsSupportMetaServiceRating; the status field has its own
     * getter, getMetaServiceRatingStatus.
     */
    public String getSupportMetaServiceStatus() {
        return mIsSupportMetaServiceRating;
    }

    public String getToUserId() {
        return mToUserId;
    }

    public String getToUserName() {
        return mToUserName;
    }

    public String getVideoRatingStatus() {
        return mVideoRatingStatus;
    }

    /**
     * Backed by a primitive boolean, so an absent "usageInformationAccess" key reads as false
     * rather than null.
     */
    public boolean isUsageInformationAccess() {
        return mUsageInformationAccess;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    /**
     * Writes the same field as setBlackUrlsSettings, so the two setters are interchangeable and
     * the later call wins.
     */
    public void setBlackUrls(String blackUrls) {
        mBlackUrls = blackUrls;
    }

    /**
     * Identical in effect to setBlackUrls: the string is stored as given, with no parsing or
     * validation of the URLs.
     */
    public void setBlackUrlsSettings(String blackUrls) {
        mBlackUrls = blackUrls;
    }

    public void setCommand(String command) {
        mCommand = command;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public void setFromNickName(String fromNickName) {
        mFromNickName = fromNickName;
    }

    public void setFromUserId(String fromUserId) {
        mFromUserId = fromUserId;
    }

    /**
     * Writes mFromUsername, which getFromUsername returns and the JSON carries under
     * "fromUserName".
     */
    public void setFromUserName(String username) {
        mFromUsername = username;
    }

    public void setIntelligentRatingStatus(String intelligentRatingStatus) {
        mIntelligentRatingStatus = intelligentRatingStatus;
    }

    public void setIsAgree(String isAgree) {
        mIsAgree = isAgree;
    }

    public void setIsSupportBlackUrls(boolean isSupportBlackUrls) {
        mIsSupportBlackUrls = isSupportBlackUrls;
    }

    public void setIsSupportIntelligentRating(String isSupportIntelligentRating) {
        mIsSupportIntelligentRating = isSupportIntelligentRating;
    }

    public void setIsSupportMarketRating(String isSupportMarketRating) {
        mIsSupportMarketRating = isSupportMarketRating;
    }

    public void setIsSupportMetaServiceRating(String isSupportMetaServiceRating) {
        mIsSupportMetaServiceRating = isSupportMetaServiceRating;
    }

    public void setIsSupportMusicRating(String isSupportMusicRating) {
        mIsSupportMusicRating = isSupportMusicRating;
    }

    public void setIsSupportReaderRating(String isSupportReaderRating) {
        mIsSupportReaderRating = isSupportReaderRating;
    }

    public void setIsSupportRemoteInstall(String isSupportRemoteInstall) {
        mIsSupportRemoteInstall = isSupportRemoteInstall;
    }

    public void setIsSupportVideoRating(String isSupportVideoRating) {
        mIsSupportVideoRating = isSupportVideoRating;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    /**
     * Stores the timestamp as given, with no unit conversion or range check.
     */
    public void setLocTimestamp(long loc_timestamp) {
        mLocTimestamp = loc_timestamp;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setMetaServiceRatingStatus(String metaServiceRatingStatus) {
        mMetaServiceRatingStatus = metaServiceRatingStatus;
    }

    public void setMyUserId(String myUserId) {
        this.mMyUserId = myUserId;
    }

    /**
     * 设置被管控Package名称
     *
     * @param packageName Package名称
     */
    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setPushCode(String pushCode) {
        mPushCode = pushCode;
    }

    /**
     * 设置被管控策略类型
     *
     * @param strategyType 策略类型
     */
    public void setStrategyType(String strategyType) {
        mStrategyType = strategyType;
    }

    public void setToUserId(String toUserId) {
        mToUserId = toUserId;
    }

    public void setToUserName(String toUserName) {
        mToUserName = toUserName;
    }

    public void setUsageInformationAccess(boolean usageInformationAccess) {
        mUsageInformationAccess = usageInformationAccess;
    }

    @Override
    public String toDataMaskString() {
        // Reduces the coordinates to one flag. It is true only when both strings are non-null, so
        // an empty string still counts as present, and a fix carrying only latitude reports false.
        boolean hasLocation = mLatitude != null && mLongitude != null;
        String toUserId = mToUserId;
        StringBuilder stringBuilder = new StringBuilder();
        // Omits the sender id, name and nickname, the receiver name and both coordinates. It keeps
        // the receiver id as toId, the black URL string and the rating fields. Null fields append
        // as the text "null" through StringBuilder.append.
        stringBuilder.append("command: ").append(mCommand).append(",isAgree: ")
                .append(mIsAgree).append(",isContainLocation: ").append(hasLocation).append(",errorCode: ")
                .append(mErrorCode).append(",toId: ").append(toUserId).append(",pushCode: ")
                .append(mPushCode).append(",failCommand: ").append(mFailCmd).append(",timeStamp: ")
                .append(mLocTimestamp).append(",strategyType: ").append(mStrategyType)
                .append(",usageInformationAccess: ").append(mUsageInformationAccess)
                .append(",mIsSupportMarketRating: ").append(mIsSupportMarketRating)
                .append(",mIsSupportVideoRating:").append(mIsSupportVideoRating)
                .append(",mIsSupportMusicRating:").append(mIsSupportMusicRating)
                .append(",mIsSupportMetaServiceRating:").append(mIsSupportMetaServiceRating)
                .append(",mIsSupportReaderRating:").append(mIsSupportReaderRating)
                .append(",mIsSupportBlackUrls:").append(mIsSupportBlackUrls)
                .append(",mIsSupportIntelligentRating:").append(mIsSupportIntelligentRating)
                .append("，mAppRatingStatus:").append(mAppRatingStatus).append("，mHwMarketRatingStatus:")
                .append(mHwMarketRatingStatus).append("，mVideoRatingStatus:").append(mVideoRatingStatus)
                .append("，mMusicRatingStatus:").append(mMusicRatingStatus).append("，mReaderRatingStatus:")
                .append(mReaderRatingStatus).append(", mBlackUrls:").append(mBlackUrls)
                .append("，mIntelligentRatingStatus:").append(mIntelligentRatingStatus)
                .append("，mReaderRatingStatus:").append(mReaderRatingStatus)
                .append("，mMetaServiceRatingStatus:").append(mMetaServiceRatingStatus);
        return stringBuilder.toString();
    }

    @Override
    public String toString() {
        // Unlike toDataMaskString, this prints raw latitude and longitude and every user id and
        // name. It leaves out the package and app names, the black URL fields, and every rating
        // support flag and status except isSupportRemoteInstall.
        return "command: " + mCommand + ",isAgree: " + mIsAgree
                + ",latitude: " + mLatitude + ",longitude: " + mLongitude
                + ",errorCode: " + mErrorCode + ",fromUserId: "
                + mFromUserId + ",fromUserName: " + mFromUsername
                + ",fromNickName: " + mFromNickName
                + ",toUserId: " + mToUserId + ",pushCode: "
                + mPushCode + ",toUserName: " + mToUserName + ",failCommand: "
                + mFailCmd + ",timeStamp: " + mLocTimestamp
                + ",strategyType: " + mStrategyType + ",usageInformationAccess: "
                + mUsageInformationAccess + ",isSupportRemoteInstall: "
                + mIsSupportRemoteInstall;
    }
}
