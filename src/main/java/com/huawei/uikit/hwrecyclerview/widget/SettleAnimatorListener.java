/*
 * Listens to the settle animation of a designated move toward position and hands control to
 * AutoMoveRunnable once it ends. The active flag is shared with that runnable, which reads it to
 * decide whether to keep moving and clears it after each run.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.recyclerview.widget.RecyclerView;

class SettleAnimatorListener extends AnimatorListenerAdapter {
    final HwItemTouchHelperEx helper;
    final RecyclerView.ViewHolder holder;
    final int position;
    final HwLinearLayoutManager layoutManager;
    boolean active = true;

    SettleAnimatorListener(HwItemTouchHelperEx touchHelper, RecyclerView.ViewHolder viewHolder, int targetPosition, HwLinearLayoutManager linearLayoutManager) {
        this.helper = touchHelper;
        this.holder = viewHolder;
        this.position = targetPosition;
        this.layoutManager = linearLayoutManager;
    }

    public void onAnimationCancel(Animator animation) {
        // A cancelled settle goes to the helper's cancel handling instead of posting the move.
        this.helper.handleDesignatedMoveCancel(this.holder, this.position);
    }

    public void onAnimationEnd(Animator animation) {
        AutoMoveRunnable autoMoveHandle = new AutoMoveRunnable(this);
        // The move is posted rather than run inline, so it happens after this animation callback
        // has returned.
        this.helper.recyclerView.post(autoMoveHandle);

        // The shadow is turned off at the end, but only when shadows are enabled on the helper.
        if (this.helper.shadowEnabled) {
            this.helper.shadowEngine.setShadowEnabled(false);
        }
    }
}
