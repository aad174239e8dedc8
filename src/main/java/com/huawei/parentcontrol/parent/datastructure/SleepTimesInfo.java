/*
 * Carries the sleep-time strategy as a list of StartEndTime entries that Gson maps from the
 * "timeList" array, extending BaseStrategyInfo. Each entry combines the start, end and days of a
 * DeactivationTimeRule with the limit and sat status of a BedTimeRule, and its setters can then
 * adjust it field by field.
 */
package com.huawei.parentcontrol.parent.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.data.BedTimeRule;
import com.huawei.parentcontrol.parent.data.DeactivationTimeRule;

import java.util.List;

/**
 * 睡眠时间段信息
 */
public class SleepTimesInfo extends BaseStrategyInfo {
    private static final String TAG = "SleepTimesInfo";
    @SerializedName("timeList")
    @Expose
    private List<StartEndTime> mTimeList;
    /**
     * 休眠时间策略信息
     */
    public static class StartEndTime {
        @SerializedName("start")
        @Expose
        private int mStart;
        @SerializedName("end")
        @Expose
        private int mEnd;
        @SerializedName("days")
        @Expose
        private String mDays;
        @SerializedName("satStatus")
        @Expose
        private int mSatStatus;
        @SerializedName("limitStatus")
        @Expose
        private int mLimitStatus;

        /**
         * Copies the two rules only when both are non-null. If either is null it returns before
         * any assignment, leaving start, end and both statuses at 0 and days null, even when the
         * other rule was given.
         */
        public StartEndTime(DeactivationTimeRule rule, BedTimeRule bedTimeRule) {
            if (rule == null || bedTimeRule == null) {
                return;
            }
            mStart = rule.getStart();
            mEnd = rule.getEnd();
            mDays = rule.getDays();
            mLimitStatus = bedTimeRule.getLimitStatus();
            mSatStatus = bedTimeRule.getSatStatus();
        }

        public String getDays() {
            return mDays;
        }

        public int getEnd() {
            return mEnd;
        }

        public int getLimitStatus() {
            return mLimitStatus;
        }

        public int getSatStatus() {
            return mSatStatus;
        }

        public int getStart() {
            return mStart;
        }

        public void setDays(String days) {
            mDays = days;
        }

        public void setEnd(int end) {
            mEnd = end;
        }

        public void setLimitStatus(int limitStatus) {
            mLimitStatus = limitStatus;
        }

        public void setSatStatus(int satStatus) {
            mSatStatus = satStatus;
        }

        public void setStart(int start) {
            mStart = start;
        }

        @Override
        public String toString() {
            return "start:" + mStart
                    + ", end:" + mEnd
                    + ", days:" + mDays
                    + ", mSatStatus:" + mSatStatus
                    + ", mLimitStatus:" + mLimitStatus;
        }
    }

    public List<StartEndTime> getTimeList() {
        return mTimeList;
    }

    public void setTimeList(List<StartEndTime> timeList) {
        mTimeList = timeList;
    }

    @Override
    public String toString() {
        // List.toString prints each entry through StartEndTime.toString, so an entry with start 1
        // and end 2 appears as "start:1, end:2, ..." inside square brackets; a null list prints
        // "timeList:null".
        return "timeList:" + mTimeList;
    }
}
