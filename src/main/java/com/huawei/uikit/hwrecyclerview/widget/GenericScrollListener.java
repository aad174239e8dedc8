/*
 * Passes scroll amounts from a generic event detector to the recycler view: each onScrollBy hands
 * the x and y amounts to performScroll and returns its result unchanged.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.MotionEvent;

import com.huawei.uikit.hwunifiedinteract.widget.HwGenericEventDetector;

class GenericScrollListener implements HwGenericEventDetector.OnScrollListener {
    final HwRecyclerView hwRecyclerView;

    GenericScrollListener(final HwRecyclerView hwRecyclerView) {
        this.hwRecyclerView = hwRecyclerView;
    }

    @Override
    public boolean onScrollBy(final float scrollX, final float scrollY, final MotionEvent motionEvent) {
        return hwRecyclerView.performScroll(scrollX, scrollY);
    }
}
