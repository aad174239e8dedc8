/*
 * A recover animation that decides, at its end, how the previously selected holder is cleaned up.
 * holder is that previously selected holder, which may differ from the view holder passed to the
 * base animation.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;

import androidx.recyclerview.widget.RecyclerView;

class SwipeRecoverAnimation extends HwItemTouchHelperEx.RecoverAnimation {
    final int swipeDirection;
    final RecyclerView.ViewHolder holder;
    final HwItemTouchHelperEx helper;

    SwipeRecoverAnimation(HwItemTouchHelperEx touchHelper, RecyclerView.ViewHolder viewHolder, int animationType, int actionState, float startDx, float startDy, float targetX, float targetY, int swipeDir, RecyclerView.ViewHolder prevSelected) {
        touchHelper.super(viewHolder, animationType, actionState, startDx, startDy, targetX, targetY);
        helper = touchHelper;
        this.swipeDirection = swipeDir;
        this.holder = prevSelected;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // All cleanup is skipped when ended is already true.
        if (!this.ended) {
            // A direction of 0 or below means no swipe, so the view is cleared at once. A positive
            // direction queues the view in pendingCleanup and hands the swipe to
            // postDispatchSwipe.
            if (this.swipeDirection <= 0) {
                this.helper.callback.clearView(this.helper.recyclerView, this.holder);
            } else {
                this.helper.pendingCleanup.add(this.holder.itemView);
                this.isPendingCleanup = true;
                if (this.swipeDirection > 0) {
                    this.helper.postDispatchSwipe(this, this.swipeDirection);
                }
            }

            // If this view was the one drawn on top, the drawing order callback is removed now
            // that its animation is over.
            if (this.helper.overdrawChild == this.holder.itemView) {
                this.helper.removeChildDrawingOrderCallbackIfNecessary(this.holder.itemView);
            }

        }
    }
}
