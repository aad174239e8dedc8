/*
 * Reports whether the running platform API level is Marshmallow (23) or newer.
 */
package com.huawei.parentcontrol.parent.tools.common;

import android.os.Build;

/**
 * 系统版本判断工具类
 */
public class VersionUtils {
    private VersionUtils() {
    }

    public static boolean hasM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
