/*
 * Stand-in for the vendor analytics reporter: an event is logged and dropped, nothing is sent.
 */
package com.huawei.hms.support.hianalytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class HiAnalyticsUtil {
    private static final String TAG = "HiAnalyticsUtil";

    private static final HiAnalyticsUtil INSTANCE = new HiAnalyticsUtil();

    private HiAnalyticsUtil() {
    }

    public static HiAnalyticsUtil getInstance() {
        return INSTANCE;
    }

    public void onNewEvent(Context context, String eventName, Map<String, String> params) {
        Log.d(TAG, "event " + eventName + " " + params);
    }
}
