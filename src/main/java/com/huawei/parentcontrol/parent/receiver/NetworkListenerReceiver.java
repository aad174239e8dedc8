/*
 * Turns connectivity-change broadcasts into Handler messages. registerBc stores the context and
 * handler and registers for the connectivity action. After that, each broadcast sends an empty
 * message whose id was given at construction. unRegisterReceiver uses the context stored by
 * registerBc, so registration must come first.
 */
package com.huawei.parentcontrol.parent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * NetworkListenerReceiver
 *
 */
public class NetworkListenerReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkListenerReceiver";

    /**
     * Stays null until registerBc succeeds; until then onReceive sends nothing.
     */
    private Handler mHandler = null;

    private Context mContext = null;

    /**
     * The what value of every message sent; it is set only in the constructor.
     */
    private int mMsgID;

    public NetworkListenerReceiver(int msgID) {
        Logger.info(TAG, "NetworkListenerReceiver -> send message: " + msgID);
        this.mMsgID = msgID;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            Logger.warn(TAG, "onReceive ->>  receive bad parameter. intent = " + intent + ", context = " + context);
            return;
        }
        Logger.debug(TAG, "onReceive action = " + intent.getAction() + ", handler=" + mHandler);
        // Each broadcast sends one more message with the same id, so repeated broadcasts are not
        // merged.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(mMsgID);
        }
    }

    public void registerBc(Context context, Handler handler) {
        Logger.debug(TAG, "register network listener");
        // On null input nothing is stored or registered.
        if (context == null || handler == null) {
            Logger.error(TAG, "registerBc ->> fail. get null parameters.");
            return;
        }
        mContext = context;
        mHandler = handler;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(this, filter);
    }

    /**
     * unregister NetworkListener
     *
     */
    public void unRegisterReceiver() {
        Logger.debug(TAG, "unregister network listener");
        // Uses the context saved by a successful registerBc call.
        mContext.unregisterReceiver(this);
    }
}
