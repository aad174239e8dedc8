/*
 * Tracks scrolling to keep a running vertical total and to start an over-fling once a fling comes
 * to rest. Each scroll step records the last dx and dy, adds dy to mTotalScrollY and calls
 * handleScrolled. A state change resets the total when the list cannot scroll further up. On a
 * change from state 2 to 0, the last step's deltas seed startOverFling. This is skipped if a
 * spring-back is running, over-scroll is off for a scrolling axis, there is no scroller, or
 * over-fling is flagged to skip.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.util.Log;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

class ScrollStateListener extends RecyclerView.OnScrollListener {
    final HwRecyclerView hwRecyclerView;
    private int lastDx;
    private int lastDy;
    private int lastScrollState;
    
    ScrollStateListener(final HwRecyclerView hwRecyclerView) {
        this.hwRecyclerView = hwRecyclerView;
        this.lastScrollState = 0;
        this.lastDx = 0;
        this.lastDy = 0;
    }
    
    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        // When canScrollVertically(-1) is false the top has been reached, so the total is zeroed
        // instead of relying on summed deltas.
        if (!hwRecyclerView.canScrollVertically(-1)) {
            hwRecyclerView.mTotalScrollY = 0;
        }
        final int previousState = this.lastScrollState;
        this.lastScrollState = newState;
        // A fling has just settled.
        if (previousState == 2 && newState == 0) {
            if (hwRecyclerView.mSpringBackAnimator != null) {
                if (hwRecyclerView.mSpringBackAnimator.isRunning()) {
                    return;
                }
            }
            final RecyclerView.LayoutManager layoutManager = hwRecyclerView.getLayoutManager();
            if (layoutManager == null) {
                Log.e("HwRecyclerView", "onScrollStateChanged: call getLayoutManager failed");
                return;
            }
            if (layoutManager.canScrollVertically() && !hwRecyclerView.canOverScrollVertically()) {
                return;
            }
            if (layoutManager.canScrollHorizontally() && !hwRecyclerView.canOverScrollHorizontally()) {
                return;
            }
            final OverScroller overScroller = hwRecyclerView.getOverScroller();
            if (overScroller == null) {
                return;
            }
            if (!hwRecyclerView.mSkipOverFling) {
                hwRecyclerView.startOverFling(overScroller, this.lastDx, this.lastDy, 0L);
            }
        }
    }
    
    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        this.lastDx = dx;
        this.lastDy = dy;
        hwRecyclerView.mTotalScrollY += dy;
        hwRecyclerView.handleScrolled();
    }
}
