/*
 * Listens for the system location-mode broadcast and turns each one into an empty message 110 on a
 * handler supplied by the caller, so the reaction runs on that handler's thread. The owner builds
 * it with a non-null context and handler. It calls register to start listening and unregister to
 * stop, and both calls use the same stored context.
 */
package com.huawei.parentcontrol.parent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.huawei.parentcontrol.parent.tools.Logger;

public class LocationModeChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "LocationModeChangeReceiver";

    private Context mContext;

    private Handler mHandler;

    public LocationModeChangeReceiver(Context context, Handler handler) {
        if (context == null || handler == null) {
            throw new IllegalArgumentException("get null context or handler.");
        }

        mContext = context;
        mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null || intent.getAction() == null) {
            Logger.e(TAG, "action is null!");
            return;
        }

        String action = intent.getAction();
        Logger.i(TAG, "action :" + action);

        if (mHandler != null) {
            // notify the handler that the location mode has changed
            mHandler.sendEmptyMessage(110);
        }

    }

    public void register() {
        if (mContext != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.location.MODE_CHANGED");
            mContext.registerReceiver(this, filter);
        }
    }

    /**
     * Call this only after register on this same instance, because Android throws
     * IllegalArgumentException when asked to unregister a receiver that is not registered.
     */
    public void unregister() {
        if (mContext != null) {
            mContext.unregisterReceiver(this);
        }
    }
}
