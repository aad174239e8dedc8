/*
 * Event grouping two AppListEvent payloads, one for today and one for the week, under an int data
 * type. Only the type is set by the constructor; both payloads stay null until their setters are
 * called.
 */
package com.huawei.parentcontrol.parent.eventmanager;

/**
 * 软件使用详情事件
 */
public class AppUsageEvent extends BaseEvent {
    public static final int TYPE_APP_RANK_CODE = 0;
    private int mDataType;
    private AppListEvent mTodayEvent;
    private AppListEvent mWeekEvent;
    /**
     * Returned by getString; nothing in this class changes it.
     */
    private String name = "AppUsageEvent";

    public AppUsageEvent(int dataType) {
        mDataType = dataType;
    }

    public int getDataType() {
        return mDataType;
    }

    public String getString() {
        return name;
    }

    public AppListEvent getTodayEvent() {
        return mTodayEvent;
    }

    public AppListEvent getWeekEvent() {
        return mWeekEvent;
    }

    public void setDataType(int dataType) {
        mDataType = dataType;
    }

    public void setTodayEvent(AppListEvent todayEvent) {
        mTodayEvent = todayEvent;
    }

    public void setWeekEvent(AppListEvent weekEvent) {
        mWeekEvent = weekEvent;
    }
}
