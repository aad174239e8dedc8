/*
 * Request body that sends a new strategy to a target user. It wraps one StrategyPdu subclass
 * together with a separate strategy type string. Both the strategy and its type are set
 * independently through setters. Nothing here copies the strategy's own type into mStrategyType.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import common.util.text.helper.LogFormatter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 新策略下发请求PDU
 */
public class StrategyGeneratePdu extends BaseRequestPdu {
    @Expose
    @SerializedName("dstUserId")
    private String mDstUserId;

    /**
     * There is no getter. The strategy is read only by Gson serialization and the two string
     * methods.
     */
    @Expose
    @SerializedName("strategy")
    private StrategyPdu mStrategy;

    @Expose
    @SerializedName("strategyType")
    private String mStrategyType;

    public String getDstUserId() {
        return mDstUserId;
    }

    public String getStrategyType() {
        return mStrategyType;
    }

    public void setDstUserId(String dstUserId) {
        mDstUserId = dstUserId;
    }

    public void setStrategy(StrategyPdu strategy) {
        mStrategy = strategy;
    }

    public void setStrategyType(String strategyType) {
        mStrategyType = strategyType;
    }

    @Override
    public String toDataMaskString() {
        // Appends the strategy through its own toString, for example "sleepTimes:..." for a
        // SleepTimesPdu.
        return super.toDataMaskString()
            + ",dstUserId:"
            + mDstUserId
            + "strategyType:"
            + mStrategyType
            + "strategy:"
            + mStrategy;
    }

    @Override
    public String toString() {
        // String concatenation turns the LogFormatter builder into text. Strategy type and
        // strategy follow without separators.
        return ""
            + LogFormatter.newBuilder("dstUserId:")
            .append(mDstUserId)
            + "strategyType:"
            + mStrategyType
            + "strategy:"
            + mStrategy;
    }
}
