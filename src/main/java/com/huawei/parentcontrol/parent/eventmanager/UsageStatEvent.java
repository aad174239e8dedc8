/*
 * Event carrying up to four bar chart events (usage time, unlock times, background time and device
 * usage time) plus a granularity value. Each is filled separately by its own setter, and any chart
 * that is not set stays null, so readers must handle null charts.
 */
package com.huawei.parentcontrol.parent.eventmanager;

/**
 * Description: Event that include show usage stat data.
 *
 */
public class UsageStatEvent extends BaseEvent {
    private static final String TAG = "UsageStatEvent";
    /**
     * Data granularity, -1 when not set.
     */
    private int mGranularity = -1;

    private BarChartEvent mUsageTimeBarChartEvent;

    private BarChartEvent mUnlockTimesBarChartEvent;

    private BarChartEvent mBackgroundTimesBarChartEvent;

    private BarChartEvent mDeviceUsageTimeBarChartEvent;

    public BarChartEvent getBackgroundTimeBarChartEvent() {
        return mBackgroundTimesBarChartEvent;
    }

    /**
     * Returns the granularity stored by setGranularity, or -1 if setGranularity was never called.
     */
    public int getDataType() {
        return mGranularity;
    }

    public BarChartEvent getDeviceUsageTimeBarChartEvent() {
        return mDeviceUsageTimeBarChartEvent;
    }

    public BarChartEvent getUnlockTimesBarChartEvent() {
        return mUnlockTimesBarChartEvent;
    }

    public BarChartEvent getUsageTimeBarChartEvent() {
        return mUsageTimeBarChartEvent;
    }

    /**
     * Stores into mBackgroundTimesBarChartEvent, the field that getBackgroundTimeBarChartEvent
     * reads back.
     */
    public void setBackgroundTimeBarChartEvent(BarChartEvent backgroundTimeBarChartEvent) {
        mBackgroundTimesBarChartEvent = backgroundTimeBarChartEvent;
    }

    public void setDeviceUsageTimeBarChartEvent(BarChartEvent deviceUsageTimeBarChartEvent) {
        mDeviceUsageTimeBarChartEvent = deviceUsageTimeBarChartEvent;
    }

    public void setGranularity(int granularity) {
        mGranularity = granularity;
    }

    public void setUnlockTimesBarChartEvent(BarChartEvent unlockTimesBarChartEvent) {
        mUnlockTimesBarChartEvent = unlockTimesBarChartEvent;
    }

    public void setUsageTimeBarChartEvent(BarChartEvent usageTimeBarChartEvent) {
        mUsageTimeBarChartEvent = usageTimeBarChartEvent;
    }

    /**
     * Adds nothing to the inherited string form, so neither the chart fields nor the granularity
     * appear in it.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
