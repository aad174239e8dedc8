/*
 * Per-frame listener for the recycler view's spring-back animator. It reports every animated value
 * to onOverScrollRunning and invalidates the view. When chain animation is on, it also applies the
 * change since the previous frame as a chain offset. The first frame's change is measured from the
 * translation the view had when the listener was built.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;

class SpringBackUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwRecyclerView hwRecyclerView;
    int lastTranslation;

    SpringBackUpdateListener(final HwRecyclerView hwRecyclerView) {
        this.hwRecyclerView = hwRecyclerView;
        float translation;
        if (hwRecyclerView.isLayoutVertical()) {
            translation = hwRecyclerView.getTranslationY();
        }
        else {
            translation = hwRecyclerView.getTranslationX();
        }
        this.lastTranslation = (int)translation;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            Log.e("HwRecyclerView", "mSpringBackAnimator: onAnimationUpdate: animation is null");
            return;
        }
        if (hwRecyclerView.isChainAnimationEnabled()) {
            final int currentTranslation = (int)(float)valueAnimator.getAnimatedValue();
            // The offset is last minus current, so moving from 40 to 25 applies 15.
            hwRecyclerView.applyChainOffset(this.lastTranslation - currentTranslation);
            this.lastTranslation = currentTranslation;
        }
        hwRecyclerView.onOverScrollRunning((float)valueAnimator.getAnimatedValue());
        hwRecyclerView.invalidate();
    }
}
