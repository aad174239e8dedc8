/*
 * Holds one strategy record as a Gson-mapped bean: the strategy content as a raw string, plus its
 * type, version, reviser and device id; the accessors only store and return the values.
 */
package com.huawei.parentcontrol.parent.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 存放每种策略的对象
 */
public class StrategyInfo {
    /**
     * 策略修改者
     */
    @SerializedName("reviser")
    @Expose
    private String mReviser;

    /**
     * 策略类型
     */
    @SerializedName("strategyType")
    @Expose
    private String mStrategyType;

    /**
     * 策略版本
     */
    @SerializedName("version")
    @Expose
    private String mVersion;

    /**
     * 策略内容
     */
    @SerializedName("content")
    @Expose
    private String mContent;

    /**
     * 设备ID
     */
    @SerializedName("deviceId")
    @Expose
    private String mDeviceId;

    /**
     * Returns the content string exactly as stored; this class does not parse it.
     */
    public String getContent() {
        return mContent;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getReviser() {
        return mReviser;
    }

    public String getStrategyType() {
        return mStrategyType;
    }

    /**
     * The version is a string, so any ordering between versions is left to the caller.
     */
    public String getVersion() {
        return mVersion;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setReviser(String reviser) {
        mReviser = reviser;
    }

    public void setStrategyType(String strategyType) {
        mStrategyType = strategyType;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    @Override
    public String toString() {
        // Prints only reviser and version, joined with no separator: reviser "a" and version "3"
        // yield "reviser:aversion:3".
        return "reviser:" + mReviser
                + "version:" +  mVersion;
    }
}
