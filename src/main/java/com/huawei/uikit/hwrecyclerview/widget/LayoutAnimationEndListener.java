/*
 * Runs when a layout animation ends. It restores every visible item's saved state, refreshes and
 * notifies the adapter, and keeps the item that was first on screen at its old offset. It then
 * clears the animation state and reports success. Nothing happens when visibleItemInfos is null or
 * empty, and in that case no result is sent.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class LayoutAnimationEndListener extends AnimatorListenerAdapter {
    /**
     * Adapter refreshed and fully notified once the animation ends.
     */
    final RecyclerView.Adapter adapter;
    final HwRecyclerView recyclerView;

    LayoutAnimationEndListener(HwRecyclerView hwRecyclerView, RecyclerView.Adapter gVar) {
        this.recyclerView = hwRecyclerView;
        this.adapter = gVar;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        List list = this.recyclerView.visibleItemInfos;
        if (list != null && list.size() != 0) {
            // Captured before restoring and refreshing, so its top offset describes the layout the
            // user last saw.
            View view = this.recyclerView.getFirstVisibleView();
            int size = this.recyclerView.visibleItemInfos.size();
            for (int i6 = 0; i6 < size; i6++) {
                ((HwRecyclerView.VisibleItemInfo) this.recyclerView.visibleItemInfos.get(i6)).restore();
            }
            // The range spans indices 0 through size - 1, one per visible item info; with 5 infos
            // it is 0 to 4.
            HwRecyclerView.refreshItemRange(this.recyclerView, this.adapter, 0, size - 1, false);
            this.adapter.notifyDataSetChanged();
            // Without an anchor view only the state reset and the success report remain, and the
            // report is skipped if no callback is set.
            if (view == null) {
                this.recyclerView.clearAnimationState();
                if (this.recyclerView.resultCallback != null) {
                    this.recyclerView.resultCallback.notifyResult(true);
                    return;
                }
                return;
            }
            // Keep the previously first visible item at the same place after the data refresh.
            int positionByView = this.recyclerView.resultCallback.getPositionByView(view);
            // A negative position is not scrolled to, but the state is still cleared.
            if (positionByView >= 0) {
                this.recyclerView.scrollToPosition(positionByView);
                // The offset is the old top minus the top padding, negated; a top of 40 with
                // padding 10 gives scrollBy(0, -30).
                this.recyclerView.scrollBy(0, -(view.getTop() - this.recyclerView.getPaddingTop()));
            }
            this.recyclerView.clearAnimationState();
            if (this.recyclerView.resultCallback != null) {
                this.recyclerView.resultCallback.notifyResult(true);
            }
        }
    }
}
