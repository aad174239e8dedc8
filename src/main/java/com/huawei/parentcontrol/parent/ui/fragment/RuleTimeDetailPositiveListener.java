/*
 * Reports one analytics event when a dialog button is clicked. The event ID depends on the
 * fragment's isEditMode flag.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.content.DialogInterface;

import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;

public final class RuleTimeDetailPositiveListener implements DialogInterface.OnClickListener {
    public final RuleTimeDetailFragment fragment;

    public RuleTimeDetailPositiveListener(RuleTimeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The flag is read at click time, so a mode change after this listener is created is
        // reflected.
        ReporterUtils.report(fragment.isEditMode ? 245 : 234);
    }
}
