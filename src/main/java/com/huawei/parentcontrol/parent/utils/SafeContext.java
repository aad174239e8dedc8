/*
 * Wraps dialog show and dismiss and activity and service starts, so that null arguments, finishing
 * activities and the exceptions these platform calls commonly throw are logged and absorbed
 * instead of crashing. No method returns a result, so callers cannot tell a skipped or failed call
 * from one that happened.
 */
package com.huawei.parentcontrol.parent.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Context使用工具类
 */
public class SafeContext {
    private static final String TAG = "SafeContext";

    private SafeContext() {
    }

    /**
     * 安全的显示弹窗
     *
     * @param context 上下文
     * @param dialog 弹窗
     */
    public static void showDialogSafety(Context context, Dialog dialog) {
        // A non-Activity context, such as the application context, passes this check but then
        // skips the dialog without any log line.
        if (context == null || dialog == null) {
            return;
        }
        // 判断上下文是否为未结束的Activity，以及弹窗是否已显示
        if (context instanceof Activity && !((Activity)context).isFinishing() && !dialog.isShowing()) {
            try {
                // BadTokenException is thrown when the activity's window token is no longer valid,
                // for example after its window is gone.
                dialog.show();
            } catch (WindowManager.BadTokenException badToken) {
                Logger.error(TAG, "showDialogSafety WindowManager.BadTokenException");
            }
        }
    }

    /**
     * 安全的关闭弹窗
     *
     * @param context 上下文
     * @param dialog 弹窗
     */
    public static void closeDialogSafety(Context context, Dialog dialog) {
        if (context == null || dialog == null) {
            return;
        }
        // 判断上下文是否为未结束的Activity，以及弹窗是否已显示
        if (context instanceof Activity && !((Activity)context).isFinishing()
            && dialog.isShowing()) {
            try {
                // dismiss throws IllegalArgumentException when the dialog's view is no longer
                // attached to the window manager.
                dialog.dismiss();
            } catch (IllegalArgumentException illegalArgument) {
                Logger.error(TAG, "closeDialogSafety IllegalArgumentException");
            }
        }
    }

    /**
     * 安全的启动activity
     *
     * @param context 上下文
     * @param intent 意图
     * @param tag 日志打印字段
     */
    public static void startActivity(Context context, Intent intent, String tag) {
        try {
            if (context == null) {
                Logger.error(TAG, tag + " context is null");
                return;
            }
            // tag only labels the log lines. ActivityNotFoundException, thrown when no activity
            // matches the intent, is the only exception caught.
            context.startActivity(intent);
        } catch (ActivityNotFoundException notFound) {
            Logger.error(TAG, tag + " not find");
        }
    }

    /**
     * 安全的启动服务
     *
     * @param context 上下文
     * @param intent 意图
     */
    public static void startServices(Context context, Intent intent) {
        try {
            if (context == null || intent == null) {
                Logger.error(TAG, "context or intent is null");
                return;
            }
            // On recent Android releases, starting a service while the app is in the background
            // throws IllegalStateException. That exception and any other Exception end in a log
            // line.
            context.startService(intent);
        } catch (SecurityException securityException) {
            Logger.error(TAG, "startServices SecurityException");
        } catch (IllegalStateException illegalStateException) {
            Logger.error(TAG, "startServices IllegalStateException");
        } catch (Exception exception) {
            Logger.error(TAG, "startServices Exception");
        }
    }
}
