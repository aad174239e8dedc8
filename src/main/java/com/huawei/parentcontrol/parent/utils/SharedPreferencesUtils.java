/*
 * Wraps the app's default SharedPreferences in typed getters and setters that tolerate a null
 * Context. On a null Context, getters return a fallback ("", false, the given default, 0 or -1)
 * and setters write nothing. Writes use apply(), so the in-memory value changes at once and the
 * disk write happens later.
 */
package com.huawei.parentcontrol.parent.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 应用默认SharedPreferences文件的读写工具类
 */
public class SharedPreferencesUtils {
    private static final String TAG = "SharedPreferencesUtils";

    private static final String KEY_GUIDE_SHOWED = "guide_showed";

    private SharedPreferencesUtils() {
    }

    /**
     * A null context logs an error and yields null, and every caller here checks for that before
     * use.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            Logger.error(TAG, "getPreferences -> context is null");
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getStringValue(Context context, String key) {
        SharedPreferences sp = getPreferences(context);
        // A missing key and a null context both give "", so the two cases cannot be told apart.
        return sp == null ? "" : sp.getString(key, "");
    }

    public static void setStringValue(Context context, String key, String value) {
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static boolean getBooleanValue(Context context, String key) {
        SharedPreferences sp = getPreferences(context);
        // An unset key reads as false.
        return sp != null && sp.getBoolean(key, false);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static int getIntValue(Context context, String key, int defValue) {
        SharedPreferences sp = getPreferences(context);
        // The default also applies when the context is null.
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static void setIntValue(Context context, String key, int value) {
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    /**
     * Alias of getIntValue with a default of 0.
     */
    public static int getIntegerValue(Context context, String key) {
        return getIntValue(context, key, 0);
    }

    public static void setIntegerValue(Context context, String key, int value) {
        setIntValue(context, key, value);
    }

    /**
     * 未保存时返回-1
     */
    public static long getLongValue(Context context, String key) {
        SharedPreferences sp = getPreferences(context);
        // A stored -1 cannot be told from an unset key.
        return sp == null ? -1L : sp.getLong(key, -1L);
    }

    public static void setLongValue(Context context, String key, long value) {
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    /**
     * 删除默认xml文件中的key
     */
    public static void deleteKeyOfDefaultXml(Context context, String key) {
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            // Removes only this key, and other entries in the file stay.
            sp.edit().remove(key).apply();
        }
    }

    public static boolean getGuideShowed(Context context) {
        return getBooleanValue(context, KEY_GUIDE_SHOWED);
    }
}
