package com.huawei.parentcontrol.parent.logic.handler;

import android.content.Context;

import com.huawei.parentcontrol.parent.metadata.PushMessage;

/**
 * base class of the push message handlers
 *
 */
public abstract class BasePushMessageHandler {
    /**
     * Both fields are set once in the constructor and never null afterwards.
     */
    private Context mContext;
    private PushMessage mData;

    /**
     * <br> constructor </br>
     * 
     * @param context
     *            Context
     * @param data
     *            PushMessage
     */
    public BasePushMessageHandler(Context context, PushMessage data) {
        // Both arguments are required; subclasses read them through getContext and getPushData
        // without null checks, so a null is rejected here instead.
        if (context == null || data == null) {
            throw new IllegalArgumentException("Constructor get null parameter.");
        }
        this.mContext = context;
        this.mData = data;
    }

    /**
     * <br> get context </br>
     * 
     * @return Context
     */
    protected Context getContext() {
        return mContext;
    }

    /**
     * <br> get current push message data </br>
     * 
     * @return PushMessage
     */
    protected PushMessage getPushData() {
        return mData;
    }
}
