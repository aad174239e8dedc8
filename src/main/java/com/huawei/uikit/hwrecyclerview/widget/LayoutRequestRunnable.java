/*
 * Runnable that requests a new layout of the held recycler view each time it runs, so a layout
 * request can be handed around or queued as a task.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.RecyclerView;

class LayoutRequestRunnable implements Runnable {
    final HwScaleLayoutCallback callback;
    final RecyclerView recyclerView;

    LayoutRequestRunnable(final HwScaleLayoutCallback callback, final RecyclerView recyclerView) {
        this.callback = callback;
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        this.recyclerView.requestLayout();
    }
}
