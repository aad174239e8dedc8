/*
 * Wraps an AppLimitInfo as a strategy PDU, and the constructor fixes its strategy type to
 * appLimit.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.datastructure.AppLimitInfo;

/**
 * 应用限制策略对象
 *
 */
public class AppLimitsPdu extends StrategyPdu {

    /**
     * 应用限制
     */
    @SerializedName("appLimit")
    @Expose
    private AppLimitInfo mAppLimits;

    public AppLimitsPdu() {
        mStrategyType = "appLimit";
    }

    public AppLimitInfo getAppLimits() {
        return mAppLimits;
    }

    /**
     * Stores the payload and then passes the same object to the inherited initBaseInfo. A value
     * that Gson fills in by reflection bypasses this setter, so initBaseInfo is not run for it.
     */
    public void setAppLimits(AppLimitInfo appLimits) {
        this.mAppLimits = appLimits;
        initBaseInfo(appLimits);
    }

    @Override
    public String toString() {
        StringBuilder sbData = new StringBuilder("appLimits:").append(mAppLimits);
        return sbData.toString();
    }
}
