/*
 * Wraps an AvailableDurationsInfo as a strategy PDU, and the constructor fixes its strategy type
 * to availableDuration.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.datastructure.AvailableDurationsInfo;

/**
 * 可用时长对象
 *
 */
public class AvailableDurationsPdu extends StrategyPdu {

    /**
     * 可用时长
     */
    @SerializedName("availableDuration")
    @Expose
    private AvailableDurationsInfo mAvailableDurations;

    public AvailableDurationsPdu() {
        mStrategyType = "availableDuration";
    }

    public AvailableDurationsInfo getAvailableDurations() {
        return mAvailableDurations;
    }

    /**
     * Stores the payload and passes the same object to the inherited initBaseInfo. When Gson fills
     * the field directly, this setter is skipped and so is that call.
     */
    public void setAvailableDurations(AvailableDurationsInfo availableDurations) {
        this.mAvailableDurations = availableDurations;
        initBaseInfo(availableDurations);
    }

    @Override
    public String toString() {
        StringBuilder sbData = new StringBuilder("availableDurations:").append(mAvailableDurations);
        return sbData.toString();
    }
}
