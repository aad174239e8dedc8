/*
 * Tracks the animation of the old holder's view in an item change. It follows the same steps as
 * the new-view listener, but acts on changeInfo.oldHolder and passes true as the flag. On end it
 * first detaches itself from the view animator, then restores alpha 1 and zero translation. After
 * that it dispatches change-finished, removes the old holder from the running change list and asks
 * the animator to finish when nothing is left.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

class ChangeOldViewListener extends AnimatorListenerAdapter {
    final HwDefaultItemAnimator animator;
    final HwDefaultItemAnimator.MoveInfo changeInfo;
    final ViewPropertyAnimator viewAnimator;
    final View view;

    ChangeOldViewListener(final HwDefaultItemAnimator animator, final HwDefaultItemAnimator.MoveInfo changeInfo, final ViewPropertyAnimator viewAnimator, final View view) {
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
        this.animator.dispatchChangeFinished(this.changeInfo.oldHolder, true);
        this.animator.mChangeAnimations.remove(this.changeInfo.oldHolder);
        this.animator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        this.animator.dispatchChangeStarting(this.changeInfo.oldHolder, true);
    }
}
