/*
 * Delivers onSwiped for a swipe's recover animation, waiting until the list is idle.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.RecyclerView;

class DeferredSwipeRunnable implements Runnable {
    final int direction;
    final HwItemTouchHelperEx helper;
    final HwItemTouchHelperEx.RecoverAnimation holder;

    DeferredSwipeRunnable(HwItemTouchHelperEx touchHelper, HwItemTouchHelperEx.RecoverAnimation recoverAnimation, int swipeDirection) {
        this.helper = touchHelper;
        this.holder = recoverAnimation;
        this.direction = swipeDirection;
    }

    @Override
    public void run() {
        // The swipe is dropped silently when the list is gone or detached, when the recover
        // animation has ended, or when the holder no longer has an adapter position (-1).
        if (this.helper.recyclerView != null && this.helper.recyclerView.isAttachedToWindow() && !this.holder.ended && this.holder.viewHolder.getAdapterPosition() != -1) {
            RecyclerView.ItemAnimator itemAnimator = this.helper.recyclerView.getItemAnimator();
            // While item animations or other recover animations are running, the check is retried
            // on a later post, so onSwiped waits for both to stop.
            if ((itemAnimator == null || !itemAnimator.isRunning(null)) && !this.helper.hasRunningRecoverAnim()) {
                this.helper.callback.onSwiped(this.holder.viewHolder, direction);
            } else {
                this.helper.recyclerView.post(this);
            }

        }
    }
}
