/*
 * Quintic ease-out curve (t-1)^5+1: input 0 maps to 0, 0.5 to 0.96875, and 1 to 1.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.animation.Interpolator;

final class QuinticEaseOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        --input;
        return input * input * input * input * input + 1.0f;
    }
}
