/*
 * Pads an activity's root view so its content stays clear of the curved screen edges, using vendor
 * view classes reached by reflection. fitRingSafeInsets first calls setDisplaySideMode and stops
 * if that fails. It then reads the safe insets and adds their left and right values to the root
 * view's current padding. If those classes cannot be reached, no padding changes.
 */
package com.huawei.parentcontrol.parent.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.huawei.parentcontrol.parent.tools.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 环边安全区
 */
public class DisplaySafeUtils {
    private static final String TAG = "DisplaySafeUtils";

    /**
     * Mode value passed to setDisplaySideMode by reflection.
     */
    private static final int DISPLAY_SIDE_MODE_ALWAYS = 1;

    private static final String METHOD_NAME_DISPLAY_SAFE_INSETS = "getDisplaySafeInsets";

    private static final String CLASS_NAME_DISPLAY_SIZE_UTIL = "com.huawei.android.view.ExtDisplaySizeUtilEx";

    private static final String CLASS_LAYOUT_EX = "com.huawei.android.view.WindowManagerEx$LayoutParamsEx";

    private static final String METHOD_SET_DISPLAY_SIDE_MODE = "setDisplaySideMode";

    private DisplaySafeUtils() {
    }

    /**
     * 环边区域适配
     *
     * @param activity 当前页面
     */
    public static void fitRingSafeInsets(Activity activity) {
        if (activity == null) {
            return;
        }
        boolean success = setDisplaySideMode(activity);
        if (!success) {
            return;
        }
        Rect rect = getDisplaySafeInsets();
        if (rect == null) {
            return;
        }

        // Only the left and right insets are used; top and bottom padding stay as they were.
        int paddingLeft = rect.left;
        int paddingRight = rect.right;
        Logger.debug(TAG, "fitRingSafeInsets>>> paddingRight - " + paddingRight + ";" + "paddingRight - "
            + paddingRight);
        View rootView = null;
        // The root is the first child of the content frame; if there is none, nothing is padded.
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView instanceof ViewGroup) {
            rootView = ((ViewGroup) contentView).getChildAt(0);
        }

        if (rootView != null) {
            // Insets are added to the current padding rather than replacing it, so each call adds
            // them again.
            rootView.setPadding(rootView.getPaddingLeft() + paddingLeft, rootView.getPaddingTop(),
                rootView.getPaddingRight() + paddingRight, rootView.getPaddingBottom());
        }
    }

    /**
     * 环边区域适配
     *
     * @return 返回环边尺寸
     */
    public static Rect getDisplaySafeInsets() {
        Rect rect;
        try {
            // Creates the helper with its no-argument constructor and calls the method with no
            // arguments; any of the caught reflection failures gives an empty Rect, which adds no
            // padding.
            Class<?> displaySizeClass = Class.forName(CLASS_NAME_DISPLAY_SIZE_UTIL);
            Object displaySizeInstance = displaySizeClass.newInstance();
            Method method = displaySizeClass.getMethod(METHOD_NAME_DISPLAY_SAFE_INSETS);
            rect = (Rect) method.invoke(displaySizeInstance);
            Logger.debug(TAG, "getDisplaySafeInsets>>> rect:" + rect);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException
            | InstantiationException exception) {
            rect = new Rect();
        }
        return rect;
    }

    /**
     * 反射动态设置为兼容全面屏
     *
     * @param activity 界面
     * @return 是否设置成功
     */
    public static boolean setDisplaySideMode(Activity activity) {
        if (activity == null) {
            Logger.error(TAG, "setDisplaySideMode fail, activity is null");
            return false;
        }
        try {
            // Wraps the window's current attributes in LayoutParamsEx and sets the mode on it;
            // true means only that the reflective calls did not throw.
            Class<?> layoutClass = Class.forName(CLASS_LAYOUT_EX);
            Object layoutParams =
                layoutClass.getConstructor(WindowManager.LayoutParams.class)
                    .newInstance(activity.getWindow().getAttributes());
            Method method = layoutClass.getMethod(METHOD_SET_DISPLAY_SIDE_MODE, int.class);
            method.invoke(layoutParams, DISPLAY_SIDE_MODE_ALWAYS);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException
            | InstantiationException exception) {
            Logger.error(TAG, "setDisplaySideMode exception");
        }
        return false;
    }
}
