/*
 * Follows the translation animation of one moved item for the default item animator. Start
 * dispatches the move-starting event and end dispatches the move-finished event. At the end the
 * listener is also detached, the holder leaves the running move list, and the animator checks
 * whether every animation is over.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

class MoveAnimatorListener extends AnimatorListenerAdapter {
    final HwDefaultItemAnimator animator;
    final int deltaX;
    final int deltaY;
    final View view;
    final ViewPropertyAnimator viewAnimator;
    final RecyclerView.ViewHolder viewHolder;

    MoveAnimatorListener(final HwDefaultItemAnimator animator, final RecyclerView.ViewHolder viewHolder, final int deltaX, final View view, final int deltaY, final ViewPropertyAnimator viewAnimator) {
        this.animator = animator;
        this.viewHolder = viewHolder;
        this.deltaX = deltaX;
        this.view = view;
        this.deltaY = deltaY;
        this.viewAnimator = viewAnimator;
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
        // On cancel only an axis that actually moved is reset, so a zero delta leaves that
        // translation untouched. For example, deltaX 0 and deltaY 48 reset only Y.
        if (this.deltaX != 0) {
            this.view.setTranslationX(0.0f);
        }
        if (this.deltaY != 0) {
            this.view.setTranslationY(0.0f);
        }
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        this.viewAnimator.setListener(null);
        this.animator.dispatchMoveFinished(this.viewHolder);
        this.animator.mMoveAnimations.remove(this.viewHolder);
        this.animator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        this.animator.dispatchMoveStarting(this.viewHolder);
    }
}
