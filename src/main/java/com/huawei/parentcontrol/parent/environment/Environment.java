/*
 * Keeps two static Context references and returns the application one once it is set, falling back
 * to the provider one. Either may be unset, so getAppContext returns null if no setter has run.
 */
package com.huawei.parentcontrol.parent.environment;

import android.content.Context;

import com.huawei.parentcontrol.parent.tools.Logger;

public class Environment {
    private static final String TAG = "Environment";
    private static Context providerContext;
    private static Context appContext;

    public static Context getAppContext() {
        Logger.debug(TAG, "getAppContext ->> get context begin");
        Context context = appContext;
        if (context != null) {
            return context;
        }
        return providerContext;
    }

    public static void setAppContext(Context context) {
        if (context != null) {
            // Stores the application context rather than the caller's, so an Activity passed in is
            // not retained by this static field.
            Environment.appContext = context.getApplicationContext();
        } else {
            Logger.error(TAG, "setAppContext context is null");
        }
    }

    public static void setProviderContext(Context context) {
        Environment.providerContext = context;
    }
}
