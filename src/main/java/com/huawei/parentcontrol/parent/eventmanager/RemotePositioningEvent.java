/*
 * Event carrying one remote positioning result: user ID, longitude and latitude as Strings, and an
 * update time as a long. The four-argument constructor fills all fields at once. The no-argument
 * one leaves the Strings null and the time 0 for the setters to fill.
 */
package com.huawei.parentcontrol.parent.eventmanager;

/**
 * RemotePositioningEvent
 */

public class RemotePositioningEvent extends BaseEvent {
    private String mUserId;
    private String mLongitude;
    private String mLatitude;
    private long mUpdateTime;

    /**
     * RemotePositioningEvent
     *
     * @param userId 用户ID
     * @param longitude 经度
     * @param latitude 纬度
     * @param updateTime 更新时间
     */
    public RemotePositioningEvent(String userId, String longitude, String latitude,
                                  long updateTime) {
        this.mUserId = userId;
        this.mLongitude = longitude;
        this.mLatitude = latitude;
        // The update time is stored as given; this class does not check its unit or range.
        this.mUpdateTime = updateTime;
    }

    public RemotePositioningEvent() {

    }

    public String getLatitude() {
        return mLatitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public void setUpdateTime(long updateTime) {
        mUpdateTime = updateTime;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }
}
