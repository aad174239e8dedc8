/*
 * Sends each touch on the attached view to the dialog's onTouchHideSoftInput. It returns false so
 * the touch is not consumed and the view still handles it as usual.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

public final class GeoFenceAddressSearchTouchListener implements View.OnTouchListener {
    public final GeoFenceAddressSearchDialog dialog;

    public GeoFenceAddressSearchTouchListener(GeoFenceAddressSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.dialog.onTouchHideSoftInput(view, motionEvent);
        return false;
    }
}
