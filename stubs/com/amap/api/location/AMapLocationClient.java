// Stand-in for the location SDK's (AMap) AMapLocationClient. Locating needs a device, so this is a
// plain stand-in: it reports to its listener, on the main looper, the position a run set with
// setDevicePosition (once, or at the option's interval until stopped), or, while none is set, an
// AMapLocation with an error code.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /** Error code of a report without a position: no location source gave a fix. */
    private static final int ERROR_NO_FIX = 13;

    private static final String PROVIDER = "lbs";

    private static final Object LOCK = new Object();

    private static Position sPosition;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mReport = this::report;

    private AMapLocationClientOption mOption = new AMapLocationClientOption();

    private AMapLocationListener mListener;

    private boolean mStarted;

    public AMapLocationClient(Context context) {
    }

    /** Sets the device's position that every client reports from now on. */
    public static void setDevicePosition(double latitude, double longitude, String address, String city,
            String poiName, String aoiName) {
        synchronized (LOCK) {
            sPosition = new Position(latitude, longitude, address, city, poiName, aoiName);
        }
    }

    /** Clears the device's position: clients report an error until one is set again. */
    public static void clearDevicePosition() {
        synchronized (LOCK) {
            sPosition = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    /** Starts reporting: the first report is posted at once, later ones at the interval. */
    public void startLocation() {
        mHandler.removeCallbacks(mReport);
        mStarted = true;
        mHandler.post(mReport);
    }

    public void stopLocation() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private void report() {
        if (!mStarted) {
            return;
        }
        if (mOption.isOnceLocation()) {
            mStarted = false;
        } else {
            mHandler.postDelayed(mReport, Math.max(1L, mOption.getInterval()));
        }
        AMapLocationListener listener = mListener;
        if (listener != null) {
            listener.onLocationChanged(currentLocation());
        }
    }

    private static AMapLocation currentLocation() {
        Position position;
        synchronized (LOCK) {
            position = sPosition;
        }
        AMapLocation location = new AMapLocation(PROVIDER);
        if (position == null) {
            location.setErrorCode(ERROR_NO_FIX);
            return location;
        }
        location.setLatitude(position.mLatitude);
        location.setLongitude(position.mLongitude);
        location.setTime(System.currentTimeMillis());
        location.setAddressParts(position.mAddress, position.mCity, position.mPoiName, position.mAoiName);
        return location;
    }

    private static final class Position {
        private final double mLatitude;

        private final double mLongitude;

        private final String mAddress;

        private final String mCity;

        private final String mPoiName;

        private final String mAoiName;

        Position(double latitude, double longitude, String address, String city, String poiName, String aoiName) {
            mLatitude = latitude;
            mLongitude = longitude;
            mAddress = address;
            mCity = city;
            mPoiName = poiName;
            mAoiName = aoiName;
        }
    }
}
