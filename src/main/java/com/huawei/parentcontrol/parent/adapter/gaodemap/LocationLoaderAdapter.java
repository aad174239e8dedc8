/*
 * Gets the device's own position through a one-shot GaodeLocationAdapter and turns each
 * AMapLocation into a LocationData. Each result goes to the registered IDataListener and is queued
 * as a save message on a background HandlerThread. The constructor starts that worker thread and
 * creates the location client. A listener must be registered through setLocationListener, because
 * fixes that arrive with no listener are dropped without being reported or saved. onDestroy stops
 * the worker thread and then destroys the location client, but only if it was marked as started.
 */
package com.huawei.parentcontrol.parent.adapter.gaodemap;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 定位加载适配器
 */
public class LocationLoaderAdapter {

    /**
     * 数据监听器
     */
    public interface IDataListener {
        /**
         * <自己的位置> 自己的位置
         *
         * @param loc 定位数据
         * @return 定位数据
         */
        LocationData onSelfLocation(LocationData loc);

        /**
         * <对方的位置> 对方的位置
         *
         * @param loc 定位数据
         * @return 定位数据
         */
        LocationData onLocation(LocationData loc);

        /**
         * <获取错误信息> 获取错误信息
         *
         * @param err 错误信息
         */
        void onError(OptError err);
    }

    private static final String TAG = "LocationLoaderAdapter";

    // handler 消息index
    private static final int MSG_REQ_MEMBERS = 100;

    private static final int MSG_GET_MEMBERS = 101;

    private static final int MSG_REQ_LOCATION = 102;

    private static final int MSG_REQ_LOCATION_TIMER = 103;

    private static final int MSG_SAVE_LOCATION = 104;

    private static final long TIME_OUT = 30 * 1000;// 30S

    private static final String KEY_MEMBER_LIST = "key_memeber_list";

    /**
     * Receives converted fixes; it stays null until setLocationListener is given a non-null
     * listener.
     */
    private IDataListener mLocationListener;

    /**
     * Read and written only through the synchronized accessors below, so all access holds this
     * object's lock; onResume sets it to true.
     */
    private boolean mEnableBC = true;

    // ////////////////////////
    // ////////self location
    private GaodeLocationAdapter mMyLocationAdapter;

    /**
     * Set by myLocationClientStart; myLocationClientDestroy destroys the adapter only when this is
     * true, so an adapter that was never started is not destroyed by onDestroy.
     */
    private boolean mMyLocationClientStarted = false;

    private ILocationResponse mMyLocRspCB = new ILocationResponse() {

        @Override
        public void onLocation(Location loc) {
            // Only AMap results are converted; any other Location subclass is logged with its
            // class and dropped, and a null loc also fails instanceof and is logged with an empty
            // class string.
            if (loc instanceof AMapLocation) {
                if (mLocationListener != null) {
                    AMapLocation locResult = (AMapLocation) loc;
                    LocationData locData = new LocationData();
                    // The AMap error code is copied as-is, so a LocationData is built even for a
                    // failed fix; whether it is saved depends on isValidLatLng in
                    // sendSaveLocationMsg.
                    locData.setErrorCode(locResult.getErrorCode());
                    locData.setAddress(locResult.getAddress());
                    locData.setPoiAddress(locResult.getPoiName());
                    locData.setAoiName(locResult.getAoiName());
                    locData.setCity(locResult.getCity());
                    locData.setLatitude(locResult.getLatitude());
                    locData.setLongitude(locResult.getLongitude());

                    // The listener's return value is ignored, and the listener sees the data
                    // before it is stamped and queued.
                    mLocationListener.onSelfLocation(locData);

                    sendSaveLocationMsg(locData);
                }
            } else {
                Logger.warn(TAG, new StringBuilder("onLocation ->> get unknow location: ")
                                                 .append(loc != null ? loc.getClass() : "")
                                                 .toString());
            }
        }
    };

    // /////////////////////////////
    // /////////handler
    private HandlerThread mBgWorkThread;

    private Handler mBgWorkHandler;

    public LocationLoaderAdapter(Context context, LocationLoaderOption option) {
        if (context == null || option == null) {
            throw new IllegalArgumentException("get null context or option.");
        }

        // start() must come before getLooper(), which gives a looper only for a started thread.
        mBgWorkThread = new HandlerThread("LocationLoaderAdapter work thread.");
        mBgWorkThread.start();
        mBgWorkHandler = new Handler(mBgWorkThread.getLooper()) {

            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
            }

        };

        // The client is created in ONCE mode, so it stops itself after its first non-null result.
        initMyLocationClient(context);
    }

    private synchronized void enableBC(boolean enable) {
        mEnableBC = enable;
    }

    private synchronized boolean getBCenableFlag() {
        return mEnableBC;
    }

    private void initMyLocationClient(Context c) {
        // The null check keeps a second call from replacing an existing adapter.
        if (mMyLocationAdapter == null) {
            mMyLocationAdapter = new GaodeLocationAdapter(c, mMyLocRspCB, GaodeLocationAdapter.LocationMode.ONCE);
        }
    }

    private void myLocationClientDestroy() {
        if (mMyLocationClientStarted) {
            if (mMyLocationAdapter != null) {
                mMyLocationAdapter.destroy();
            }

            mMyLocationClientStarted = false;
        }
    }

    private void myLocationClientStart() {
        // The flag is set even when the adapter is null, so a later destroy is gated only by this
        // flag.
        mMyLocationClientStarted = true;
        if (mMyLocationAdapter != null) {
            mMyLocationAdapter.startLocation();
        }
    }

    private void sendSaveLocationMsg(LocationData loc) {
        // Null data, or data that fails isValidLatLng, is logged and not queued.
        if (loc == null || !loc.isValidLatLng()) {
            Logger.error(TAG, "sendSaveLocationMsg ->> get error locData=" + loc);
            return;
        }
        Message msg = mBgWorkHandler.obtainMessage(MSG_SAVE_LOCATION);
        // The timestamp is the time of queueing, and it is written into the same object the
        // listener has just received.
        loc.setTimeStamp(System.currentTimeMillis());
        msg.obj = loc;
        mBgWorkHandler.sendMessage(msg);
    }

    private void unInitBroadCast() {
    }

    private void unInitData() {
        // Looper quit discards pending messages, so save messages not yet handled are dropped.
        mBgWorkThread.quit();
    }

    /**
     * <创建方法> 创建定位处理
     */
    public void onCreate() {
    }

    /**
     * <恢复方法> 恢复定位处理
     */
    public void onResume() {
        enableBC(true);
    }

    /**
     * <销毁方法> 销毁定位处理
     */
    public void onDestroy() {
        // The worker thread is stopped first, and the location client is released after it.
        unInitBroadCast();
        unInitData();
        myLocationClientDestroy();
    }

    /**
     * <设置定位监听器> 设置定位监听器
     *
     * @param listener 数据监听器
     */
    public void setLocationListener(IDataListener listener) {
        // A null listener is ignored rather than clearing the current one, so this method can
        // never unset a listener once it is set.
        if (listener == null) {
            return;
        }
        mLocationListener = listener;
    }

    /**
     * 定位回调
     */
    public interface ILocationResponse {
        /**
         * <获取当地地址> 获取当地地址
         *
         * @param loc 位置信息
         */
        void onLocation(Location loc);
    }
}
