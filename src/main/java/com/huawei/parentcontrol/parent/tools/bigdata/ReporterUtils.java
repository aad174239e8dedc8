/*
 * Sends analytics events through HiAnalyticsUtils.onEvent, passing the event id as a decimal
 * string and a string-to-string map of extra fields. Before each send, the same payload is logged
 * at debug level as JSON. Overloads without a Context use the context from GlobalContext.
 * reportDailyActive limits event 207 to one send per day of the year.
 */
package com.huawei.parentcontrol.parent.tools.bigdata;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上报工具类
 *
 */
public class ReporterUtils {
    private static final String TAG = "ReporterUtils";

    private static final String SP_DATE = "daily_report_date";

    private ReporterUtils() {
    }

    /**
     * 创建容器保存meta数据
     *
     * @return Map
     */
    public static Map<String, String> createDefaultMap() {
        // A new mutable map is created per call, so entries added by one report never leak into
        // another.
        return new HashMap<>();
    }

    /**
     * 以debug级别输出日志
     *
     * @param eventId event id
     * @param map     map
     */
    private static void logReport(int eventId, Map<String, String> map) {
        Logger.debug(TAG, "report -> " + eventId + ", json=" + new JSONObject(map).toString());
    }

    /**
     * 上报事件
     *
     * @param context 上下文
     * @param eventId 事件ID
     */
    public static void report(Context context, int eventId) {
        Map<String, String> map = createDefaultMap();

        logReport(eventId, map);

        HiAnalyticsUtils.onEvent(context, String.valueOf(eventId), map);
    }

    /**
     * Keeps an in-memory copy of the last reported day. DAY_OF_YEAR runs from 1 to 366, so the
     * initial 0 never matches and the first call in a process always reaches SharedPreferences.
     */
    private static int sLastReportDate = 0;

    /**
     * 上报日活，同一天内只上报一次
     */
    public static void reportDailyActive() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (today == sLastReportDate) {
            return;
        }

        // The persisted day survives process restarts. If today is day 45 and the stored value is
        // 45, the value is cached and nothing is sent; if it is 44, event 207 is sent and 45 is
        // stored.
        int lastReportDate = SharedPreferencesUtils.getIntValue(GlobalContext.getContext(), SP_DATE, 0);
        if (today == lastReportDate) {
            sLastReportDate = lastReportDate;
            return;
        }
        report(207);

        // The day is stored only after the send call returns.
        SharedPreferencesUtils.setIntValue(GlobalContext.getContext(), SP_DATE, today);
        sLastReportDate = today;
    }

    /**
     * 上报事件
     *
     * @param context   上下文
     * @param eventId   事件ID
     * @param extraName 键
     * @param extra     值
     */
    public static void report(Context context, int eventId, String extraName, String extra) {
        Map<String, String> map = createDefaultMap();

        // A missing key or value is only warned about; the event is still sent, with an empty map.
        if (TextUtils.isEmpty(extraName) || TextUtils.isEmpty(extra)) {
            Logger.warn(TAG, "report by key-value, but get empty params, please check.");
        } else {
            map.put(extraName, extra);
        }

        logReport(eventId, map);

        HiAnalyticsUtils.onEvent(context, String.valueOf(eventId), map);
    }

    /**
     * 上报事件
     *
     * @param context 上下文
     * @param eventId 事件ID
     * @param map     数据
     */
    public static void report(Context context, int eventId, Map<String, String> map) {
        // Null or empty input falls back to a fresh empty map, so onEvent never receives null
        // here.
        if (map == null || map.size() == 0) {
            // map为空时使用默认map上报
            report(context, eventId);
        } else {
            logReport(eventId, map);
            HiAnalyticsUtils.onEvent(context, String.valueOf(eventId), map);
        }
    }


    public static void report(int eventId) {
        report(GlobalContext.getContext(), eventId);
    }

    public static void report(int eventId, Map<String, String> map) {
        report(GlobalContext.getContext(), eventId, map);
    }

    public static void report(int eventId, String extraName, String extra) {
        report(GlobalContext.getContext(), eventId, extraName, extra);
    }
}
