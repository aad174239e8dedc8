/*
 * Reads display sizes and system bar heights for an Activity, and changes how the status and
 * navigation bars are drawn. The size helpers go through getDisplayMetrics, which fills metrics
 * only from an Activity's window manager. The bar-height helpers try a resource value first and
 * fall back to measuring the window. setTransparent colors both system bars and makes the
 * content's child layouts pad for them. setStatusBarTranslucent and setStatusBarVisible switch the
 * decor view's system UI flags and set the status bar color to transparent.
 */
package com.huawei.parentcontrol.parent.tools.display;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import support.logging.text.builder.LogFormatter;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.lang.reflect.Field;

/**
 * 屏幕工具类
 *
 */
public class ScreenUtils {

    private static final String TAG = "ScreenUtils";

    /**
     * 获取屏幕密度
     *
     * @param context 上下文
     * @return float
     */
    public static float getDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    /**
     * Only an Activity supplies a window manager here; for any other context the metrics come back
     * unfilled, with every field left at its default zero.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (context instanceof Activity) {
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }

    /**
     * 获取屏幕的高度
     *
     * @param context 上下文
     * @return int
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // Converts pixels to density-independent units, for example 2340 px at density 3.0 gives
        // 780. With unfilled metrics, 0 divided by 0f is NaN, which the int cast turns into 0.
        return (int)(metrics.heightPixels / metrics.density);
    }

    /**
     * 获取屏幕的高度
     *
     * @param context 上下文
     * @return int
     */
    public static int getScreenHeightPx(Context context) {
        // Returns raw pixels, without the density division done by getScreenHeight.
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * 获取屏幕的宽度
     *
     * @param context 上下文
     * @return int
     */
    public static int getScreenWith(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // Uses the same conversion as getScreenHeight, for example 1080 px at density 3.0 gives
        // 360.
        return (int)(metrics.widthPixels / metrics.density);
    }

    /**
     * 获取通知栏高度
     *
     * @param activity activity
     * @return statusBarHeight
     */
    public static int getStatusBarHeight(Activity activity) {
        if (null == activity) {
            Logger.debug(TAG, "getStatusBarHeight: null == activity");
            return 0;
        }

        int statusBarHeight;
        try {
            // Reads the platform's internal resource id for the status bar height by reflection;
            // field.get takes an instance argument, which is created here.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object instance = clazz.newInstance();
            final String strTag = "status_bar_height";
            Field field = clazz.getField(strTag);
            // The field value is turned into a resource id through its string form, then resolved
            // to pixels against this activity's resources.
            int sHeight = Integer.parseInt(field.get(instance).toString());
            statusBarHeight = activity.getResources().getDimensionPixelOffset(sHeight);
            Logger.debug(TAG, "getStatusBarHeight form reflect, statusBarHeight:"
                + statusBarHeight);
            return statusBarHeight;
        } catch (IllegalAccessException exception) {
            Logger.error(TAG, "IllegalAccessException");
        } catch (InstantiationException exception) {
            Logger.error(TAG, "InstantiationException");
        } catch (NoSuchFieldException exception) {
            Logger.error(TAG, "NoSuchFieldException");
        } catch (ClassNotFoundException exception) {
            Logger.error(TAG, "ClassNotFoundException");
        } catch (IllegalArgumentException exception) {
            Logger.error(TAG, "IllegalArgumentException");
        } catch (Exception exception) {
            // Catches anything not matched above, such as a failed resource lookup; every failure
            // path continues to the window-frame fallback.
            Logger.error(TAG, LogFormatter.builder("Exception ->").append(exception.getClass()).toString());
        }
        Rect frame = new Rect();
        // As a fallback, the top of the window's visible frame marks where content starts below
        // the status bar.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        LogFormatter.logWithValue("getStatusBarHeight form window display frame, statusBarHeight:", statusBarHeight, TAG);

        return statusBarHeight;
    }

    /**
     * 获取应用窗口高度
     *
     * @param context 上下文
     * @return int
     */
    public static int getWindowHeight(Context context) {
        if (null == context) {
            Logger.debug(TAG, "getWindowHeight: null == context");
            return 0;
        }

        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * 获取应用窗口宽度
     *
     * @param context 上下文
     * @return int
     */
    public static int getWindowWidth(Context context) {
        if (null == context) {
            Logger.debug(TAG, "getWindowWidth: null == context");
            return 0;
        }

        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * get action bar height
     *
     * @param activity activity
     * @return action bar 高度
     */
    public static int getActionBarHeight(Activity activity) {
        if (null == activity) {
            Logger.debug(TAG, "getActionBarHeight: null == activity");
            return 0;
        }

        int height = 0;

        // A framework action bar reports its current laid-out height.
        ActionBar actionBar = activity.getActionBar();
        if (null != actionBar) {
            Logger.debug(TAG, "getActionBarHeight: null != actionBar");
            height = actionBar.getHeight();
        } else {
            // Without a framework action bar, a view with the app's action_bar id only shows that
            // one is present. The height then comes from the action_bar_height dimension resource,
            // not from the view. If neither is found, the result is 0.
            final int viewId = R.id.action_bar;
            View view = activity.findViewById(viewId);
            if (null != view) {
                Logger.debug(TAG, "getActionBarHeight: view != null");
                height = activity.getResources().getDimensionPixelOffset(R.dimen.action_bar_height);
            }
        }

        return height;
    }

    /**
     * 状态栏透明
     *
     * @param activity activity
     * @param color    状态栏颜色
     */
    public static void setTransparent(Activity activity, int color) {
        if (activity == null) {
            return;
        }

        // 状态栏透明
        transparentStatusBar(activity, color);
        // Runs after the window flags are changed, so the content children take the system bar
        // insets as padding.
        setRootView(activity);
    }

    private static void setRootView(Activity activity) {
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView == null) {
            return;
        }

        // The content view has to be a ViewGroup; anything else ends the method without changes.
        ViewGroup contentViewGroup = null;
        if (contentView instanceof ViewGroup) {
            contentViewGroup = (ViewGroup) contentView;
        }

        if (contentViewGroup == null) {
            return;
        }

        int count = contentViewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View contentChild = contentViewGroup.getChildAt(i);
            // Only direct children that are ViewGroups are changed. fitsSystemWindows makes them
            // pad for the system bars, and clipToPadding keeps their drawing inside that padding.
            if (contentChild instanceof ViewGroup) {
                contentChild.setFitsSystemWindows(true);
                ((ViewGroup) contentChild).setClipToPadding(true);
            }
        }
    }

    /**
     * 状态栏透明，使状态栏更加沉浸
     *
     * @param activity activity
     */
    @TargetApi(19)
    private static void transparentStatusBar(Activity activity, int color) {
        Window window = activity.getWindow();
        if (window == null) {
            Logger.warn(TAG, "transparentStatusBar -> window null");
            return;
        }
        // setStatusBarColor and setNavigationBarColor take effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent flags cleared, so these flag
        // changes come before the color calls.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
    }

    /**
     * 设置状态栏透明
     *
     * @param act activity
     */
    public static void setStatusBarTranslucent(Activity act) {
        if (act == null) {
            Logger.error(TAG, "setStatusBarTranslucent -> get null activity");
            return;
        }
        // Content is laid out under the status bar in both modes. In light mode LIGHT_STATUS_BAR
        // is added so the status bar icons are drawn dark; in dark mode they stay light.
        int uiVisibility = getDarkModeStatus(act.getBaseContext()) ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        setSystemUiVisibility(act, uiVisibility);
    }

    /**
     * 设置状态栏可见
     *
     * @param act activity
     */
    public static void setStatusBarVisible(Activity act) {
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every system UI flag set earlier, including
        // the fullscreen layout and light status bar flags. The status bar color is still set to
        // transparent.
        setSystemUiVisibility(act, View.SYSTEM_UI_FLAG_VISIBLE);
    }

    private static void setSystemUiVisibility(Activity act, int uiVisibility) {
        if (act == null) {
            return;
        }
        Window window = act.getWindow();
        if (window == null) {
            Logger.error(TAG, "setNavigationBarStatusBarTranslucent -> get null window");
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            Logger.error(TAG, "setNavigationBarStatusBarTranslucent -> get null decorView");
            return;
        }
        decorView.setSystemUiVisibility(uiVisibility);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private static Boolean getDarkModeStatus(Context context) {
        // Masks uiMode down to its night bits. For example, uiMode 0x21 (night yes plus the normal
        // type) masks to 0x20, which counts as dark mode.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
