/*
 * Holds the reply that describes one user's identity, with nickname, portrait, user ID, user name,
 * role, virtual device ID and a result description. Gson fills each field from the JSON key given
 * in its @SerializedName, and callers read the values through the getters. toString builds a
 * one-line log text from most of these fields.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import common.util.text.helper.LogFormatter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 用户ID信息
 */
public class ReposeUserIdInfoPdu extends BaseResponsePdu {
    @Expose
    @SerializedName("nickName")
    private String mNickName;
    @Expose
    @SerializedName("portrait")
    private String mPortrait;
    @Expose
    @SerializedName("resultDesc")
    private String mResultDesc;
    @Expose
    @SerializedName("userId")
    private String mUserId;
    @Expose
    @SerializedName("userName")
    private String mUserName;
    @Expose
    @SerializedName("userRole")
    private String mUserRole;
    @Expose
    @SerializedName("virtualDevId")
    private String mVirtualDevId;

    public String getNickName() {
        return mNickName;
    }

    public String getPortrait() {
        return mPortrait;
    }

    public String getResultDesc() {
        return mResultDesc;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserRole() {
        return mUserRole;
    }

    public String getVirtualDevId() {
        return mVirtualDevId;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public void setPortrait(String portrait) {
        mPortrait = portrait;
    }

    public void setResultDesc(String resultDesc) {
        mResultDesc = resultDesc;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setUserRole(String userRole) {
        mUserRole = userRole;
    }

    public void setVirtualDevId(String virtualDevId) {
        mVirtualDevId = virtualDevId;
    }

    @Override
    public String toString() {
        // Only the userId goes through the LogFormatter builder. String concatenation turns the
        // builder into text, and the remaining values are appended as they are. userRole is not
        // included.
        return ""
            + LogFormatter.newBuilder("userId: ").append(mUserId)
            + ",resultDesc:"
            + mResultDesc
            + ",virtualDevId:"
            + mVirtualDevId
            + ",nickName:"
            + mNickName
            + ",portrait:"
            + mPortrait
            + ",userName:"
            + mUserName;
    }
}
