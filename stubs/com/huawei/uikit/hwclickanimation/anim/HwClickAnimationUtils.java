// Stand-in for the vendor UI kit's HwClickAnimationUtils: press and release animations that
// shrink a view a little while it is pressed and bring it back when released.
package com.huawei.uikit.hwclickanimation.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public final class HwClickAnimationUtils {
    private static final float PRESSED_SCALE = 0.95f;

    private static final float NORMAL_SCALE = 1.0f;

    private static final long DURATION_MS = 100L;

    private HwClickAnimationUtils() {
    }

    /**
     * Animation for a press: scales the view down from its current size.
     *
     * @param view the pressed view
     * @param type the animation type; this stand-in has a single one
     * @return the animation, not yet started
     */
    public static AnimatorSet getActionDownAnimation(View view, int type) {
        return scaleTo(view, PRESSED_SCALE);
    }

    /**
     * Animation for a release: scales the view back to its normal size.
     *
     * @param view the released view
     * @param type the animation type; this stand-in has a single one
     * @return the animation, not yet started
     */
    public static AnimatorSet getActionUpAnimation(View view, int type) {
        return scaleTo(view, NORMAL_SCALE);
    }

    private static AnimatorSet scaleTo(View view, float scale) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
            ObjectAnimator.ofFloat(view, View.SCALE_Y, scale));
        set.setDuration(DURATION_MS);
        return set;
    }
}
