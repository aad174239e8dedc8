/*
 * Hands a result Bundle to onComplete, posted to the constructing thread's looper when it had one,
 * otherwise called directly inside finish; setStop blocks deliveries made afterwards.
 */
package com.huawei.cloudservice.opensdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hwid.core.utils.log.HwLog;

public abstract class ResReqHandler implements Runnable{
    private Bundle result = null;
    boolean enabled = true;
    private Handler handler = null;

    public ResReqHandler() {
        // A thread without a looper gets no Handler, so finish then calls onComplete synchronously
        // on the caller's thread.
        if (Looper.myLooper() != null) {
            handler = new Handler();
        }
    }

    public final void finish(Bundle bundle) {
        try {
            // Stored before posting so run can read it when the callback fires.
            result = bundle;
            if (enabled) {
                if (handler != null) {
                    handler.post(this);
                } else {
                    onComplete(bundle);
                }
            }
        } catch (Throwable t) {
            HwLog.d("ResReqHandler", "Throwable", true);
        }
    }

    @Override
    public final void run() {
        onComplete(result);
    }

    public abstract void onComplete(Bundle bundle);

    public final void setStop() {
        enabled = false;
    }
}
