/*
 * Links a map card view to member location updates. requestMemberLocation asks
 * LocationRequestClient for a user's location with a fresh trace id. The result arrives later as a
 * local broadcast, which the receiver registered in onCreate unpacks and posts to a Handler, so
 * showLocationOnMap runs on the handler's thread. onCreate must run before updates can arrive.
 * onDestroy unregisters the receiver and drops every reference, after which queued messages reach
 * no view.
 */
package com.huawei.parentcontrol.parent.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.interfaces.IMapCardInterface;
import com.huawei.parentcontrol.parent.interfaces.IRemoteLocationMapInterface;
import com.huawei.parentcontrol.parent.logic.client.LocationRequestClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.SafeIntent;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

import java.lang.ref.WeakReference;

/**
 * 地图卡Helper
 */
public class MapCardHelper implements IMapCardInterface {
    private static final String TAG = "MapCardHelper";

    private static final int MSG_GET_MEMBER_LOCATION = 1;

    private static final String KEY_MEMBER_LOCATION = "member_location";

    private Context mContext;

    private LocationHandler mLocationHandler;

    private IRemoteLocationMapInterface mView;

    private LocationRequestClient mRequestClient;

    private LocationReceiver mReceiver;

    public MapCardHelper(Context context, IRemoteLocationMapInterface view) {
        mContext = context;
        // The handler binds to the Looper of the thread that builds this helper. Construction must
        // therefore happen on a thread with a Looper, and delivery to the view happens on that
        // thread.
        mLocationHandler = new LocationHandler(this);
        mView = view;
        mRequestClient = LocationRequestClient.getInstance();
    }

    @Override
    public void onCreate() {
        initOnLocationBroadCast();
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first because it still needs mContext, which is cleared right after.
        unInitOnLocationBroadCast();
        mContext = null;
        mLocationHandler = null;
        // With mView null, any location message still queued is dropped by
        // handleGetMemberLocation.
        mView = null;
        mRequestClient = null;
    }

    @Override
    public void requestMemberLocation(String userId) {
        Logger.debug(TAG, "requestMemberLocation start");
        if (TextUtils.isEmpty(userId)) {
            Logger.error(TAG, "null user id, cannot request location");
            return;
        }
        // After onDestroy the client is null, so the request is skipped without logging.
        if (mRequestClient != null) {
            String traceId = TraceIdUtil.getTraceId();
            Logger.debug(TAG, "requestMemberLocation -> requestMembersLocation traceId:" + traceId);
            // The callback returns false for any non-zero error code and true for 0. The location
            // itself is not passed here; it arrives by broadcast.
            mRequestClient.requestMembersLocation(userId, traceId, errorCode -> {
                if (errorCode != 0) {
                    Logger.error(TAG, "err code:" + errorCode);
                    return false;
                }
                Logger.debug(TAG, "request location code:" + errorCode);
                return true;
            });
        }
    }

    private void initOnLocationBroadCast() {
        // The null check keeps a second onCreate from registering another receiver.
        if (mReceiver == null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext);
            mReceiver = new LocationReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huawei.parentcontrol.Action.getLocationData");
            broadcastManager.registerReceiver(mReceiver, intentFilter);
        }
    }

    private void unInitOnLocationBroadCast() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private void notifyLocation(LocationData locationData) {
        // Message.obtain takes a pooled message already targeted at the handler; the location
        // rides in a Bundle under KEY_MEMBER_LOCATION.
        Message msg = Message.obtain(mLocationHandler, MSG_GET_MEMBER_LOCATION);
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_MEMBER_LOCATION, locationData);
        msg.setData(bundle);
        mLocationHandler.sendMessage(msg);
    }

    private void handleGetMemberLocation(LocationData locationData) {
        if (mView != null) {
            mView.showLocationOnMap(locationData);
        }
    }

    /**
     * Static with a weak reference, so a message waiting in the queue does not keep the helper and
     * its view reachable.
     */
    private static class LocationHandler extends Handler {
        private WeakReference<MapCardHelper> mMapCardHelperWeakReference;

        public LocationHandler(MapCardHelper helper) {
            mMapCardHelperWeakReference = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MapCardHelper helper = mMapCardHelperWeakReference.get();
            // The helper may already have been garbage collected by the time the message runs.
            if (helper == null || msg == null) {
                Logger.error(TAG, "handleMessage -> null map helper or null msg");
                return;
            }
            switch (msg.what) {
                case MSG_GET_MEMBER_LOCATION:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // A missing entry gives null, which is still passed on to the view.
                        LocationData data = bundle.getParcelable(KEY_MEMBER_LOCATION);
                        helper.handleGetMemberLocation(data);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An inner class, so onReceive can call the outer notifyLocation. It only sees broadcasts sent
     * through LocalBroadcastManager for the registered action.
     */
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                Logger.warn(TAG, "onReceive ->> get null input parameters.");
                return;
            }
            // The extra is read under the key LocationData through SafeIntent and cast; a null
            // result ends processing.
            LocationData locationData = (LocationData) SafeIntent.getParcelableExtra(intent, "LocationData");
            if (locationData == null) {
                Logger.warn(TAG, "onReceive ->> get null location data.");
                return;
            }
            Logger.debug(TAG, "onReceive ->> get location data.");
            notifyLocation(locationData);
        }
    }
}
