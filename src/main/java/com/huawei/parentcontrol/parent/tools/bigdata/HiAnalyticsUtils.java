/*
 * Sends analytics events through the HMS HiAnalytics utility. onEvent initialises HMS BI lazily
 * the first time it gets a non-null context, and callers may also call init up front.
 */
package com.huawei.parentcontrol.parent.tools.bigdata;

import android.content.Context;

import com.huawei.hms.support.hianalytics.HiAnalyticsUtil;
import com.huawei.hms.utils.HMSBIInitializer;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.Map;

/**
 * 数据分析工具
 */
public class HiAnalyticsUtils {
    private static final String TAG = "HiAnalyticsUtils";

    /**
     * This flag is set once initBI has run and is never reset, so every later onEvent call skips
     * init.
     */
    private static boolean isInit = false;

    private HiAnalyticsUtils() {
    }

    /**
     * 初始化数据分析工具
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        if (null == context) {
            Logger.error(TAG, "init failed -> get null context");
            return;
        }
        HMSBIInitializer.getInstance(context).initBI();
        isInit = true;
        Logger.warn(TAG, "init success");
    }

    /**
     * 记录事件
     *
     * @param context 上下文
     * @param eventName 事件名称
     * @param hashMap 事件参数
     */
    public static void onEvent(Context context, String eventName, Map<String, String> hashMap) {
        // A null context drops the event with only a warning, before any attempt to initialise.
        if (null == context) {
            Logger.warn(TAG, "onEvent -> get null context : " + eventName);
            return;
        }
        // 未初始化时先初始化
        if (!isInit) {
            init(context);
        }
        // By this point init has run, because its only early return is on a null context, and that
        // case was rejected above.
        HiAnalyticsUtil.getInstance().onNewEvent(context, eventName, hashMap);
    }
}
