/*
 * Describes a child account as a Gson-mapped bean: a user id and name plus a nested ExtendInfo
 * read from the "extendInfo" object. ExtendInfo holds device and app details, nickname, portrait
 * and role, all as strings. Both classes only store values, and the outer toString embeds
 * ExtendInfo.toString, so one call prints the whole record.
 */
package com.huawei.parentcontrol.parent.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 孩子用户的信息
 */
public class StudentInfo {
    /**
     * userId
     */
    @SerializedName("userId")
    @Expose
    private String mUserId;

    /**
     * userName
     */
    @SerializedName("userName")
    @Expose
    private String mUserName;

    /**
     * extendInfo
     */
    @SerializedName("extendInfo")
    @Expose
    private ExtendInfo mExtendInfo;

    /**
     * Returns null when the JSON had no "extendInfo" object, so callers must check it before
     * reading nested fields.
     */
    public ExtendInfo getExtendInfo() {
        return mExtendInfo;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setExtendInfo(ExtendInfo extendInfo) {
        mExtendInfo = extendInfo;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    @Override
    public String toString() {
        // A null ExtendInfo prints as "extendInfo: null"; otherwise its own toString is inlined,
        // e.g. "userId: u1,userName: n1,extendInfo: appVersion: ...".
        return "userId: " + mUserId + ",userName: " + mUserName + ",extendInfo: " + mExtendInfo;
    }

    /**
     * 扩展字段内容
     */
    public static class ExtendInfo {
        /**
         * appVersion
         */
        @SerializedName("appVersion")
        @Expose
        private String mAppVersion;

        /**
         * emuiVersion
         */
        @SerializedName("emuiVersion")
        @Expose
        private String mEmuiVersion;

        /**
         * deviceModel
         */
        @SerializedName("deviceModel")
        @Expose
        private String mDeviceModel;

        /**
         * deviceName
         */
        @SerializedName("deviceName")
        @Expose
        private String mDeviceName;

        /**
         * nickName
         */
        @SerializedName("nickName")
        @Expose
        private String mNickName;

        /**
         * portrait
         */
        @SerializedName("portrait")
        @Expose
        private String mPortrait;

        /**
         * userRole
         */
        @SerializedName("userRole")
        @Expose
        private String mUserRole;

        public String getAppVersion() {
            return mAppVersion;
        }

        public String getDeviceModel() {
            return mDeviceModel;
        }

        /**
         * Device name, nickname and portrait have getters but no setters here, so they get values
         * only from deserialization.
         */
        public String getDeviceName() {
            return mDeviceName;
        }

        public String getEmuiVersion() {
            return mEmuiVersion;
        }

        public String getNickName() {
            return mNickName;
        }

        public String getPortrait() {
            return mPortrait;
        }

        public String getUserRole() {
            return mUserRole;
        }

        public void setAppVersion(String appVersion) {
            mAppVersion = appVersion;
        }

        public void setDeviceModel(String deviceModel) {
            mDeviceModel = deviceModel;
        }

        public void setEmuiVersion(String emuiVersion) {
            mEmuiVersion = emuiVersion;
        }

        /**
         * The role is stored as a string, with no check on its value.
         */
        public void setUserRole(String userRole) {
            mUserRole = userRole;
        }

        @Override
        public String toString() {
            // Prints every ExtendInfo field, including portrait and nickname, with null fields
            // shown as "null".
            return "appVersion: " + mAppVersion + ",emuiVersion: " + mEmuiVersion
                    + ",deviceModel: " + mDeviceModel + ",deviceName: " + mDeviceName
                    + ",nickName: " + mNickName + ",portrait: " + mPortrait + ",userRole: " + mUserRole;
        }
    }
}
