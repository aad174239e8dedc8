/*
 * Replies to an unbind request by adding an int agree flag to the BindStudentPdu fields. Its
 * toString prints only that flag, while the inherited toDataMaskString still shows the student ID.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 解绑确认
 *
 */
public class ReplyUnbindPdu extends BindStudentPdu {
    /**
     * 是否同意解绑
     */
    @Expose
    @SerializedName("isAgree")
    private int mIsAgree;

    public int getIsAgree() {
        return mIsAgree;
    }

    public void setIsAgree(int isAgree) {
        this.mIsAgree = isAgree;
    }

    @Override
    public String toString() {
        StringBuilder sbData = new StringBuilder("isAgree: ").append(mIsAgree);
        return sbData.toString();
    }
}
