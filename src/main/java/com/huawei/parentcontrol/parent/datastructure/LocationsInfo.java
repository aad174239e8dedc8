/*
 * Holds one user's reported location, filled from JSON through Gson. It offers two text forms:
 * toString, which shows raw coordinates and the device id, and toDataMaskString, which keeps only
 * whether a location exists and passes the user name through StringUtils.handleUserAccount.
 */
package com.huawei.parentcontrol.parent.datastructure;

import b.b.a.a.LogFormatter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.interfaces.IDataMask;
import com.huawei.parentcontrol.parent.tools.StringUtils;

public class LocationsInfo implements IDataMask {
    private static final String TAG = "LocationsInfo";

    @Expose
    @SerializedName("deviceId")
    private String mDeviceId;

    /**
     * Boxed Double, so a missing coordinate stays null rather than 0.0, and toDataMaskString uses
     * that null to report whether a location is present.
     */
    @Expose
    @SerializedName("latitude")
    private Double mLatitude;

    @Expose
    @SerializedName("longitude")
    private Double mLongitude;

    /**
     * Primitive long, so an absent updateTime reads as 0.
     */
    @Expose
    @SerializedName("updateTime")
    private long mUpdateTime;

    @Expose
    @SerializedName("userId")
    private String mUserId;

    @Expose
    @SerializedName("userName")
    private String mUserName;

    public String getDeviceId() {
        return this.mDeviceId;
    }

    public Double getLatitude() {
        return this.mLatitude;
    }

    public Double getLongitude() {
        return this.mLongitude;
    }

    public long getUpdateTime() {
        return this.mUpdateTime;
    }

    public String getUserId() {
        return this.mUserId;
    }

    public String getUserName() {
        return this.mUserName;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setLatitude(Double latitude) {
        this.mLatitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.mLongitude = longitude;
    }

    /**
     * setStart writes mUserId, and no other setter touches that field.
     */
    public void setStart(String userId) {
        this.mUserId = userId;
    }

    /**
     * Unboxes the argument, so a null Long throws NullPointerException and leaves the old time in
     * place.
     */
    public void setUpdateTime(Long updateTime) {
        this.mUpdateTime = updateTime.longValue();
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    /**
     * Replaces latitude and longitude with one flag that is true only when both are non-null. For
     * example, latitude 31.2 with longitude null prints isContainLocation:false. The device id is
     * left out entirely.
     */
    @Override
    public String toDataMaskString() {
        StringBuilder builder = LogFormatter.newBuilder("userId:");
        builder.append(this.mUserId);
        builder.append(",isContainLocation:");
        builder.append(this.mLatitude != null && this.mLongitude != null);
        builder.append(",updateTime:");
        builder.append(this.mUpdateTime);
        builder.append(", userName");
        builder.append(StringUtils.handleUserAccount(this.mUserName));
        return builder.toString();
    }

    /**
     * Prints raw coordinates and the device id; the masked form above omits both.
     */
    @Override
    public String toString() {
        StringBuilder builder = LogFormatter.newBuilder("userId:");
        builder.append(this.mUserId);
        builder.append(", latitude:");
        builder.append(this.mLatitude);
        builder.append(", longitude:");
        builder.append(this.mLongitude);
        builder.append(", updateTime:");
        builder.append(this.mUpdateTime);
        builder.append(", deviceId:");
        builder.append(this.mDeviceId);
        builder.append(", userName:");
        builder.append(this.mUserName);
        return builder.toString();
    }
}
