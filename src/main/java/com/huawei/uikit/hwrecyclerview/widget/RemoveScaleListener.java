/*
 * Tracks the scale-and-fade removal of an item. It dispatches the remove start, cancels both
 * linked animators on cancel, and on end restores the view and reports the holder finished to
 * HwDefaultItemAnimator. The animator's removeAnimator is shared state, and this listener sets it
 * to null on both cancel and end.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

class RemoveScaleListener extends AnimatorListenerAdapter {
    final RecyclerView.ViewHolder holder;
    final Animator itemAnimator;
    final ViewPropertyAnimator viewAnimator;
    final View itemView;
    final HwDefaultItemAnimator animator;

    RemoveScaleListener(HwDefaultItemAnimator defaultItemAnimator, RecyclerView.ViewHolder viewHolder, Animator itemAnimator,
            ViewPropertyAnimator viewPropertyAnimator, View view) {
        this.animator = defaultItemAnimator;
        this.holder = viewHolder;
        this.itemAnimator = itemAnimator;
        this.viewAnimator = viewPropertyAnimator;
        this.itemView = view;
    }

    public void onAnimationStart(Animator animator) {
        this.animator.dispatchRemoveStarting(holder);
    }

    public void onAnimationCancel(Animator animator) {
        // Cancelling the paired animator and the shared removeAnimator stops every part of the
        // removal, so no part keeps running alone.
        itemAnimator.cancel();
        if (this.animator.removeAnimator != null) {
            this.animator.removeAnimator.cancel();
            this.animator.removeAnimator = null;
        }
    }

    public void onAnimationEnd(Animator animator) {
        // Cleared first, so nothing later tries to cancel an animator that has already ended.
        this.animator.removeAnimator = null;
        this.viewAnimator.setListener(null);
        // Alpha and both scales go back to 1, because the view can be recycled for another item.
        itemView.setAlpha(1.0F);
        itemView.setScaleX(1.0F);
        itemView.setScaleY(1.0F);
        this.animator.dispatchRemoveFinished(holder);
        this.animator.removeAnimations.remove(holder);
        this.animator.dispatchFinishedWhenDone();
    }
}
