/*
 * Listens to one item's add or move view animation and reports its lifecycle back to the default
 * item animator. On end it detaches itself and dispatches the finished event. It then drops the
 * holder from the matching running list, moves or adds as chosen by isMove, and asks the animator
 * to check whether all work is done. On cancel it stops a linked animator and, for moves, any
 * pending animators, then restores full alpha and scale.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class AddMoveAnimatorListener extends AnimatorListenerAdapter {
    final HwDefaultItemAnimator animator;
    final Animator cancelAnimator;
    final boolean isMove;
    /**
     * A raw list whose elements are read as Animator; it may be null and is only consulted when
     * isMove is true.
     */
    final List pendingAnimators;
    final View view;
    final ViewPropertyAnimator viewAnimator;
    final RecyclerView.ViewHolder viewHolder;

    AddMoveAnimatorListener(final HwDefaultItemAnimator animator, final RecyclerView.ViewHolder viewHolder, final Animator cancelAnimator, final boolean isMove, final List pendingAnimators, final View view, final ViewPropertyAnimator viewAnimator) {
        this.animator = animator;
        this.viewHolder = viewHolder;
        this.cancelAnimator = cancelAnimator;
        this.isMove = isMove;
        this.pendingAnimators = pendingAnimators;
        this.view = view;
        this.viewAnimator = viewAnimator;
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
        this.cancelAnimator.cancel();
        if (this.isMove) {
            final List pendingAnimators = this.pendingAnimators;
            if (pendingAnimators != null) {
                for (final Animator pendingAnimator : (List<Animator>) pendingAnimators) {
                    pendingAnimator.cancel();
                }
            }
        }
        // Resetting alpha and scale to 1 leaves the view in its resting look, whatever stage the
        // cancelled animation had reached.
        this.view.setAlpha(1.0f);
        this.view.setScaleX(1.0f);
        this.view.setScaleY(1.0f);
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        this.viewAnimator.setListener(null);
        if (this.isMove) {
            this.animator.dispatchMoveFinished(this.viewHolder);
            this.animator.mMoveAnimations.remove(this.viewHolder);
            this.animator.dispatchFinishedWhenDone();
            return;
        }
        this.animator.dispatchAddFinished(this.viewHolder);
        this.animator.mAddAnimations.remove(this.viewHolder);
        this.animator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        this.animator.dispatchMoveStarting(this.viewHolder);
    }
}
