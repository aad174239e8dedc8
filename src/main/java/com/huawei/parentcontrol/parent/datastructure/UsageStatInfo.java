/*
 * Carries phone-wide and per-app usage statistics as two Gson-mapped maps, each from a string key
 * to a list of longs. The setters store the caller's map reference and the getters hand back that
 * same reference, so later changes to the map show through this object. Either map stays null when
 * the JSON lacks its key.
 */
package com.huawei.parentcontrol.parent.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * 使用统计
 *
 */
public class UsageStatInfo {

    private static final String TAG = "UsageStatInfo";

    /**
     * 手机使用统计
     */
    @Expose
    @SerializedName("phoneUsage")
    private Map<String, List<Long>> mPhoneUsage;

    /**
     * 应用使用统计
     */
    @Expose
    @SerializedName("appUsage")
    private Map<String, List<Long>> mAppUsage;

    public Map<String, List<Long>> getAppUsage() {
        return mAppUsage;
    }

    public Map<String, List<Long>> getPhoneUsage() {
        return mPhoneUsage;
    }

    public void setAppUsage(Map<String, List<Long>> appUsage) {
        this.mAppUsage = appUsage;
    }

    public void setPhoneUsage(Map<String, List<Long>> phoneUsage) {
        this.mPhoneUsage = phoneUsage;
    }

    @Override
    public String toString() {
        // A null map is written as the text null, because StringBuilder.append(Object) prints null
        // for a null reference.
        StringBuilder sbData = new StringBuilder("phoneUsage:")
                .append(mPhoneUsage)
                .append(", appUsage")
                .append(mAppUsage);
        return sbData.toString();
    }
}
