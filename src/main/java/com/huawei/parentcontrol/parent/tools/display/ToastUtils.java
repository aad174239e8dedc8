/*
 * Shows short text messages from any thread by posting the work to the main looper. There, one
 * cached Toast is created on first use and afterwards only gets new text and a new duration before
 * each show. mToast is only touched inside posted runnables, so every access runs on the main
 * thread in post order.
 */
package com.huawei.parentcontrol.parent.tools.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast工具类，在主线程中复用同一个Toast实例显示消息
 */
public final class ToastUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Created lazily and then reused, so a new message replaces the text of the current toast
     * instead of stacking a second one.
     */
    private static Toast mToast;

    private ToastUtils() {
    }

    /**
     * Toast的短消息提示
     *
     * @param context 上下文
     * @param msg     消息内容
     */
    public static void toastShortMsg(final Context context, final String msg) {
        // Null and empty messages are dropped before anything is posted.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        makeAndShowToast(context, msg, Toast.LENGTH_SHORT);
    }

    private static void makeAndShowToast(final Context context, final CharSequence text, final int duration) {

        HANDLER.post(new Runnable() {

            @Override
            public void run() {
                makeToast(context, text, duration);
                mToast.show();
            }
        });
    }

    @SuppressLint("ShowToast")
    private static void makeToast(final Context context, final CharSequence text, final int duration) {
        if (mToast == null) {
            // The application context is kept rather than the caller's, because this static Toast
            // outlives any single screen.
            mToast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            mToast.setDuration(duration);
            mToast.setText(text);
        }
    }
}
