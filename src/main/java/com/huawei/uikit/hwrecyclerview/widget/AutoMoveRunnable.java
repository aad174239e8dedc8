/*
 * Finishes or advances a designated move after its settle animation ends, reading all of its state
 * from the SettleAnimatorListener that posted it.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.RecyclerView;

class AutoMoveRunnable implements Runnable {
    final SettleAnimatorListener settleListener;

    AutoMoveRunnable(SettleAnimatorListener autoMoveHandle) {
        this.settleListener = autoMoveHandle;
    }

    public void run() {
        int adapterPosition = this.settleListener.helper.designatedHolder.getAdapterPosition();
        int first = settleListener.layoutManager.findFirstVisibleItemPosition();
        int last = settleListener.layoutManager.findLastVisibleItemPosition();
        int position = settleListener.position;
        // Stops when any of these holds: the target is strictly inside the visible range, the move
        // is no longer active, the holder has no adapter position, or the holder already sits at
        // the target. For example, with first 3, last 9 and target 5, the move stops.
        if ((position > first && position < last) || !settleListener.active || (adapterPosition < 0) || (adapterPosition == position)) {
            settleListener.helper.pendingDesignatedMove = null;
            settleListener.helper.select((RecyclerView.ViewHolder) null, 0);
            settleListener.helper.designatedHolder.setIsRecyclable(true);
            settleListener.helper.designatedHolder = null;
        } else {
            settleListener.helper.callback.onMove(settleListener.helper.recyclerView, adapterPosition, position);
            // Reposts itself. Since active is cleared below, the next run takes the finishing
            // branch unless active has been set true again in between.
            settleListener.helper.recyclerView.post(this);
        }

        settleListener.active = false;
    }
}
