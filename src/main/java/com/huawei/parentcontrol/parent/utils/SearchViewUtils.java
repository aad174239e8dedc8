/*
 * Animates a search view's start padding alongside another animation, and places the search bar's
 * back icon for the layout direction. playAnimation gets both ends of the padding range from
 * getAnimatorPosition. One end is a dp value from getDefaultSearchViewPadding and the other is the
 * hw_attr_maxPaddingStart dimension, in that order for left-to-right and reversed for
 * right-to-left. An AnimatorSet runs a ValueAnimator of matching duration together with the
 * caller's animator.
 */
package com.huawei.parentcontrol.parent.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SearchView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.barchart.BarChartUtils;

import huawei.android.widget.HwToolbar;

/**
 * SearchView操作时的工具类，用于捎代码。
 */
public class SearchViewUtils {
    private static final String TAG = "SearchViewUtils";
    private static final int PADDING_FOR_P = 12;
    private static final int PADDING_FOR_Q = 16;

    private SearchViewUtils() {
    }

    /**
     * SearchViewStart属性和padding动画
     *
     * @param animator 与padding动画同时播放的动画
     * @param searchView 搜索view
     * @param isRtl 选择动画方向
     * @param context 上下文
     */
    public static void playAnimation(Animator animator, SearchView searchView, boolean isRtl, Context context) {
        if (animator == null || searchView == null || context == null) {
            Logger.warn(TAG, "animator or searchView or context is null");
            return;
        }
        int startAnimatorX = SearchViewUtils.getAnimatorPosition(context, isRtl, true);
        int endAnimatorX = SearchViewUtils.getAnimatorPosition(context, isRtl, false);
        // Top, bottom and end padding are read once here and reapplied on every frame, so only the
        // start padding moves during the animation.
        int paddingTop = searchView.getPaddingTop();
        int paddingBottom = searchView.getPaddingBottom();
        int paddingEnd = searchView.getPaddingEnd();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startAnimatorX, endAnimatorX);
        // getTotalDuration includes the caller animator's start delay and repeats, so the padding
        // change spans the whole of that animation.
        valueAnimator.setDuration(animator.getTotalDuration());
        valueAnimator.setInterpolator(AnimationUtils.loadInterpolator(context,
                android.R.interpolator.fast_out_slow_in));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (valueAnimator == null) {
                    Logger.warn(TAG, "onAnimationUpdate-> get null parameters.");
                    return;
                }
                Object animatedValue = valueAnimator.getAnimatedValue();
                if (animatedValue instanceof Integer) {
                    int animatorPadding = (int)animatedValue;
                    // setPaddingRelative treats start as left in LTR and right in RTL, so one call
                    // covers both directions.
                    searchView.setPaddingRelative(animatorPadding, paddingTop, paddingEnd, paddingBottom);
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // play().with() starts both animators together; starting the set also starts the caller's
        // animator, so the caller must not start it separately.
        animatorSet.play(animator).with(valueAnimator);
        animatorSet.start();
    }

    /**
     * 获取属性动画开始或结束位置
     *
     * @param context 上下文
     * @param isRtl 选择动画方向
     * @param isStartAnimator 是否为开始位置
     * @return 返回位置
     */
    private static int getAnimatorPosition(Context context, boolean isRtl, boolean isStartAnimator) {
        // Left-to-right, the padding grows from the default dp value to the max padding dimension;
        // with isRtl the same two values are used, swapped.
        int position = 0;
        if (isRtl) {
            if (isStartAnimator) {
                position = context.getResources().getDimensionPixelSize(R.dimen.hw_attr_maxPaddingStart);
            } else {
                position = BarChartUtils.dip2px(context, getDefaultSearchViewPadding());
            }
        } else {
            if (isStartAnimator) {
                position = BarChartUtils.dip2px(context, getDefaultSearchViewPadding());
            } else {
                position = context.getResources().getDimensionPixelSize(R.dimen.hw_attr_maxPaddingStart);
            }
        }
        return position;
    }

    /**
     * 设置searchView返回图标位置
     *
     * @param searchView 工具栏
     * @param backImageView 返回图标
     * @param context 上下文
     */
    public static void setBackImgPosition(HwToolbar searchView, ImageView backImageView, Context context) {
        if (searchView == null || backImageView == null || context == null) {
            Logger.warn(TAG, "hwToolbar or backImageView is null");
            return;
        }

        boolean isLtr = searchView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
        if (isLtr) {
            // setX is relative to the icon's parent, so in LTR the icon sits the fixed
            // search_view_back_title gap from the parent's left.
            backImageView.setX(context.getResources().getDimensionPixelSize(R.dimen.search_view_back_title));
        } else {
            // In RTL the icon is mirrored: toolbar x 0, width 1080, icon 72 and a 36 px gap give x
            // 972. The icon must already be laid out, because a width of 0 shifts it right.
            backImageView.setX(searchView.getX() + searchView.getWidth() - backImageView.getWidth()
                - context.getResources().getDimensionPixelSize(R.dimen.search_view_back_title));
        }
    }

    /**
     * 获取默认paddingStart
     *
     * @return 返回内边界值
     */
    private static int getDefaultSearchViewPadding() {
        int defaultPadding = PADDING_FOR_P;
        // P and earlier use 12 dp; later releases use 16 dp.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            defaultPadding = PADDING_FOR_P;
        } else {
            defaultPadding = PADDING_FOR_Q;
        }
        return defaultPadding;
    }
}
