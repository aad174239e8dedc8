/*
 * Strategy payload for a switch setting. It fixes the type to "switch" and takes the inherited IDs
 * from the payload.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import common.util.text.helper.LogFormatter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.datastructure.SwitchStatusInfo;

/**
 * 开关状态信息
 */
public class SwitchStatusPdu extends StrategyPdu {
    @Expose
    @SerializedName("switch")
    private SwitchStatusInfo mSwitch;

    public SwitchStatusPdu() {
        super();
        // Gives every instance the "switch" type without a setter.
        mStrategyType = "switch";
    }

    public SwitchStatusInfo getSwitch() {
        return mSwitch;
    }

    public void setSwitch(SwitchStatusInfo mSwitch) {
        this.mSwitch = mSwitch;
        // Copies the parent, child and device IDs from the payload. A null payload keeps the
        // earlier IDs.
        initBaseInfo(mSwitch);
    }

    @Override
    public String toString() {
        return LogFormatter.newBuilder("switch:").append(mSwitch).toString();
    }
}
