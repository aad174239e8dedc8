/*
 * Reads display-related system settings and framework dimensions: whether the notch area is used,
 * whether a bottom navigation bar is shown, and the heights of the navigation and status bars.
 * Each method that takes a context returns false or 0 when that context is null.
 */
package com.huawei.parentcontrol.parent.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;

/**
 * 刘海屏及系统栏工具类
 *
 */
public class NotchUtils {
    /**
     * NotchUtils的日志标记
     */
    private static final String TAG = "NotchUtils";

    /**
     * layoutInDisplayCutoutMode为LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
     */
    public static final int LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS = 1;

    /**
     * Global setting read by isNavigationBarExist. When the setting is absent, the default 0 makes
     * the bar count as present.
     */
    private static final String KEY_NAVIGATION_BAR_STATUS = "navigationbar_is_min";

    /**
     * 系统中记录是否开启刘海屏的標識位
     */
    private static final String DISPLAY_NOTCH_STATUS = "display_notch_status";

    /**
     * 判断是否开启刘海屏
     *
     * @param context 上下文信息
     * @return true表示开启刘海屏，false表示隐藏刘海屏
     */
    public static boolean getDisplayCutoutStatus(Context context) {
        if (context == null) {
            return false;
        }
        // Any stored value other than 1 gives false. When the setting is missing, the default
        // makes the notch area count as in use.
        ContentResolver contentResolver = context.getContentResolver();

        // 系统中记录是否开启刘海屏，该标志位的默认是为1
        int drawLayoutInCutoutFlag
            = Settings.Secure.getInt(contentResolver, DISPLAY_NOTCH_STATUS, LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);

        // 1表示开启刘海屏，0表示隐藏刘海屏
        return drawLayoutInCutoutFlag == LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }

    /**
     * 判断是否是否需要适配刘海屏
     *
     * @return true表示需要适配，false表示不需要
     */
    public static boolean isNeedFitNotch() {
        // 平板不需要适配
        if (!CommonUtils.IS_TABLET) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否存在底部导航栏
     *
     * @param context 上下文信息
     * @return true表示存在底部导航栏，false表示不存在
     */
    public static boolean isNavigationBarExist(Context context) {
        if (context == null) {
            return false;
        }

        ContentResolver cr = context.getContentResolver();

        // 底部导航栏隐藏，状态为1，否则为0
        return Settings.Global.getInt(cr, KEY_NAVIGATION_BAR_STATUS, 0) == 0;
    }

    /**
     * 获取虚拟导航键高度
     *
     * @param context 上下文信息
     * @return height 底部导航栏高度，context为空时返回0
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            Logger.error(TAG, "getNavigationBarHeight -> context null.");
            return 0;
        }

        int height = 0;
        Resources resources = context.getResources();
        // Looks up the framework's navigation_bar_height dimension by name in the android package
        // and returns it in pixels for the current configuration.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文信息
     * @return 状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int statusHeight = 0;
        try {
            // Loads the internal R$dimen class by reflection. The text of its status_bar_height
            // field is parsed back to an int resource id, which is then resolved to pixels through
            // the app's resources.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            String heightStr = clazz.getField("status_bar_height").get(object).toString();
            int height = Integer.parseInt(heightStr);
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException
            | NoSuchFieldException | NumberFormatException e) {
            // Any of the caught reflection or parsing failures is logged, and statusHeight stays
            // 0.
            Logger.error(TAG, "get status bar exception");
        }
        return statusHeight;
    }
}
