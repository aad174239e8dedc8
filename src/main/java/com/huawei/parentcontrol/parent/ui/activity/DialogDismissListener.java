/*
 * A shared, stateless click listener that closes whichever dialog invoked it; the single INSTANCE
 * can serve as a dialog button handler anywhere.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public static final DialogDismissListener INSTANCE = new DialogDismissListener();

    private DialogDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int defaultValue = ThirdPartyPhoneTipActivity.DEFAULT_VALUE;
        dialogInterface.dismiss();
    }
}
