/*
 * Forwards an over-scroll animator's start and end to the recycler view's onOverScrollStart and
 * onOverScrollEnd. Because a cancelled animator still sends its end callback, onOverScrollEnd also
 * runs after a cancel.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RecyclerOverScrollListener extends AnimatorListenerAdapter {
    final HwRecyclerView hwRecyclerView;

    RecyclerOverScrollListener(final HwRecyclerView hwRecyclerView) {
        this.hwRecyclerView = hwRecyclerView;
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        hwRecyclerView.onOverScrollEnd();
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        hwRecyclerView.onOverScrollStart();
    }
}
