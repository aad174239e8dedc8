/*
 * Queries a cloud-side switch, naming the switch type and the target virtual user in dstUserId as
 * Gson-mapped strings added to the BaseRequestPdu fields.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 查询云端开关Pdu
 *
 */
public class GetSwitchPdu extends BaseRequestPdu {
    /**
     * 开关类型
     */
    @Expose
    @SerializedName("switchType")
    private String mSwitchType;

    /**
     * 目标虚拟设备Id
     */
    @Expose
    @SerializedName("dstUserId")
    private String mDstUserId;


    public String getDstUserId() {
        return mDstUserId;
    }

    public String getSwitchType() {
        return mSwitchType;
    }

    public void setDstUserId(String dstUserId) {
        this.mDstUserId = dstUserId;
    }

    public void setSwitchType(String mSwitchType) {
        this.mSwitchType = mSwitchType;
    }

    @Override
    public String toString() {
        // The two parts are joined with no separator, so type a and user u give
        // switchType:adstUserId:u. No inherited field is printed.
        StringBuilder sbData = new StringBuilder("switchType:").append(mSwitchType).append("dstUserId:").append(mDstUserId);
        return sbData.toString();
    }
}
