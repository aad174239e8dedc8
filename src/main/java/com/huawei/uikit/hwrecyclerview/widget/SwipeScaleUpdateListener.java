/*
 * Grows the selected item while a value animator runs. Each frame, the scale is passed to the
 * callback and applied to the view, and the shadow is turned on.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.view.View;

import com.huawei.uikit.hwgraphiceffect.widget.HwShadowEngine;

class SwipeScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwShadowEngine shadowEngine;
    final HwItemTouchHelperEx.Callback callback;
    final View itemView;
    final HwItemTouchHelper helper;
    private static final float RATIO_MULTIPLE = 0.05F;
    private static final float SCALE_INITIAL = 1.0F;

    SwipeScaleUpdateListener(HwItemTouchHelper selectedToSwipedHelper, HwItemTouchHelperEx.Callback callback, View itemView, HwShadowEngine shadowEngine) {
        this.helper = selectedToSwipedHelper;
        this.callback = callback;
        this.itemView = itemView;
        this.shadowEngine = shadowEngine;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The scale is 1 + 0.05 × the animated value. A value running from 0 to 1 scales the item
        // from 1.0 to 1.05, and 0.5 gives 1.025. The value must be a Float, or the cast fails.
        float scale = SCALE_INITIAL + RATIO_MULTIPLE * ((Float) valueAnimator.getAnimatedValue());
        callback.updateSelectedScale(scale);
        itemView.setScaleX(scale);
        itemView.setScaleY(scale);
        // The shadow engine is optional; without one, only the scale changes.
        if (shadowEngine != null) {
            shadowEngine.setShadowEnabled(true);
        }
    }
}
