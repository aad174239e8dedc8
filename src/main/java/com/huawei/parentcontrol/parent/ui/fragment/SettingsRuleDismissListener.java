/*
 * A shared, stateless dialog click listener. It reports one fixed analytics event and then
 * dismisses the dialog, whichever button was pressed.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.content.DialogInterface;

import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;

public final class SettingsRuleDismissListener implements DialogInterface.OnClickListener {
    public static final SettingsRuleDismissListener INSTANCE = new SettingsRuleDismissListener();

    private SettingsRuleDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int skipYes = SettingsRuleFragment.SKIP_YES;
        ReporterUtils.report(334);
        // The event is reported before the dialog is dismissed.
        dialogInterface.dismiss();
    }
}
