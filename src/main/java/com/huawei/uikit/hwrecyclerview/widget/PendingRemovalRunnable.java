/*
 * Starts removal animations for one queued batch of holders, then empties the batch and drops it
 * from the animator's removalsList.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class PendingRemovalRunnable implements Runnable {
    final List pendingRemovals;
    final HwDefaultItemAnimator animator;

    PendingRemovalRunnable(HwDefaultItemAnimator defaultItemAnimator, List removals) {
        this.animator = defaultItemAnimator;
        this.pendingRemovals = removals;
    }

    public void run() {
        for (RecyclerView.ViewHolder viewHolder : (List<RecyclerView.ViewHolder>) this.pendingRemovals) {
            // animationType 3 removes the item with the scale animation, passing false and no
            // holder list. Every other type uses animateRemoveImpl.
            if (animator.animationType == 3) {
                animator.animateScaleImpl(viewHolder, false, null);
            } else {
                animator.animateRemoveImpl(viewHolder);
            }
        }
        this.pendingRemovals.clear();
        this.animator.removalsList.remove(this.pendingRemovals);
    }
}
