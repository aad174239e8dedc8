/*
 * Plain holder for one location request record: user ID, main ID, count, coordinates, result flag
 * and time, set through setters or copied from another instance. toString lists all seven values
 * in declaration order.
 */
package com.huawei.parentcontrol.parent.data.location;

/**
 * 位置请求数据
 *
 */
public class LocationRequestData {
    /**
     * 用户标识
     */
    private String mUrsID;

    /**
     * 主ID
     */
    private int mMainID;

    /**
     * 计数
     */
    private int mCount;

    /**
     * 纬度
     */
    private double mLat;

    /**
     * 经度
     */
    private double mLng;

    /**
     * 结果
     */
    private boolean mResult;

    /**
     * 时间戳
     */
    private long mTime;

    /**
     * Starts with a null ID, zero numbers and a false result until setters run.
     */
    public LocationRequestData() {
    }

    /**
     * 拷贝构造函数
     */
    public LocationRequestData(LocationRequestData locationRequestData) {
        // A null source leaves every field at its default: null ID, zero numbers and false.
        if (locationRequestData == null) {
            return;
        }
        init(locationRequestData);
    }

    /**
     * Copies all seven fields through the source's getters; the ID string is shared and the rest
     * are primitives, so later setters on either object do not change the other.
     */
    private void init(LocationRequestData locationRequestData) {
        mUrsID = locationRequestData.getUrsID();
        mMainID = locationRequestData.getMainID();
        mCount = locationRequestData.getCount();
        mLat = locationRequestData.getLat();
        mLng = locationRequestData.getLng();
        mResult = locationRequestData.getResult();
        mTime = locationRequestData.getTime();
    }

    public int getCount() {
        return mCount;
    }

    public double getLat() {
        return mLat;
    }

    public double getLng() {
        return mLng;
    }

    public int getMainID() {
        return mMainID;
    }

    public boolean getResult() {
        return mResult;
    }

    public long getTime() {
        return mTime;
    }

    public String getUrsID() {
        return mUrsID;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setLat(double lat) {
        mLat = lat;
    }

    public void setLng(double lng) {
        mLng = lng;
    }

    public void setMainID(int mainID) {
        mMainID = mainID;
    }

    public void setResult(boolean result) {
        mResult = result;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public void setUrsID(String ursID) {
        mUrsID = ursID;
    }

    @Override
    public String toString() {
        // Every field is printed, including the coordinates, so log output carries the full
        // location.
        return new StringBuilder().append("UrsID: ")
            .append(mUrsID)
            .append(", MainID: ")
            .append(mMainID)
            .append(", Count: ")
            .append(mCount)
            .append(", Lat: ")
            .append(mLat)
            .append(", lng: ")
            .append(mLng)
            .append(", result: ")
            .append(mResult)
            .append(", time: ")
            .append(mTime)
            .toString();
    }
}
