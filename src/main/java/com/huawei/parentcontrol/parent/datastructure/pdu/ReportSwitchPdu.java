/*
 * Reports a switch setting, with the switch type and its option as Gson-mapped strings added to
 * the BaseRequestPdu fields.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 上报开关
 *
 */
public class ReportSwitchPdu extends BaseRequestPdu {

    /**
     * 开关类型
     */
    @Expose
    @SerializedName("switchType")
    private String mSwitchType;

    /**
     * 开关状态
     */
    @Expose
    @SerializedName("option")
    private String mOption;


    public String getOption() {
        return mOption;
    }

    public String getSwitchType() {
        return mSwitchType;
    }

    public void setOption(String option) {
        this.mOption = option;
    }

    public void setSwitchType(String switchType) {
        this.mSwitchType = switchType;
    }

    @Override
    public String toString() {
        // The two parts are joined with no separator, so type a and option on give
        // switchType:aoption:on. No inherited field is printed.
        StringBuilder sbData = new StringBuilder("switchType:").append(mSwitchType).append("option:").append(mOption);
        return sbData.toString();
    }
}
