/*
 * Event carrying a list of AppUsageInfo entries and a total time as a long, both filled in through
 * setters after construction.
 */
package com.huawei.parentcontrol.parent.eventmanager;

import com.huawei.parentcontrol.parent.data.AppUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * AppList
 */
public class AppListEvent extends BaseEvent {
    private static final String TAG = "AppListEvent";
    private List<AppUsageInfo> mAppList = new ArrayList<>();
    private long mTotalTime = 0;

    public List<AppUsageInfo> getAppList() {
        return mAppList;
    }

    public long getTotalTime() {
        return mTotalTime;
    }

    public void setAppList(List<AppUsageInfo> appList) {
        mAppList = appList;
    }

    public void setTotalTime(long totalTime) {
        mTotalTime = totalTime;
    }

    @Override
    public String toString() {
        // Prints only the list size, or "null" when a null list was set, so a log line never dumps
        // every entry.
        return "AppListEvent{" + "appList size="
            + (mAppList == null ? "null" : mAppList.size()) + '}';
    }
}
