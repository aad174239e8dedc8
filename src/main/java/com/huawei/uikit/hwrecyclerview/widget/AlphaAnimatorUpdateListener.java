/*
 * Fades the overlay drawables of the recycler view's visible items by copying the animator's
 * current integer value into the alpha of each shown item's drawable on every frame. It only reads
 * the shared visibleItemInfos list. When that list, the animator or a drawable is missing, it logs
 * and changes nothing for that case.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

class AlphaAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Owner whose visibleItemInfos list is read again on each frame, so changes to the list take
     * effect mid-animation.
     */
    final HwRecyclerView recyclerView;

    AlphaAnimatorUpdateListener(HwRecyclerView hwRecyclerView) {
        this.recyclerView = hwRecyclerView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (this.recyclerView.visibleItemInfos == null) {
            Log.e("HwRecyclerView", "startDisappearAnimator: onAnimationUpdate: mVisibleItemInfos is null");
        } else if (valueAnimator == null) {
            Log.e("HwRecyclerView", "addUpdateListener: onAnimationUpdate: animation is null");
        } else {
            // The animator must produce Integer values, or this cast throws;
            // BitmapDrawable.setAlpha expects 0 to 255.
            int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
            int size = this.recyclerView.visibleItemInfos.size();
            for (int i2 = 0; i2 < size; i2++) {
                HwRecyclerView.VisibleItemInfo visibleItemInfo = (HwRecyclerView.VisibleItemInfo) this.recyclerView.visibleItemInfos.get(i2);
                // Items whose overlay flag is cleared, for example by the disappear listener, are
                // left alone.
                if (visibleItemInfo.isOverlayShown) {
                    BitmapDrawable bitmapDrawable = visibleItemInfo.animDrawable;
                    if (bitmapDrawable != null) {
                        bitmapDrawable.setAlpha(intValue);
                    } else {
                        Log.w("HwRecyclerView", "startDisappearAnimator: onAnimationUpdate: mAnimDrawable is null.");
                    }
                }
            }
        }
    }
}
