/*
 * Holds one statistics upload as a Gson-mapped bean: a device id, a granularity, a cycle time, a
 * nested UsageStatInfo content object and a string map of extra fields. The getters and setters
 * only store and return values, and toString prints everything except the student id.
 */
package com.huawei.parentcontrol.parent.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 统计数据上报
 */
public class StatisticsInfo {
    private static final String TAG = "StatisticsInfo";
    @SerializedName("deviceId")
    @Expose
    private String mDeviceId;

    /**
     * Has no Gson annotations, so a Gson built with excludeFieldsWithoutExposeAnnotation neither
     * writes nor reads it; it is then set and read only through setStudentId and getStudentId.
     */
    private String mStudentId;
    /**
     * 统计粒度
     */
    @SerializedName("granularity")
    @Expose
    private int mGranularity;
    /**
     * 服务使用时间
     */
    @SerializedName("cycleTime")
    @Expose
    private long mCycleTime;
    /**
     * UsageStatInfo
     */
    @SerializedName("content")
    @Expose
    private UsageStatInfo mContent;
    /**
     * 扩展字段
     */
    @SerializedName("extendInfo")
    @Expose
    private Map<String, String> mExtendInfo;

    public UsageStatInfo getContent() {
        return mContent;
    }

    public long getCycleTime() {
        return mCycleTime;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public Map<String, String> getExtendInfo() {
        return mExtendInfo;
    }

    public int getGranularity() {
        return mGranularity;
    }

    public String getStudentId() {
        return mStudentId;
    }

    public void setContent(UsageStatInfo content) {
        mContent = content;
    }

    public void setCycleTime(long cycleTime) {
        mCycleTime = cycleTime;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setExtendInfo(Map<String, String> extendInfo) {
        mExtendInfo = extendInfo;
    }

    public void setGranularity(int granularity) {
        mGranularity = granularity;
    }

    public void setStudentId(String studentId) {
        mStudentId = studentId;
    }

    @Override
    public String toString() {
        // The content and map print through their own toString, and a null content or map shows as
        // "null".
        return "deviceId:" + mDeviceId
                + ", cycleTime:" + mCycleTime
                + ", content:" + mContent
                + ", extendInfo:" + mExtendInfo
                + ", granularity:" + mGranularity;
    }
}
