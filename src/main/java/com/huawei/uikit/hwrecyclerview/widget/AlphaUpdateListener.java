/*
 * Drives the fade of items being deleted from one shared animated value. On each frame it reads
 * the animator's float value and copies it to every entry of the recycler view's delete list whose
 * isDeleting flag is set. The value goes onto the entry's view when there is one, and always into
 * the entry's own stored alpha.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwRecyclerView hwRecyclerView;

    AlphaUpdateListener(final HwRecyclerView hwRecyclerView) {
        this.hwRecyclerView = hwRecyclerView;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            Log.e("HwRecyclerView", "getAlphaListener: onAnimationUpdate: animation is null");
            return;
        }
        // The cast assumes the animator produces float values.
        final float floatValue = (float)valueAnimator.getAnimatedValue();
        for (int i = 0, size = hwRecyclerView.mDeleteItemInfos.size(); i < size; ++i) {
            final HwRecyclerView.VisibleItemInfo visibleItemInfo = (HwRecyclerView.VisibleItemInfo) hwRecyclerView.mDeleteItemInfos.get(i);
            if (visibleItemInfo.isDeleting) {
                final View view = visibleItemInfo.view;
                if (view != null) {
                    view.setAlpha(floatValue);
                }
                visibleItemInfo.setAlpha(floatValue);
            }
        }
    }
}
