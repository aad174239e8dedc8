/*
 * Event carrying the reply to a bind request: sender ID and name, receiver ID, the agree-or-refuse
 * value and an already localized error text, all as Strings. The constructor also takes a long
 * timestamp and hands it to the inherited setTimeStamp. Every field except the timestamp has a
 * getter and setter here.
 */
package com.huawei.parentcontrol.parent.eventmanager;

/**
 * 绑定孩子端返回的结果事件
 */
public class BandingResponseEvent extends BaseEvent {
    private String mFromUsrID;
    private String mFromUsrName;
    private String mToUsrID;
    // 同意或拒绝
    private String mIsAgree;
    // 错误码本地化好的字段
    private String mErrorCode;

    /**
     * BandingResponseEvent
     *
     * @param fromUsrId 发起方用户ID
     * @param fromUsrName 发起方用户名
     * @param toUsrId 接收方用户ID
     * @param isAgree 同意或拒绝
     * @param errorCode 错误码
     * @param timeStamp 时间戳
     */
    public BandingResponseEvent(String fromUsrId, String fromUsrName, String toUsrId, String isAgree,
        String errorCode, long timeStamp) {
        mFromUsrID = fromUsrId;
        mFromUsrName = fromUsrName;
        mToUsrID = toUsrId;
        // Kept as the raw String passed in; this class does not parse it into a yes or no.
        mIsAgree = isAgree;
        mErrorCode = errorCode;
        setTimeStamp(timeStamp);
    }

    public String getmErrorCode() {
        return mErrorCode;
    }

    public String getmFromUsrID() {
        return mFromUsrID;
    }

    public String getmFromUsrName() {
        return mFromUsrName;
    }

    public String getmIsAgree() {
        return mIsAgree;
    }

    public String getmToUsrID() {
        return mToUsrID;
    }

    public void setmErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public void setmFromUsrID(String fromUsrID) {
        mFromUsrID = fromUsrID;
    }

    public void setmFromUsrName(String fromUsrName) {
        mFromUsrName = fromUsrName;
    }

    public void setmIsAgree(String isAgree) {
        mIsAgree = isAgree;
    }

    public void setmToUsrID(String toUsrID) {
        mToUsrID = toUsrID;
    }

    @Override
    public String toString() {
        // Prints only the agree value, leaving the user IDs, user name and error text out of log
        // output.
        return "BandingResponseEvent{" + "mIsAgree='" + mIsAgree + '\'' + '}';
    }
}
