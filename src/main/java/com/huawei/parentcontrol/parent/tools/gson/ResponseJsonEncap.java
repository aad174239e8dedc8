package com.huawei.parentcontrol.parent.tools.gson;

import com.google.gson.annotations.SerializedName;

/**
 * 解析从服务获取到的通用JavaBean类
 *
 */
public abstract class ResponseJsonEncap<T> {
    /**
     * 服务器返回码
     */
    @SerializedName("resultCode")
    private int mResultCode;

    /**
     * 数据传输结构通用封装
     */
    @SerializedName("app")
    T mdata;
}
