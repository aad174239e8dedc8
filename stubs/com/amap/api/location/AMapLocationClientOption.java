// Stand-in for the location SDK's (AMap) AMapLocationClientOption: how a location client reports.
package com.amap.api.location;

public class AMapLocationClientOption {
    /** Location mode. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private static final long DEFAULT_INTERVAL_MILLIS = 2000L;

    private AMapLocationMode mLocationMode = AMapLocationMode.Hight_Accuracy;

    private boolean mOnceLocation;

    private boolean mOnceLocationLatest;

    private long mInterval = DEFAULT_INTERVAL_MILLIS;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        mLocationMode = mode;
        return this;
    }

    /** Reports one position and stops, instead of reporting at the interval. */
    public AMapLocationClientOption setOnceLocation(boolean once) {
        mOnceLocation = once;
        return this;
    }

    public boolean isOnceLocation() {
        return mOnceLocation;
    }

    /** For a single report, asks for the latest fix (the stand-in always reports the current one). */
    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        mOnceLocationLatest = latest;
        return this;
    }

    /** Milliseconds between two reports. */
    public AMapLocationClientOption setInterval(long intervalMillis) {
        mInterval = intervalMillis;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }
}
