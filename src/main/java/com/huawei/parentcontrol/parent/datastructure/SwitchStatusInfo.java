/*
 * Holds the per-service control switches of a strategy, extending BaseStrategyInfo: a content
 * string plus one switch per controlled service, each mapped by Gson from its same-named JSON key.
 * Every switch is a string rather than a boolean, so its meaning is fixed by the code that
 * compares it, and the accessors only store and return values.
 */
package com.huawei.parentcontrol.parent.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 服务的开关信息，用于对应用的管理
 */
public class SwitchStatusInfo extends BaseStrategyInfo {
    /**
     * 内容
     */
    @SerializedName("content")
    @Expose
    private String mContent;

    /**
     * 音乐控制开关
     */
    @SerializedName("musicControl")
    @Expose
    private String mMusicControl;

    /**
     * 视频控制开关
     */
    @SerializedName("videoControl")
    @Expose
    private String mVideoControl;

    /**
     * 元服务控制开关
     */
    @SerializedName("metaServiceControl")
    @Expose
    private String mMetaServiceControl;

    /**
     * 智能控制开关
     */
    @SerializedName("intelligentControl")
    @Expose
    private String mIntelligentControl;

    /**
     * 阅读控制开关
     */
    @SerializedName("readerControl")
    @Expose
    private String mReaderControl;

    /**
     * 应用控制开关  市场控制
     */
    @SerializedName("marketControl")
    @Expose
    private String mMarketControl;

    /**
     * 应用控制开关  远程安装
     */
    @SerializedName("installControl")
    @Expose
    private String mInstallControl;

    /**
     * Returns the content string as stored; it is not parsed into the individual switches, which
     * are read from their own fields.
     */
    public String getContent() {
        return mContent;
    }

    /**
     * The install and market switches are separate fields, so setting one leaves the other
     * unchanged.
     */
    public String getInstallControl() {
        return mInstallControl;
    }

    public String getIntelligentControl() {
        return mIntelligentControl;
    }

    public String getMarketControl() {
        return mMarketControl;
    }

    public String getMetaServiceControl() {
        return mMetaServiceControl;
    }

    public String getMusicControl() {
        return mMusicControl;
    }

    public String getReaderControl() {
        return mReaderControl;
    }

    public String getVideoControl() {
        return mVideoControl;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setInstallControl(String installControl) {
        mInstallControl = installControl;
    }

    public void setIntelligentControl(String intelligentControl) {
        mIntelligentControl = intelligentControl;
    }

    public void setMarketControl(String marketControl) {
        mMarketControl = marketControl;
    }

    public void setMetaServiceControl(String metaServiceControl) {
        mMetaServiceControl = metaServiceControl;
    }

    public void setMusicControl(String musicControl) {
        mMusicControl = musicControl;
    }

    public void setReaderControl(String readerControl) {
        mReaderControl = readerControl;
    }

    public void setVideoControl(String videoControl) {
        mVideoControl = videoControl;
    }

    @Override
    public String toString() {
        // Prints all eight fields, with labels that mix plain names and m-prefixed field names,
        // e.g. "content:a,musicControl:b,mMetaServiceControl:null,..."; unset switches show as
        // "null".
        return "content:" + mContent
                + ",musicControl:" + mMusicControl
                + ",mMetaServiceControl:" + mMetaServiceControl
                + ",mIntelligentControl:" + mIntelligentControl
                + ",mInstallControl:" + mInstallControl
                + ",mMarketControl:" + mMarketControl
                + ",mVideoControl:" + mVideoControl
                + ",mReaderControl:" + mReaderControl;
    }
}
