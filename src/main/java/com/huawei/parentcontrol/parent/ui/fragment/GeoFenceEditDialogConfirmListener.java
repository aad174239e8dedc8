/*
 * Provides one shared dialog click listener through a private constructor. Its handler uses
 * neither the dialog nor the button index.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.content.DialogInterface;

public final class GeoFenceEditDialogConfirmListener implements DialogInterface.OnClickListener {
    public static final GeoFenceEditDialogConfirmListener INSTANCE = new GeoFenceEditDialogConfirmListener();

    private GeoFenceEditDialogConfirmListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int zero = GeoFenceEditDialog.ZERO;
    }
}
