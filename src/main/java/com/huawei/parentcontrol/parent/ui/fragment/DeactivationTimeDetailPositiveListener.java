/*
 * Reports one analytics event when a dialog button is clicked. The event ID depends on the
 * fragment's isEditMode flag.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.content.DialogInterface;

import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;

public final class DeactivationTimeDetailPositiveListener implements DialogInterface.OnClickListener {
    public final DeactivationTimeDetailFragment fragment;

    public DeactivationTimeDetailPositiveListener(DeactivationTimeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The flag is read at click time, not at construction, so a mode change after this
        // listener is created still picks the right event.
        ReporterUtils.report(fragment.isEditMode ? 282 : 272);
    }
}
