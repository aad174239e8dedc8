/*
 * Reports an item's remove animation back to HwDefaultItemAnimator. The start is dispatched when
 * it begins, and at the end the view is reset and the holder is reported finished.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

class RemoveAlphaListener extends AnimatorListenerAdapter {
    final RecyclerView.ViewHolder holder;
    final ViewPropertyAnimator alphaAnimator;
    final View itemView;
    final HwDefaultItemAnimator animator;

    RemoveAlphaListener(HwDefaultItemAnimator defaultItemAnimator, RecyclerView.ViewHolder viewHolder, ViewPropertyAnimator viewPropertyAnimator,
            View view) {
        this.animator = defaultItemAnimator;
        this.holder = viewHolder;
        this.alphaAnimator = viewPropertyAnimator;
        this.itemView = view;
    }

    public void onAnimationStart(Animator animator) {
        this.animator.dispatchRemoveStarting(holder);
    }

    public void onAnimationEnd(Animator animator) {
        this.alphaAnimator.setListener(null);
        // The removed view can be recycled and bound again, so its alpha goes back to 1 before the
        // holder is released.
        itemView.setAlpha(1.0F);
        this.animator.dispatchRemoveFinished(holder);
        // The holder is dropped from removeAnimations before dispatchFinishedWhenDone runs, so
        // that call no longer counts it as running.
        this.animator.removeAnimations.remove(holder);
        this.animator.dispatchFinishedWhenDone();
    }
}
