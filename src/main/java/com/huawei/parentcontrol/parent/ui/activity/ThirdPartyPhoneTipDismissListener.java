/*
 * Finishes the ThirdPartyPhoneTipActivity it was constructed with whenever the dialog it listens
 * to is dismissed, so closing the tip dialog also closes that activity.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.DialogInterface;

/**
 *
 * Third party phone tip activity finish
 *
 */
public final class ThirdPartyPhoneTipDismissListener implements DialogInterface.OnDismissListener {
    public final ThirdPartyPhoneTipActivity activity;

    public ThirdPartyPhoneTipDismissListener(final ThirdPartyPhoneTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.finish();
    }
}
