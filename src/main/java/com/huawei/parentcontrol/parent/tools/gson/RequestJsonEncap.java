/*
 * Holds the common fields sent with each request body, each bound by @SerializedName to a fixed
 * JSON key such as appId or serviceToken. Subclasses add their own payload, and callers fill the
 * fields through the setters before the object is serialized.
 */
package com.huawei.parentcontrol.parent.tools.gson;

import com.google.gson.annotations.SerializedName;

/**
 * 发送请求时使用的通用javaBean请求协议
 *
 */
public abstract class RequestJsonEncap<T> {
    /**
     * 请求时的应用ID，表明应用的身份
     */
    @SerializedName("appId")
    private String mAppId;

    /**
     * 请求时的上传UDID-通用设备身份标识
     */
    @SerializedName("deviceId")
    private String mDeviceId;

    /**
     * 请求时的设备类型
     */
    @SerializedName("deviceType")
    private String mDeviceType;

    /**
     * 服务鉴权令牌
     */
    @SerializedName("serviceToken")
    private String mServiceToken;

    /**
     * Sent under the JSON key userId; no default is set, so it stays null until setUserId is
     * called.
     */
    @SerializedName("userId")
    private String mUserId;

    /**
     * Sent under the JSON key studentId, separate from userId; it also stays null until
     * setStudentId is called.
     */
    @SerializedName("studentId")
    private String mStudentId;

    /**
     * 用户名称
     */
    @SerializedName("userName")
    private String mUserName;

    public String getAppId() {
        return mAppId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getServiceToken() {
        return mServiceToken;
    }

    public String getStudentId() {
        return mStudentId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    /**
     * Stores the token exactly as given, with no empty or null check.
     */
    public void setServiceToken(String pServiceToken) {
        this.mServiceToken = pServiceToken;
    }

    public void setStudentId(String studentId) {
        this.mStudentId = studentId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }
}
