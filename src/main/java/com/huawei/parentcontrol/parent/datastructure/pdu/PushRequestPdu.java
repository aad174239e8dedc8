/*
 * Sends a push message to another user, carrying the message body, the recipient's role and the
 * recipient's user ID as Gson-mapped fields on top of the BaseRequestPdu data.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.datastructure.PushMessageInfo;

/**
 * 消息推送请求对象
 *
 */
public class PushRequestPdu extends BaseRequestPdu {
    /**
     * message内容体
     */
    @Expose
    @SerializedName("message")
    private PushMessageInfo mMessage;

    /**
     * 消息接收方角色
     */
    @Expose
    @SerializedName("role")
    private String mRole;

    /**
     * 消息接收方用户Id
     */
    @Expose
    @SerializedName("toUserId")
    private String mToUserId;

    /**
     * Fixes the recipient and sets the header scene to commonPush. The message stays null until
     * setMessage is called, and base initData never touches the scene, so calling it later keeps
     * this value.
     */
    public PushRequestPdu(String role, String toUserId) {
        this.mRole = role;
        this.mToUserId = toUserId;
        setScene("commonPush");
    }

    public PushMessageInfo getMessage() {
        return mMessage;
    }

    public String getRole() {
        return mRole;
    }

    public String getToUserId() {
        return mToUserId;
    }

    public void setMessage(PushMessageInfo message) {
        this.mMessage = message;
    }

    public void setRole(String role) {
        this.mRole = role;
    }

    public void setToUserId(String toUserId) {
        this.mToUserId = toUserId;
    }
}
