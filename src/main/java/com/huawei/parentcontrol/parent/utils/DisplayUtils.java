/*
 * Converts dp values to pixels and reads the default display's height and width in pixels; the
 * methods that take a context return 0 for a null context instead of failing.
 */
package com.huawei.parentcontrol.parent.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 手机显示工具类
 */
public class DisplayUtils {
    private static final float NUM_05F = 0.5f;

    private static final String TAG = "DisplayUtils";

    private DisplayUtils() {
    }

    /**
     * dp 转换为 px
     *
     * @param value 原值
     * @return 转换后的值
     */
    public static int dp2px(final int value) {
        // Uses the system resources, so no context is needed.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (value * scale + NUM_05F);
    }

    /**
     * dp 转换为 px
     *
     * @param context 上下文对象
     * @param value 原值
     * @return 转换后的值
     */
    public static int dp2px(Context context, int value) {
        if (context == null) {
            Logger.error(TAG, "dp2px-> get null parameters.");
            return 0;
        }
        // Same rounding as above, but with the density from this context's resources.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + NUM_05F);
    }

    /**
     * 获取屏幕高度
     *
     * @param context 上下文对象
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            Logger.error(TAG, "getScreenHeight -> null context");
            return 0;
        }
        return ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文对象
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            Logger.error(TAG, "getScreenWidth -> null context");
            return 0;
        }
        return ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }
}
