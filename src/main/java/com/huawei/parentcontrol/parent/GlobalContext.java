/*
 * Holds one process-wide Context in a static singleton; getContext returns null until setContext
 * is called, and each setContext replaces the previous value.
 */
package com.huawei.parentcontrol.parent;

import android.content.Context;

public class GlobalContext {
    private static final GlobalContext INSTANCE = new GlobalContext();
    private Context mContext;

    private GlobalContext() {
    }

    public static Context getContext() {
        return INSTANCE.mContext;
    }

    public static void setContext(Context context) {
        INSTANCE.mContext = context;
    }
}
