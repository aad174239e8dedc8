/*
 * Represents one device bound to a user: its id and name, the owning user's id and name, a default
 * flag and a timestamp. Instances come either from Gson through the annotated keys or from an
 * org.json JSONObject through the constructor, which reads the same six keys. A null object or a
 * parse failure leaves fields at their defaults instead of throwing.
 */
package com.huawei.parentcontrol.parent.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.tools.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 */
public class DeviceInfo {
    private static final String TAG = "DeviceInfo";

    @SerializedName("deviceId")
    @Expose
    private String mDeviceId;

    @SerializedName("deviceName")
    @Expose
    private String mDeviceName;

    @SerializedName("isDefault")
    @Expose
    private int mIsDefault;

    @SerializedName("timeStamp")
    @Expose
    private long mTimeStamp;

    @SerializedName("userId")
    @Expose
    private String mUserId;

    @SerializedName("userName")
    @Expose
    private String mUserName;

    /**
     * 设备信息
     *
     * @param jsonObject 查询的设备信息
     */
    public DeviceInfo(JSONObject jsonObject) {
        // A null input still yields an object whose strings are null and whose numbers are 0; only
        // the warning log marks the case.
        if (jsonObject == null) {
            Logger.warn(TAG, "AccountInfo ->> get invalid device data.");
            return;
        }

        try {
            // Keys are read in this order, and each get call throws JSONException when its key is
            // missing or cannot be coerced, so a failure keeps the fields read before it. Example:
            // without "deviceName", the timestamp, user id, user name and device id are set, while
            // the device name stays null and isDefault stays 0.
            mTimeStamp = jsonObject.getLong("timeStamp");
            mUserId = jsonObject.getString("userId");
            mUserName = jsonObject.getString("userName");
            mDeviceId = jsonObject.getString("deviceId");
            mDeviceName = jsonObject.getString("deviceName");
            mIsDefault = jsonObject.getInt("isDefault");
        } catch (JSONException e) {
            Logger.error(TAG, TAG + " ->> get JSONException");
        }
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public int getIsDefault() {
        return mIsDefault;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setIsDefault(int isDefault) {
        mIsDefault = isDefault;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("timeStamp: ");
        sb.append(mTimeStamp);

        sb.append("usrID: ");
        sb.append(mUserId);

        sb.append("usrName: ");
        sb.append(mUserName);

        sb.append("deviceID: ");
        sb.append(mDeviceId);

        sb.append("deviceName: ");
        sb.append(mDeviceName);

        sb.append("isDefault: ");
        sb.append(mIsDefault);
        return sb.toString();
    }
}
