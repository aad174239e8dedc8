/*
 * Holds the reply to a switch-status query: a result description plus a list of per-device switch
 * entries, which Gson fills from the "statusList" key. Callers reach the entries through
 * getStatusList and read each entry's device ID and status.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import common.util.text.helper.LogFormatter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 拉取开关状态信息
 */
public class ResponseGetSwitchPdu extends BaseResponsePdu {
    /**
     * Has no accessor in this class, so Gson deserialization and toString are the only places it
     * is read or written.
     */
    @Expose
    @SerializedName("resultDesc")
    private String mResultDesc;

    /**
     * Stays null if the reply has no "statusList" key, so callers must check before iterating.
     */
    @Expose
    @SerializedName("statusList")
    private List<SwitchInfo> mStatusList;

    public List<SwitchInfo> getStatusList() {
        return mStatusList;
    }

    public void setStatusList(List<SwitchInfo> statusList) {
        mStatusList = statusList;
    }

    @Override
    public String toString() {
        // The list is rendered by List.toString, which calls each SwitchInfo.toString in turn.
        return "" + LogFormatter.newBuilder("resultDesc:").append(mResultDesc) + "statusList:" + mStatusList;
    }

    /**
     * 开关状态信息
     */
    public static class SwitchInfo {
        /**
         * One device's switch state. deviceType and switchType have no accessors, so they are
         * filled only by Gson and read only by toString.
         */
        @Expose
        @SerializedName("deviceId")
        private String mDeviceId;

        @Expose
        @SerializedName("deviceType")
        private String mDeviceType;

        @Expose
        @SerializedName("status")
        private String mStatus;

        @Expose
        @SerializedName("switchType")
        private String mSwitchType;

        public String getDeviceId() {
            return mDeviceId;
        }

        public String getStatus() {
            return mStatus;
        }

        public void setDeviceId(String deviceId) {
            mDeviceId = deviceId;
        }

        public void setStatus(String status) {
            mStatus = status;
        }

        @Override
        public String toString() {
            return "" +
                LogFormatter.newBuilder("deviceId:")
                    .append(mDeviceId)
                    + "deviceType:"
                    + mDeviceType
                    + "switchType:"
                    + mSwitchType
                    + "status:"
                    + mStatus;
        }
    }
}
