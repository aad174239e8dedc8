/*
 * Tracks the animation of the new holder's view in an item change for the default item animator.
 * Start dispatches the change-starting event for the new holder. End detaches the listener and
 * resets the view to full alpha and zero translation, so the view keeps no leftover offset. It
 * then dispatches change-finished, removes the new holder from the running change list and lets
 * the animator check whether all animations have ended.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

class ChangeNewViewListener extends AnimatorListenerAdapter {
    final HwDefaultItemAnimator animator;
    final HwDefaultItemAnimator.MoveInfo changeInfo;
    final ViewPropertyAnimator viewAnimator;
    final View view;

    ChangeNewViewListener(final HwDefaultItemAnimator animator, final HwDefaultItemAnimator.MoveInfo changeInfo, final ViewPropertyAnimator viewAnimator, final View view) {
        this.animator = animator;
        this.changeInfo = changeInfo;
        this.viewAnimator = viewAnimator;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        this.viewAnimator.setListener(null);
        this.view.setAlpha(1.0f);
        this.view.setTranslationX(0.0f);
        this.view.setTranslationY(0.0f);
        this.animator.dispatchChangeFinished(this.changeInfo.newHolder, false);
        this.animator.mChangeAnimations.remove(this.changeInfo.newHolder);
        this.animator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        this.animator.dispatchChangeStarting(this.changeInfo.newHolder, false);
    }
}
