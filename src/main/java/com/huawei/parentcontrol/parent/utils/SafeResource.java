/*
 * Resource getters that catch Resources.NotFoundException and return a fallback instead. The
 * fallback is an empty string for strings, 0 for dimensions, colours and sizes, and null for
 * drawables and string arrays. Only the two getString methods accept a null context; the others
 * call context.getResources() at once and need a non-null context.
 */
package com.huawei.parentcontrol.parent.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 用于捎代码的公共方法，获取资源时捕获资源未找到的异常。
 */
public class SafeResource {
    private static final String TAG = "SafeResource";

    private SafeResource() {
    }

    /**
     * 判空封装，防止崩溃
     *
     * @param context 上下文
     * @param resId 资源Id
     * @return String 返回资源
     */
    public static String getString(Context context, int resId) {
        // The empty string is also the fallback, so an empty result can mean a missing resource or
        // a null context as well as a resource that is really empty.
        String resString = "";
        if (context == null) {
            return resString;
        }
        try {
            resString = context.getString(resId);
        } catch (Resources.NotFoundException exception) {
            Logger.error(TAG, "getString()->>NotFoundException");
        }
        return resString;
    }

    /**
     * 判空封装，防止崩溃
     *
     * @param context 上下文
     * @param resId 资源Id
     * @param formatArgs 资源格式化
     * @return String 返回资源
     */
    public static String getString(Context context, int resId, Object ... formatArgs) {
        String resString = "";
        if (context == null) {
            return resString;
        }
        try {
            // Only NotFoundException is caught. A format string that does not match formatArgs
            // throws IllegalFormatException, which passes through to the caller.
            resString = context.getString(resId, formatArgs);
        } catch (Resources.NotFoundException exception) {
            Logger.error(TAG, "getString()->>NotFoundException");
        }
        return resString;
    }

    /**
     * 判空封装，防止崩溃
     *
     * @param context 上下文
     * @param resId 资源Id
     * @return Drawable 返回资源Id对应的Drawable索引
     */
    public static Drawable getDrawable(Context context, int resId) {
        Drawable drawable = null;
        Resources resources = context.getResources();
        if (resources == null) {
            return drawable;
        }
        try {
            // The context's theme resolves any theme attributes the drawable refers to.
            drawable = resources.getDrawable(resId, context.getTheme());
        } catch (Resources.NotFoundException exception) {
            Logger.error(TAG, "getDrawable()->>NotFoundException");
        }
        return drawable;
    }

    /**
     * 判空封装，防止崩溃
     *
     * @param context 上下文
     * @param resId 资源Id
     * @return float 返回资源尺寸
     */
    public static float getDimension(Context context, int resId) {
        float dimension = 0;
        Resources resources = context.getResources();
        if (resources == null) {
            return dimension;
        }
        try {
            // Raw float value in pixels, scaled by display density for dp and sp units; 10dp gives
            // 30.0 at density 3.
            dimension = resources.getDimension(resId);
        } catch (Resources.NotFoundException exception) {
            Logger.error(TAG, "getDimension()->>NotFoundException");
        }
        return dimension;
    }

    /**
     * 判空封装，防止崩溃
     *
     * @param context 上下文
     * @param resId 资源Id
     * @return int 返回资源尺寸
     */
    public static int getDimensionPixelSize(Context context, int resId) {
        int dimension = 0;
        Resources resources = context.getResources();
        if (resources == null) {
            return dimension;
        }
        try {
            // Unlike getDimension, the value is rounded to whole pixels, and a non-zero size never
            // becomes 0, so 0.4 px gives 1.
            dimension = resources.getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException exception) {
            Logger.error(TAG, "getDimension()->>NotFoundException");
        }
        return dimension;
    }

    /**
     * 判空封装，防止崩溃
     *
     * @param context 上下文
     * @param resId 资源Id
     * @return int 返回资源颜色
     */
    public static int getColor(Context context, int resId) {
        // The fallback 0 is a fully transparent colour, so a missing resource shows as nothing
        // rather than as an error.
        int color = 0;
        Resources resources = context.getResources();
        if (resources == null) {
            return color;
        }
        try {
            color = resources.getColor(resId, context.getTheme());
        } catch (Resources.NotFoundException exception) {
            Logger.error(TAG, "getColor()->>NotFoundException");
        }
        return color;
    }

    /**
     * 判空封装，防止崩溃
     * 获取复数字符串资源，并用一个整数格式化。
     *
     * @param context 上下文
     * @param arrResId 复数资源Id
     * @param number 用于选择复数形式的数量
     * @param resId 格式化参数
     * @return String 返回格式化后的字符串
     */
    public static String getQuantityString(Context context, int arrResId, int number, int resId) {
        String string = "";
        Resources resources = context.getResources();
        if (resources == null) {
            return string;
        }
        try {
            // number picks the plural form, and the fourth argument is the single value formatted
            // into it.
            string = resources.getQuantityString(arrResId, number, resId);
        } catch (Resources.NotFoundException exception) {
            Logger.error(TAG, "getQuantityString()->>NotFoundException");
        }
        return string;
    }

    /**
     * 判空封装，防止崩溃
     *
     * @param context 上下文
     * @param arrResId 资源Id
     * @return String 返回资源常量数组
     */
    public static String[] getStringArray(Context context, int arrResId) {
        String[] stringArray = null;
        Resources resources = context.getResources();
        if (resources == null) {
            return stringArray;
        }
        try {
            // A missing array gives null, not an empty array, so callers must check before
            // indexing.
            stringArray = resources.getStringArray(arrResId);
        } catch (Resources.NotFoundException exception) {
            Logger.error(TAG, "getStringArray()->>NotFoundException");
        }
        return stringArray;
    }
}
