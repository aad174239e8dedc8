/*
 * Bridges an item's add animation back to HwDefaultItemAnimator. The start is dispatched when the
 * animation begins. At the end, the holder is reported finished, taken out of addAnimations, and
 * the animator's finished check is run. A cancel only restores full alpha, because Animator still
 * delivers the end callback after a cancel.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

class AddAlphaListener extends AnimatorListenerAdapter {

    final RecyclerView.ViewHolder holder;
    final View itemView;
    final ViewPropertyAnimator viewAnimator;
    final HwDefaultItemAnimator animator;

    AddAlphaListener(HwDefaultItemAnimator defaultItemAnimator, RecyclerView.ViewHolder viewHolder, View view, ViewPropertyAnimator viewPropertyAnimator) {
        this.animator = defaultItemAnimator;
        this.holder = viewHolder;
        this.itemView = view;
        this.viewAnimator = viewPropertyAnimator;
    }

    public void onAnimationStart(Animator animator1) {
        this.animator.dispatchAddStarting(this.holder);
    }

    public void onAnimationCancel(Animator animator1) {
        itemView.setAlpha(1.0F);
    }

    public void onAnimationEnd(Animator animator1) {
        // The view's ViewPropertyAnimator is reused for later animations, so this listener is
        // detached before anything else happens.
        this.viewAnimator.setListener(null);
        this.animator.dispatchAddFinished(this.holder);
        this.animator.addAnimations.remove(this.holder);
        this.animator.dispatchFinishedWhenDone();
    }
}
