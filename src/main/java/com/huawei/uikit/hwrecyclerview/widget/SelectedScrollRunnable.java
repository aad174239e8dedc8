/*
 * Keeps auto-scrolling the list while an item is held by the touch helper, re-posting itself on
 * each animation frame.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SelectedScrollRunnable implements Runnable {

    final HwItemTouchHelperEx helper;

    SelectedScrollRunnable(HwItemTouchHelperEx touchHelper) {
        this.helper = touchHelper;
    }

    @Override
    public void run() {
        // Stops as soon as nothing is selected or scrollIfNecessary reports that no scroll was
        // needed.
        if (this.helper.selected != null && this.helper.scrollIfNecessary()) {
            RecyclerView.ViewHolder viewHolder = this.helper.selected;
            if (viewHolder != null) {
                // After each scroll step the held item may sit over a new target, so a move is
                // checked.
                this.helper.moveIfNecessary(viewHolder);
            }

            // Pending posts of the helper's scrollRunnable are removed before this runnable is
            // posted for the next frame.
            this.helper.recyclerView.removeCallbacks(this.helper.scrollRunnable);
            View view = this.helper.recyclerView;
            int staticValue = a.h.h.m.d;
            view.postOnAnimation(this);
        }
    }
}
