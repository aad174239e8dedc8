/*
 * Reports failure diagnostics through RadarUtil. reportRadarLog builds a map with short keys 0 to
 * 2 holding the app version, the failed phase and the reason, then passes it to reportRadar.
 * reportRadar opens an event stream for the ID, attaches the parameters, sends the event and
 * closes the stream. isAndroidVersionOverP always returns true, so parameters always go through
 * getParamsForP, which renames the short keys to their string labels before setParamForP. The
 * setParam branch does not run.
 */
package com.huawei.parentcontrol.parent.tools.bigdata;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 雷达上报
 */
public class RadarReporter {
    private static final String TAG = "RadarReporter";

    /**
     * 雷达事件ID
     */
    public static final int EVENT_BASE_ID = 907145001;

    /**
     * 表示APK版本信息的参数
     */
    public static final String E907145001_APK_VERSION_VARCHAR_P = "APK Version";

    /**
     * Short index 0 maps to the "APK Version" label in getParamsForP. Indices 0, 1 and 2 are the
     * only keys that method translates.
     */
    public static final short E907145001_APK_VERSION_VARCHAR = 0;

    /**
     * 表示失败阶段的参数
     */
    public static final String E907145001_FAILED_PHASE_INT_P = "Failed phase";

    public static final short E907145001_FAILED_PHASE_INT = 1;

    /**
     * 表示错误原因的参数
     */
    public static final String E907145001_REASON_INT_P = "Reason";

    public static final short E907145001_REASON_INT = 2;

    /**
     * 登录失败时判定错误环节
     */
    public static final String FAILED_PHASE_LOGIN = "login is failed";

    /**
     * These phase strings are passed as the failed-phase value in reportRadarLog, not used as
     * keys.
     */
    public static final String FAILED_PHASE_LOGIN_DESC = "parent login don't return RSP_SUCCESS";

    public static final String FAILED_PHASE_REQCMD_FAILED = "create the request to whole PDU failed!";

    public static final String FAILED_PHASE_NETWORK = "Network is failed";

    public static final String FAILED_PHASE_NETWORK_REQUEST = "request location url disconnected!";

    public static final String FAILED_PHASE_BASECOM_FAILED = "create base PDU is failed!";

    public static final String FAILED_PHASE_PUSH_SERVER = "message donot arrive to push server";

    private RadarReporter() {
    }

    /**
     * 获取应用的版本信息。
     *
     * @param context 上下文
     * @return 应用的版本信息
     */
    public static String getApkSelfVersion(Context context) {
        // A null context gives an empty string, while a missing package gives null. reportRadarLog
        // stores either one as the version without checking it.
        if (null == context) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "NameNotFoundException ->>");
            return null;
        }
    }

    /**
     * 将事件参数由short转为字符串作为key。
     *
     * @param params 待上报的参数
     * @return 参数Map，以{@code String}为key
     */
    private static HashMap<String, Object> getParamsForP(HashMap<Short, Object> params) {
        // Null params give an empty map, so the stream still receives a parameter set with no
        // entries.
        if (null == params) {
            return new HashMap<>();
        }
        HashMap<String, Object> map = new HashMap<>();
        // 以short为index的参数遍历
        Iterator<Map.Entry<Short, Object>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Short, Object> entry = it.next();
            // A null key in params would throw here when it is unboxed to short.
            short key = entry.getKey();
            Object val = entry.getValue();
            String parameterKey = null;
            // 根据short类型，判断参数的key。
            switch (key) {
                case E907145001_APK_VERSION_VARCHAR:
                    parameterKey = E907145001_APK_VERSION_VARCHAR_P;
                    break;
                case E907145001_FAILED_PHASE_INT:
                    parameterKey = E907145001_FAILED_PHASE_INT_P;
                    break;
                case E907145001_REASON_INT:
                    parameterKey = E907145001_REASON_INT_P;
                    break;
                // Keys other than 0 to 2 are logged and dropped. For example, {0:"1.0", 5:x}
                // produces only {"APK Version":"1.0"}.
                default:
                    Logger.error(TAG, "getParamsForP ->> error");
                    break;
            }
            // 如果参数key不为空，将对应的val添加到map中
            if (null != parameterKey) {
                map.put(parameterKey, val);
            }
        }
        return map;
    }

    /**
     * 上报雷达信息。<br>
     * P版本或者更高版本，需要以字符串作为key；其他版本，以short作为key。
     *
     * @param eventId 雷达事件ID
     * @param params 待上报的参数
     */
    public static void reportRadar(int eventId, HashMap<Short, Object> params) {
        RadarUtil.RadarEventStream stream = RadarUtil.openEventStream(eventId);
        // If no stream opens, nothing is sent and the caller is not told.
        if (null == stream) {
            return;
        }
        if (isAndroidVersionOverP()) {
            stream.setParamForP(getParamsForP(params));
        } else {
            stream.setParam(params);
        }
        // Each call opens and closes its own stream, so no stream is shared between reports.
        RadarUtil.sendEvent(stream);
        RadarUtil.closeEventStream(stream);
    }

    /**
     * 雷达上报错误信息
     *
     * @param failedPhase failed phase是哪一点出错
     * @param reason 具体错误原因，由调用方提供
     */
    public static void reportRadarLog(String failedPhase, String reason) {
        // Trace: reportRadarLog(FAILED_PHASE_NETWORK, "timeout") builds {0: version, 1: "Network
        // is failed", 2: "timeout"}. getParamsForP turns that into {"APK Version": version,
        // "Failed phase": "Network is failed", "Reason": "timeout"}.
        HashMap<Short, Object> params = new HashMap<Short, Object>();
        // 获取应用的版本信息
        String version = getApkSelfVersion(GlobalContext.getContext());
        params.put(E907145001_APK_VERSION_VARCHAR, version);
        // 上报错误环节参数
        params.put(E907145001_FAILED_PHASE_INT, failedPhase);
        params.put(E907145001_REASON_INT, reason);
        // 开启Event流，上报数据，并且关闭流。
        reportRadar(EVENT_BASE_ID, params);
    }

    /**
     * 是否按P或者更高版本的方式上报。
     *
     * @return 固定返回true
     */
    private static boolean isAndroidVersionOverP() {
        return true;
    }
}
