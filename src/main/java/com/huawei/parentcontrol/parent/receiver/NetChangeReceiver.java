/*
 * Keeps the context and handler given at construction so a screen can start and stop listening
 * with no arguments, passing message id 22 to its superclass and forwarding to registerBc and
 * unRegisterReceiver.
 */
package com.huawei.parentcontrol.parent.receiver;

import android.content.Context;
import android.os.Handler;

/**
 * Tells a screen's handler of every network change, with message 22.
 */
public class NetChangeReceiver extends NetworkListenerReceiver {
    private static final int MSG_NETWORK_CHANGED = 22;

    private Context mContext;

    private Handler mHandler;

    public NetChangeReceiver(Context context, Handler handler) {
        super(MSG_NETWORK_CHANGED);
        mContext = context;
        mHandler = handler;
    }

    public void registerNetWorkListener() {
        registerBc(mContext, mHandler);
    }

    public void unRegisterNetWorkListener() {
        unRegisterReceiver();
    }
}
