/*
 * Carries a device's installed-application list, tagged with that device's id and name, in the
 * shape Gson maps to the keys "appList", "deviceId" and "deviceName". A student id travels
 * alongside as a plain field outside that key mapping.
 */
package com.huawei.parentcontrol.parent.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 应用列表更新
 */
public class AppInstalledInfo {
    private static final String TAG = "AppInstalledInfo";

    @SerializedName("appList")
    @Expose
    private List<AppInfoTable> mAppList;

    @SerializedName("deviceId")
    @Expose
    private String mDeviceId;

    @SerializedName("deviceName")
    @Expose
    private String mDeviceName;

    private String mStudentId;

    public List<AppInfoTable> getAppList() {
        return mAppList;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getStudentId() {
        return mStudentId;
    }

    public void setAppList(List<AppInfoTable> appList) {
        mAppList = appList;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setStudentId(String studentId) {
        mStudentId = studentId;
    }
}
