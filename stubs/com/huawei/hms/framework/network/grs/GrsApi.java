/*
 * Stand-in for the vendor service-routing SDK: keeps the base info it was set up with.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.util.Log;

public class GrsApi {
    private static final String TAG = "GrsApi";

    private static volatile GrsBaseInfo sBaseInfo;

    private GrsApi() {
    }

    public static void grsSdkInit(Context context, GrsBaseInfo baseInfo) {
        sBaseInfo = baseInfo;
        Log.i(TAG, "grsSdkInit: " + baseInfo);
    }
}
