/*
 * Asks for the home-school binding info by adding one Gson-mapped relationFlag string to the
 * BaseRequestPdu fields. toString prints only that flag and none of the inherited account data.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 获取家校绑定Pdu
 *
 */
public class GetBindStudentInfoPdu extends BaseRequestPdu {

    /**
     * 绑定关系标志
     */
    @Expose
    @SerializedName("relationFlag")
    private String mRelationFlag;

    public String getRelationFlag() {
        return mRelationFlag;
    }

    public void setRelationFlag(String relationFlag) {
        this.mRelationFlag = relationFlag;
    }

    @Override
    public String toString() {
        StringBuilder sbData = new StringBuilder("relationFlag: ").append(mRelationFlag);
        return sbData.toString();
    }
}
