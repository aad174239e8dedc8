/*
 * Wraps an AMap location client set to high-accuracy mode and forwards each non-null fix to one
 * ILocationResponse callback. The constructor checks its arguments, and initClient then builds the
 * option and the client and registers this object as the client's listener. startLocation must
 * follow construction to begin fixes, and destroy releases the client and clears the fields it
 * shares with onLocationChanged. In ONCE mode the client is stopped on the first result, before
 * the callback runs. In CONTINUAL mode results keep coming every LOCATION_INTERVAL until the
 * client is stopped or destroyed.
 */
package com.huawei.parentcontrol.parent.adapter.gaodemap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 高德定位适配器
 */
public class GaodeLocationAdapter implements AMapLocationListener {
    /**
     * 定位的模式：一次性和连续定位
     */
    public enum LocationMode {
        ONCE,// 一次性定位
        CONTINUAL// 连续定位
    }

    private static final String TAG = "GaodeLocationAdapter";

    /**
     * Time between fixes in continual mode, in milliseconds: 10 * 1000 = 10000, i.e. 10 seconds;
     * it is not set on the option in ONCE mode.
     */
    private static final long LOCATION_INTERVAL = 10 * 1000;

    private AMapLocationClient mAMapLocationClient;

    private AMapLocationClientOption mLocationOption;

    /**
     * Receives every non-null fix; it is set once in initClient and cleared by destroy.
     */
    private LocationLoaderAdapter.ILocationResponse mOnLocation;

    /**
     * <高德定位> 高德定位适配器
     *
     * @param context 上下文
     * @param callback 回调
     * @param mode 定位模式
     */
    public GaodeLocationAdapter(Context context, LocationLoaderAdapter.ILocationResponse callback, LocationMode mode) {
        if (context == null) {
            throw new IllegalArgumentException("Get null context.");
        }

        if (callback == null || mode == null) {
            throw new IllegalArgumentException("Get null callback or mode");
        }
        initClient(context, callback, mode);
    }

    /**
     * <初始化高德client> 初始化高德client
     *
     * @param context 上下文
     * @param callback 回调
     * @param mode 定位模式
     */
    private void initClient(Context context, LocationLoaderAdapter.ILocationResponse callback, LocationMode mode) {
        Logger.debug(TAG, "initClient: begin.");
        mOnLocation = callback;

        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否单次定位，连续定位时设置定位间隔(毫秒)

        boolean isOnce = mode == LocationMode.CONTINUAL ? false : true;

        // Any mode other than CONTINUAL counts as one-shot, so only CONTINUAL gets the interval
        // and only the one-shot case gets setOnceLocationLatest below.
        if (!isOnce) {

            mLocationOption.setInterval(LOCATION_INTERVAL);
        }
        mLocationOption.setOnceLocation(isOnce);

        // 单次定位时获取最近精度最高的一次定位结果
        if (isOnce) {
            mLocationOption.setOnceLocationLatest(true);
        }

        // 初始化AMapLocationClient
        mAMapLocationClient = new AMapLocationClient(context.getApplicationContext());
        // 设置定位参数
        mAMapLocationClient.setLocationOption(mLocationOption);
        // 设置定位监听
        mAMapLocationClient.setLocationListener(this);
        Logger.debug(TAG, "initClient: end.");
    }

    /**
     * <停止高德定位> 停止高德定位
     */
    public void destroy() {
        // The null check makes destroy idempotent: a second call finds no client and does nothing.
        if (mAMapLocationClient != null) {
            Logger.debug(TAG, "destroy: begin.");
            mAMapLocationClient.onDestroy();
            // With the client cleared, a later startLocation logs an error instead of restarting
            // positioning.
            mAMapLocationClient = null;
            mLocationOption = null;
            mOnLocation = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null) {
            return;
        }
        // Reads the option kept from initClient; stopping before the callback keeps a ONCE request
        // from continuing to produce fixes while the callback runs.
        if (mLocationOption.isOnceLocation()) {
            // 一次性定位，收到定位结果后停止定位

            mAMapLocationClient.stopLocation();
        }

        if (mOnLocation != null) {
            mOnLocation.onLocation(aMapLocation);
        }
    }

    /**
     * <开始定位> 开始定位
     */
    public void startLocation() {
        // The constructor always creates the client, so it is null here only after destroy.
        if (mAMapLocationClient != null) {
            Logger.debug(TAG, "startLocation: begin.");
            mAMapLocationClient.startLocation();
        } else {
            Logger.error(TAG, "startLocation: you should init client first.");
        }
    }
}
