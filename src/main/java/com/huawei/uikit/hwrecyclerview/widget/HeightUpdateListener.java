/*
 * Shrinks the heights of deleting items as a shared animator advances. For each deleting entry
 * with positive total and original heights, the animated value times the total gives a shrink
 * amount. Once that amount passes the entry's start offset, the new height is offset plus original
 * minus shrink, with zero as the lower limit. Changes accumulate through updateHeight into one
 * delta, and afterwards the height-update runnable runs, if it is set.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwRecyclerView hwRecyclerView;

    HeightUpdateListener(final HwRecyclerView hwRecyclerView) {
        this.hwRecyclerView = hwRecyclerView;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            Log.e("HwRecyclerView", "getHeightListener: onAnimationUpdate: animation is null");
            return;
        }
        final float floatValue = (float)valueAnimator.getAnimatedValue();
        final int size = hwRecyclerView.mDeleteItemInfos.size();
        int heightDelta = 0;
        for (int i = 0; i < size; ++i) {
            final HwRecyclerView.VisibleItemInfo visibleItemInfo = (HwRecyclerView.VisibleItemInfo) hwRecyclerView.mDeleteItemInfos.get(i);
            if (visibleItemInfo.isDeleting) {
                if (visibleItemInfo.heightTotal > 0 && visibleItemInfo.heightOriginal > 0) {
                    final int shrinkHeight = (int)(visibleItemInfo.heightTotal * floatValue);
                    // The item only starts to shrink once the animated height passes its start offset.
                    if (shrinkHeight > visibleItemInfo.heightStartOffset) {
                        if (visibleItemInfo.view == null) {
                            Log.e("HwRecyclerView", "getHeightListener: view is null.");
                            continue;
                        }
                        // Example: total 300, original 120, offset 60 and value 0.5 give a shrink
                        // of 150 and a height of 60+120-150 = 30. At value 0.75 the shrink is 225
                        // and the height would be -45, so the entry goes to 0.
                        final int newHeight = visibleItemInfo.heightStartOffset + visibleItemInfo.heightOriginal - shrinkHeight;
                        if (newHeight <= 0) {
                            // Only an entry still above zero is set to 0, so an already collapsed
                            // item adds nothing further to the delta.
                            if (visibleItemInfo.currentHeight > 0) {
                                heightDelta = visibleItemInfo.updateHeight(0, heightDelta);
                            }
                            continue;
                        }
                        heightDelta = visibleItemInfo.updateHeight(newHeight, heightDelta);
                    }
                    continue;
                }
                Log.e("HwRecyclerView", "getHeightListener: mHeightTotal or mHeightOriginal is invalid.");
            }
        }
        if (hwRecyclerView.mHeightUpdateRunnable != null) {
            hwRecyclerView.mHeightUpdateRunnable.run();
        }
    }
}
