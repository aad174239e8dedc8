/*
 * Runs one batch of queued change animations, then empties the batch and removes it from the
 * animator's changesList.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import java.util.Iterator;
import java.util.List;

class PendingChangeRunnable implements Runnable {
    final List pendingChanges;
    final List changeHolders;
    final HwDefaultItemAnimator animator;

    PendingChangeRunnable(HwDefaultItemAnimator defaultItemAnimator, List changes, List holders) {
        this.animator = defaultItemAnimator;
        this.pendingChanges = changes;
        this.changeHolders = holders;
    }

    public void run() {
        boolean first = true;
        Iterator iterator = this.pendingChanges.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            // Entries that are not ChangeInfo are skipped, because the list is untyped.
            if (!(next instanceof HwDefaultItemAnimator.ChangeInfo)) {
                continue;
            }
            HwDefaultItemAnimator.ChangeInfo changeInfo = (HwDefaultItemAnimator.ChangeInfo) next;
            // Any animationType other than 1 uses the scale animation, and only the first entry
            // receives changeHolders. Type 1 animates from the recorded from and to coordinates
            // instead.
            if (animator.animationType != 1) {
                animator.animateScaleImpl(changeInfo.holder, true, first ? this.changeHolders : null);
            } else {
                animator.animateChangeImpl(changeInfo.holder, changeInfo.fromX, changeInfo.fromY, changeInfo.toX,
                        changeInfo.toY);
            }
            first = false;
        }
        // Clearing the batch and detaching it means it cannot be run again through changesList.
        this.pendingChanges.clear();
        this.animator.changesList.remove(this.pendingChanges);
    }
}
