/*
 * Holds the alert rule for apps left unused for a long time: two Gson-mapped ints, a detection
 * duration and a status switch, on top of the inherited BaseStrategyInfo fields. The getters and
 * setters do no range checks, so any int, including a negative one, passes through unchanged.
 */
package com.huawei.parentcontrol.parent.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 长期未使用App预警规则
 *
 */
public class UnusedAlertRule extends BaseStrategyInfo {

    /**
     * 长时间未使用应用检测时间
     */
    @Expose
    @SerializedName("unusedAlertDuration")
    private int mUnusedAlertDuration;

    /**
     * 长时间未使用应用预警开关
     */
    @Expose
    @SerializedName("unusedAlertStatus")
    private int mUnusedAlertStatus;

    public int getUnusedAlertDuration() {
        return mUnusedAlertDuration;
    }

    public int getUnusedAlertStatus() {
        return mUnusedAlertStatus;
    }

    public void setUnusedAlertDuration(int unusedAlertDuration) {
        this.mUnusedAlertDuration = unusedAlertDuration;
    }

    public void setUnusedAlertStatus(int unusedAlertStatus) {
        this.mUnusedAlertStatus = unusedAlertStatus;
    }

    @Override
    public String toString() {
        // Prints only the two alert fields and none of the inherited BaseStrategyInfo state. For
        // example, duration 7 and status 1 give UnusedAlertRule{UnusedAlertDuration=7,
        // UnusedAlertStatus=1}.
        return "UnusedAlertRule{" +
                "UnusedAlertDuration=" + mUnusedAlertDuration +
                ", UnusedAlertStatus=" + mUnusedAlertStatus +
                '}';
    }
}
