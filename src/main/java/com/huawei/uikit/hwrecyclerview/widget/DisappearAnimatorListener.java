/*
 * Finishes a disappear animation. When the animator ends, it removes each shown item's drawable
 * from its view overlay and marks the overlay hidden. It then clears the recycler view's animation
 * state and reports the outcome through resultCallback. A null visibleItemInfos list reports
 * false; otherwise true is reported even when some items lacked an overlay or a drawable.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.ViewGroupOverlay;

class DisappearAnimatorListener extends AnimatorListenerAdapter {
    final HwRecyclerView recyclerView;

    DisappearAnimatorListener(HwRecyclerView hwRecyclerView) {
        this.recyclerView = hwRecyclerView;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        if (this.recyclerView.visibleItemInfos == null) {
            Log.e("HwRecyclerView", "getDisappearAnimatorListener: onAnimationEnd: mVisibleItemInfos is null");
            // Without the item list there is nothing to detach, so the state is still reset before
            // failure is reported.
            this.recyclerView.clearAnimationState();
            this.recyclerView.resultCallback.notifyResult(false);
            return;
        }
        int size = this.recyclerView.visibleItemInfos.size();
        for (int i2 = 0; i2 < size; i2++) {
            HwRecyclerView.VisibleItemInfo visibleItemInfo = (HwRecyclerView.VisibleItemInfo) this.recyclerView.visibleItemInfos.get(i2);
            if (visibleItemInfo.isOverlayShown) {
                ViewGroupOverlay viewGroupOverlay = visibleItemInfo.viewOverlay;
                if (viewGroupOverlay == null || visibleItemInfo.animDrawable == null) {
                    Log.w("HwRecyclerView", "getDisappearAnimatorListener: onAnimationEnd: mViewOverlay/mAnimDrawable is null.");
                } else {
                    viewGroupOverlay.remove(visibleItemInfo.animDrawable);
                }
                // Cleared even when removal was skipped, so the alpha update listener stops
                // touching this item.
                visibleItemInfo.isOverlayShown = false;
            }
        }
        // State is reset only after every overlay is detached, and before the callback hears the
        // result.
        this.recyclerView.clearAnimationState();
        this.recyclerView.resultCallback.notifyResult(true);
    }
}
