/*
 * Reads extras from an Intent without letting unparcelling errors escape. Every getter returns
 * early on a null intent or an empty key. Each also catches BadParcelableException, which an extra
 * of an unknown class can raise when the bundle is unpacked, and any other Exception. In all these
 * cases it falls back to the caller's default or to null.
 */
package com.huawei.parentcontrol.parent.utils;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Intent操作时，一些方法的工具类，用于捎代码。
 */
public class SafeIntent {
    private static final String TAG = "SafeIntent";

    private SafeIntent() {
    }

    /**
     * 安全的获取intent中的boolean类型数据，可以避免崩溃
     *
     * @param intent 意图
     * @param key 键值
     * @param defaultValue 默认值
     * @return 获取到的值，失败时返回默认值
     */
    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        if (intent == null || TextUtils.isEmpty(key)) {
            // 直接返回默认值
            return defaultValue;
        }

        try {
            // The default comes back both when the key is absent and when reading fails, so the
            // caller sees the two cases as the same.
            return intent.getBooleanExtra(key, defaultValue);
        } catch (BadParcelableException exception) {
            Logger.error(TAG, "getBooleanExtra failed: " + key);
        } catch (Exception exception) {
            Logger.error(TAG, "getBooleanExtra failed get other Exception: " + key);
        }

        return defaultValue;
    }

    /**
     * 安全的获取intent中的全部附加数据，可以避免崩溃
     *
     * @param intent 意图
     * @return 附加数据，失败时返回null
     */
    public static Bundle getExtras(Intent intent) {
        if (intent == null) {
            return null;
        }
        Bundle bundle = null;
        try {
            // null here can mean a null intent, an intent without extras, or a failed read.
            bundle = intent.getExtras();
        } catch (BadParcelableException exception) {
            Logger.error(TAG, "getExtras failed: ");
        } catch (Exception exception) {
            Logger.error(TAG, "getExtras failed get other Exception: ");
        }
        return bundle;
    }

    /**
     * 安全的获取intent中的int类型数据，可以避免崩溃
     *
     * @param intent 意图
     * @param key 键值
     * @param defaultValue 默认值
     * @return 获取到的值，失败时返回默认值
     */
    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        if (intent == null || TextUtils.isEmpty(key)) {
            // 直接返回默认值
            return defaultValue;
        }
        try {
            // As with the boolean getter, a missing key and a failed read both yield defaultValue;
            // an extra stored under another type also reads back as defaultValue.
            return intent.getIntExtra(key, defaultValue);
        } catch (BadParcelableException exception) {
            Logger.error(TAG, "getIntExtra failed: " + key);
        } catch (Exception exception) {
            Logger.error(TAG, "getIntExtra failed get other Exception: " + key);
        }

        return defaultValue;
    }

    /**
     * 安全的获取intent中的Parcelable类型数据，可以避免崩溃
     *
     * @param intent Intent，存储数据的容器
     * @param key String，数据对应的键
     * @return 获取到的数据，失败时返回null
     */
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String key) {
        if (intent == null || TextUtils.isEmpty(key)) {
            return null;
        }

        try {
            // A missing key gives null here as well, so null does not separate absence from a
            // failed read.
            return intent.getParcelableExtra(key);
        } catch (BadParcelableException | ClassCastException exception) {
            Logger.error(TAG, "getParcelableExtra failed: " + key);
        } catch (Exception exception) {
            Logger.error(TAG, "getParcelableExtra failed get other Exception: " + key);
        }

        return null;
    }

    /**
     * 安全的获取intent中的String类型数据，可以避免崩溃
     *
     * @param intent Intent，存储数据的容器
     * @param key String，数据对应的键
     * @return String 如果获取失败，则返回null
     */
    public static String getStringExtra(Intent intent, String key) {
        if (intent == null || TextUtils.isEmpty(key)) {
            return null;
        }

        try {
            // getStringExtra returns null for a missing key too, so a null result cannot tell
            // absence from failure.
            return intent.getStringExtra(key);
        } catch (BadParcelableException exception) {
            Logger.error(TAG, "getStringExtra failed: " + key);
        } catch (Exception exception) {
            Logger.error(TAG, "getStringExtra failed get other Exception: " + key);
        }

        return null;
    }
}
