/*
 * Holds daily available-duration rules as a strategy payload under the "durations" key, alongside
 * the inherited child, parent and device ids. Each Duration is built from a DailyTimeRule by
 * copying its total time, rule name and day string. The same Duration type is reused by
 * ContractMessageInfo for its own duration list.
 */
package com.huawei.parentcontrol.parent.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.data.DailyTimeRule;

import java.util.List;

/**
 * 可用时长
 */
public class AvailableDurationsInfo extends BaseStrategyInfo {
    private static final String TAG = "AvailableDurationsInfo";

    @SerializedName("durations")
    @Expose
    private List<Duration> mDurations;

    public List<Duration> getDurations() {
        return mDurations;
    }

    public void setDurations(List<Duration> durations) {
        mDurations = durations;
    }

    /**
     * Prints only the duration list, so the ids inherited from BaseStrategyInfo do not appear in
     * the output.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("durations:");
        sb.append(mDurations);
        return sb.toString();
    }

    /**
     * 按规则设置的可用时长
     */
    public static class Duration {
        @SerializedName("duration")
        @Expose
        private int mDuration;

        @SerializedName("ruleName")
        @Expose
        private String mRuleName;

        @SerializedName("days")
        @Expose
        private String mDays;

        /**
         * A null rule leaves the duration at 0 and the name and days null rather than throwing;
         * values are copied once, so later changes to the rule's fields are not reflected here.
         */
        public Duration(DailyTimeRule data) {
            if (data != null) {
                mDuration = data.getTotalTime();
                mRuleName = data.getRuleName();
                mDays = data.getDays();
            }
        }

        public String getDays() {
            return mDays;
        }

        public int getDuration() {
            return mDuration;
        }

        public String getRuleName() {
            return mRuleName;
        }

        public void setDays(String days) {
            mDays = days;
        }

        public void setDuration(int duration) {
            mDuration = duration;
        }

        public void setRuleName(String ruleName) {
            mRuleName = ruleName;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("duration:");
            sb.append(mDuration);
            sb.append(", ruleName:");
            sb.append(mRuleName);
            sb.append(", days:");
            sb.append(mDays);
            return sb.toString();
        }
    }
}
