package com.huawei.parentcontrol.parent.ui.fragment.callback;

/**
 * Callback for editing geofence data
 *
 */
public interface IEditFenceDataCallback {
    /**
     * callback for update geofence radius
     */
    void setFenceRadius(int radius);

    /**
     * Returns the radius last set through setFenceRadius, in the same units.
     */
    int getFenceRadius();

    /**
     * close input dialog
     */
    void closeDialog();
}
