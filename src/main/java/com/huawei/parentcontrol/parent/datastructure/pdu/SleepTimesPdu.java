/*
 * Strategy payload for sleep times. It fixes the strategy type to "sleepTimes" and fills the
 * inherited parent, child and device IDs from the payload.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import common.util.text.helper.LogFormatter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.datastructure.SleepTimesInfo;

/**
 * 睡眠时间信息
 */
public class SleepTimesPdu extends StrategyPdu {
    @Expose
    @SerializedName("sleepTimes")
    private SleepTimesInfo mSleepTimes;

    public SleepTimesPdu() {
        super();
        // Set here so every instance reports "sleepTimes" from getStrategyType without needing a
        // setter.
        mStrategyType = "sleepTimes";
    }

    public SleepTimesInfo getSleepTimes() {
        return mSleepTimes;
    }

    public void setSleepTimes(SleepTimesInfo sleepTimes) {
        mSleepTimes = sleepTimes;
        // Copies the parent, child and device IDs from the new payload. A null payload leaves the
        // earlier IDs unchanged.
        initBaseInfo(mSleepTimes);
    }

    @Override
    public String toString() {
        return LogFormatter.newBuilder("sleepTimes:").append(mSleepTimes).toString();
    }
}
