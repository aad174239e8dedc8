/*
 * Event holding one package name, its usage time for today as a long, and a list of Integer usage
 * values for the week, all set through setters.
 */
package com.huawei.parentcontrol.parent.eventmanager;

import java.util.ArrayList;

/**
 * 数据详情数据
 */
public class AppUsageDetailEvent extends BaseEvent {

    // 包名
    private String mPkgName;
    // 今日使用时长
    private long mToDayUseTime;
    // 一周使用使用时长
    private ArrayList<Integer> mWeekUseTime = new ArrayList<>();

    public String getPkgName() {
        return mPkgName;
    }

    public long getToDayUseTime() {
        return mToDayUseTime;
    }

    public ArrayList<Integer> getWeekUseTime() {
        return mWeekUseTime;
    }

    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }

    public void setToDayUseTime(long toDayUseTime) {
        mToDayUseTime = toDayUseTime;
    }

    /**
     * Replaces the default empty list with the caller's list itself, so later changes by the
     * caller show here; null is stored as given.
     */
    public void setWeekUseTime(ArrayList<Integer> weekUseTime) {
        mWeekUseTime = weekUseTime;
    }

    @Override
    public String toString() {
        return "AppUsageDetailEvent: " + "pkgName=" + mPkgName;
    }
}
