/*
 * Stand-in for the vendor analytics set-up: there is no analytics back end, so setting up only logs.
 */
package com.huawei.hms.utils;

import android.content.Context;
import android.util.Log;

public class HMSBIInitializer {
    private static final String TAG = "HMSBIInitializer";

    private static final HMSBIInitializer INSTANCE = new HMSBIInitializer();

    private HMSBIInitializer() {
    }

    public static HMSBIInitializer getInstance(Context context) {
        return INSTANCE;
    }

    public void initBI() {
        Log.i(TAG, "initBI: events are logged only");
    }
}
