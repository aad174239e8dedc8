/*
 * Wraps an AMap location client that passes high-accuracy fixes to an ILocationResponse callback.
 * The constructor builds the client and its options for either a single fix or repeated fixes
 * every ten seconds, and registers this object as the listener. startLocation then begins
 * requests, and each fix arrives in onLocationChanged, which stops the client after the first fix
 * in once mode before forwarding it. destroy releases the client and clears all three fields,
 * after which startLocation only logs an error and later fixes are dropped.
 */
package com.huawei.parentcontrol.parent.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.huawei.parentcontrol.parent.tools.Logger;

public class GaodeLocationAdapter implements AMapLocationListener {
    /**
     * Milliseconds between fixes in CONTINUAL mode; ONCE mode never sets an interval.
     */
    private static final long LOCATION_INTERVAL = 10000;

    private static final String TAG = "GaodeLocationAdapter";

    private AMapLocationClient mAMapLocationClient;

    private AMapLocationClientOption mLocationOption;

    private LocationLoaderAdapter.ILocationResponse mOnLocation;

    public enum LocationMode {
        ONCE,
        CONTINUAL
    }

    public GaodeLocationAdapter(Context context, LocationLoaderAdapter.ILocationResponse onLocation, LocationMode mode) {
        if (context == null) {
            throw new IllegalArgumentException("Get null context.");
        }
        initClient(context, onLocation, mode);
    }

    private void initClient(Context context, LocationLoaderAdapter.ILocationResponse onLocation, LocationMode mode) {
        Logger.debug(TAG, "initClient: begin.");
        this.mOnLocation = onLocation;
        this.mLocationOption = new AMapLocationClientOption();
        this.mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        boolean isOnce = true;
        if (mode == LocationMode.CONTINUAL) {
            isOnce = false;
            this.mLocationOption.setInterval(LOCATION_INTERVAL);
        }
        this.mLocationOption.setOnceLocation(isOnce);
        if (isOnce) {
            this.mLocationOption.setOnceLocationLatest(true);
        }
        // The application context keeps the client from holding the caller's own context, such as
        // an activity.
        this.mAMapLocationClient = new AMapLocationClient(context.getApplicationContext());
        this.mAMapLocationClient.setLocationOption(this.mLocationOption);
        this.mAMapLocationClient.setLocationListener(this);
        Logger.debug(TAG, "initClient: end.");
    }

    public void destroy() {
        // The null check makes a second destroy call do nothing.
        if (this.mAMapLocationClient != null) {
            Logger.debug(TAG, "destroy: begin.");
            this.mAMapLocationClient.onDestroy();
            this.mAMapLocationClient = null;
            this.mLocationOption = null;
            this.mOnLocation = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            return;
        }
        // In once mode the client is stopped after the first non-null fix; after destroy both
        // fields are null, so this step is skipped.
        if (this.mLocationOption != null && this.mAMapLocationClient != null && this.mLocationOption.isOnceLocation()) {
            this.mAMapLocationClient.stopLocation();
        }
        if (this.mOnLocation != null) {
            this.mOnLocation.onLocation(location);
        }
    }

    public void startLocation() {
        if (this.mAMapLocationClient != null) {
            Logger.info(TAG, "startLocation: begin.");
            this.mAMapLocationClient.startLocation();
            return;
        }
        Logger.error(TAG, "startLocation: you should init client first.");
    }
}
