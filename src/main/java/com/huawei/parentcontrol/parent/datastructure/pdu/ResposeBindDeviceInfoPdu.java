/*
 * Holds the reply listing bound devices under the JSON key "devices". The element type T is chosen
 * by the caller.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取绑定设备相关信息
 */
public class ResposeBindDeviceInfoPdu<T> extends BaseResponsePdu {
    /**
     * Gson can build T elements only when it is given the full parameterized type, for example
     * through a TypeToken.
     */
    @Expose
    @SerializedName("devices")
    private List<T> mDeviceInfoList;

    public List<T> getDeviceInfoList() {
        return mDeviceInfoList;
    }

    public void setDeviceInfoList(List<T> deviceInfoList) {
        mDeviceInfoList = deviceInfoList;
    }
}
