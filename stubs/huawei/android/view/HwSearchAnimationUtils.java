/*
 * Stand-in for the vendor ROM's search-bar animations: the search field below the action bar moves
 * up into the toolbar's place while the toolbar slides away and the mask fades in, and back again
 * on cancel. The animators are returned unstarted.
 */
package huawei.android.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class HwSearchAnimationUtils {
    private static final long DURATION_MS = 300L;

    private HwSearchAnimationUtils() {
    }

    /**
     * Animates the search field up into the toolbar's place.
     *
     * @param context the context
     * @param actionBarView a view above the toolbar that slides away with it, or null
     * @param toolbar the toolbar
     * @param searchView the search field
     * @param maskLayer the mask over the content
     * @param searchViewHolder the layout holding the search field
     * @param backView the back button (it stays in place)
     * @return the animator, or null without a toolbar
     */
    public static Animator getSearchBelowActionBarSearchAnimator(Context context, View actionBarView,
            View toolbar, View searchView, View maskLayer, View searchViewHolder, View backView) {
        if (toolbar == null) {
            return null;
        }
        float rise = -toolbar.getHeight();
        List<Animator> parts = new ArrayList<>();
        parts.add(ObjectAnimator.ofFloat(toolbar, View.TRANSLATION_Y, 0f, rise));
        if (actionBarView != null) {
            parts.add(ObjectAnimator.ofFloat(actionBarView, View.TRANSLATION_Y, 0f, rise));
        }
        if (searchViewHolder != null) {
            parts.add(ObjectAnimator.ofFloat(searchViewHolder, View.TRANSLATION_Y, 0f, rise));
        }
        if (maskLayer != null) {
            parts.add(ObjectAnimator.ofFloat(maskLayer, View.ALPHA, 0f, 1f));
        }
        return together(parts);
    }

    /**
     * Animates the search field back below the toolbar.
     *
     * @param context the context
     * @param toolbar the toolbar
     * @param searchView the search field
     * @param maskLayer the mask over the content
     * @param searchViewHolder the layout holding the search field
     * @param backView the back button (it stays in place)
     * @return the animator, or null without a toolbar
     */
    public static Animator getSearchBelowActionBarCancelAnimator(Context context, View toolbar,
            View searchView, View maskLayer, View searchViewHolder, View backView) {
        if (toolbar == null) {
            return null;
        }
        List<Animator> parts = new ArrayList<>();
        parts.add(ObjectAnimator.ofFloat(toolbar, View.TRANSLATION_Y, toolbar.getTranslationY(), 0f));
        if (searchViewHolder != null) {
            parts.add(ObjectAnimator.ofFloat(searchViewHolder, View.TRANSLATION_Y,
                searchViewHolder.getTranslationY(), 0f));
        }
        if (maskLayer != null) {
            parts.add(ObjectAnimator.ofFloat(maskLayer, View.ALPHA, maskLayer.getAlpha(), 0f));
        }
        return together(parts);
    }

    private static Animator together(List<Animator> parts) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(parts);
        set.setDuration(DURATION_MS);
        return set;
    }
}
