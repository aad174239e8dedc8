/*
 * Starts a move animation for each queued MoveInfo in one batch, then empties the batch and drops
 * it from movesList. Every entry is cast to MoveInfo, so an element of any other type fails with
 * ClassCastException.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import java.util.List;

class PendingMoveRunnable implements Runnable {
    final List pendingMoves;
    final HwDefaultItemAnimator animator;

    PendingMoveRunnable(HwDefaultItemAnimator defaultItemAnimator, List moves) {
        this.animator = defaultItemAnimator;
        this.pendingMoves = moves;
    }

    public void run() {
        for (HwDefaultItemAnimator.MoveInfo moveInfo : (List<HwDefaultItemAnimator.MoveInfo>) this.pendingMoves) {
            animator.animateMoveImpl(moveInfo);
        }
        this.pendingMoves.clear();
        this.animator.movesList.remove(this.pendingMoves);
    }
}
