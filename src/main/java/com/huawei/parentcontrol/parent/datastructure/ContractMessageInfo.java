/*
 * Bundles several strategies into one pushed message: an app-limit payload, a list of daily
 * durations and a list of start/end times under "appLimit", "durations" and "timeList". It reuses
 * the nested types from AvailableDurationsInfo and SleepTimesInfo. Each part is a separate
 * reference, read or replaced through its own accessor.
 */
package com.huawei.parentcontrol.parent.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 契约的消息
 */
public class ContractMessageInfo extends PushMessageInfo {
    @SerializedName("appLimit")
    @Expose
    private AppLimitInfo mAppLimits;

    @SerializedName("durations")
    @Expose
    private List<AvailableDurationsInfo.Duration> mDurations;

    @SerializedName("timeList")
    @Expose
    private List<SleepTimesInfo.StartEndTime> mTimeList;

    public AppLimitInfo getAppLimits() {
        return mAppLimits;
    }

    public List<AvailableDurationsInfo.Duration> getDurations() {
        return mDurations;
    }

    public List<SleepTimesInfo.StartEndTime> getTimeList() {
        return mTimeList;
    }

    public void setAppLimits(AppLimitInfo appLimits) {
        mAppLimits = appLimits;
    }

    public void setDurations(List<AvailableDurationsInfo.Duration> durations) {
        mDurations = durations;
    }

    public void setTimeList(List<SleepTimesInfo.StartEndTime> timeList) {
        mTimeList = timeList;
    }

    /**
     * AppLimitInfo does not override toString, so the appLimit part prints through
     * BaseStrategyInfo and shows only its ids, not its app or group lists.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("durations:");
        sb.append(mDurations);
        sb.append(" timeList:");
        sb.append(mTimeList);
        sb.append(" appLimit:");
        sb.append(mAppLimits);
        return sb.toString();
    }
}
