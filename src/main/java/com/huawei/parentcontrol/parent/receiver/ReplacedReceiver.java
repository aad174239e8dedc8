/*
 * After the app package is updated, makes sure a security level is set: if SfpUtils reports none,
 * it sets one through SfpUtils. Any other action is only logged.
 */
package com.huawei.parentcontrol.parent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.SfpUtils;

/**
 * Receiver when app is replaced
 */
public class ReplacedReceiver extends BroadcastReceiver {
    private static final String TAG = "ReplacedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            Logger.error(TAG, "onReceive -> context or intent null.");
            return;
        }

        Logger.info(TAG, "onReceive -> intent.getAction = " + intent.getAction());

        // The action match ignores case, and a null action simply fails the comparison.
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equalsIgnoreCase(intent.getAction())) {
            boolean isSecuritySet = SfpUtils.isSecurityLevelSet(context);
            // The level is set only when missing, so later updates leave an existing level
            // untouched.
            if (!isSecuritySet) {
                Logger.info(TAG, "onReceive -> security level not set.");
                SfpUtils.setSecurityLevel(context);
            }
        }
    }
}
