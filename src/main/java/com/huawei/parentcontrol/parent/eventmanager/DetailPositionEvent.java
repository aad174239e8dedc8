/*
 * Event describing a position result for one user: a location flag, longitude and latitude as
 * Strings, and an update time. The short constructor sets only the flag and user ID, leaving the
 * coordinates null and the time 0. The long one calls the short one and then fills in the
 * coordinates and time.
 */
package com.huawei.parentcontrol.parent.eventmanager;

/**
 * DetailPositionEvent
 */
public class DetailPositionEvent extends BaseEvent {
    private boolean mIsLocation;
    private String mLongitude;
    private String mLatitude;
    private long mUpdateTime;
    private String mUsrId;

    public DetailPositionEvent(boolean isLocation, String usrId) {
        mIsLocation = isLocation;
        mUsrId = usrId;
    }

    public DetailPositionEvent(boolean isLocation, String usrId, String longitude, String latitude, long updateTime) {
        // Delegating keeps the flag and user ID assignment in one place for both constructors.
        this(isLocation, usrId);
        mLongitude = longitude;
        mLatitude = latitude;
        mUpdateTime = updateTime;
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

    public String getUsrId() {
        return mUsrId;
    }

    public boolean isLocation() {
        return mIsLocation;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public void setLocation(boolean location) {
        mIsLocation = location;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public void setUpdateTime(long updateTime) {
        mUpdateTime = updateTime;
    }

    public void setUsrId(String usrId) {
        mUsrId = usrId;
    }
}
