/*
 * Provides one shared dialog click listener through a private constructor. Its handler uses
 * neither the dialog nor the button index.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.content.DialogInterface;

public final class GeoFenceEditDialogCancelListener implements DialogInterface.OnClickListener {
    public static final GeoFenceEditDialogCancelListener INSTANCE = new GeoFenceEditDialogCancelListener();

    private GeoFenceEditDialogCancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int zero = GeoFenceEditDialog.ZERO;
    }
}
