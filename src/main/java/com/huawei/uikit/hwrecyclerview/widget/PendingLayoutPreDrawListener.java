/*
 * Runs a deferred pre-draw update once per request. Before a frame, if the recycler view has
 * flagged the update and has children, updateOnPreDraw runs and the flag is cleared. Returning
 * true lets the frame draw in every case.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.ViewTreeObserver;

class PendingLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final HwRecyclerView hwRecyclerView;

    PendingLayoutPreDrawListener(final HwRecyclerView hwRecyclerView) {
        this.hwRecyclerView = hwRecyclerView;
    }

    @Override
    public boolean onPreDraw() {
        if (hwRecyclerView.mNeedPreDrawUpdate && hwRecyclerView.getChildCount() > 0) {
            hwRecyclerView.updateOnPreDraw();
            hwRecyclerView.mNeedPreDrawUpdate = false;
        }
        return true;
    }
}
