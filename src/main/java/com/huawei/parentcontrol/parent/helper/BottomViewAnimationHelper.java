/*
 * Animates the child views of a SwipeLayout's bottom view while the surface is dragged open, past
 * its open point and into a delete. A drag listener turns each drag event into a stage and, based
 * on that stage, the touch state and the swipe mode, moves the items by recomputing the gaps
 * between them, fades the other items, scales the delete item and advances its DeleteDrawable
 * progress. Layout measurements are taken on the first drag and taken again after
 * notifyConfigurationChanged. The value, alpha and scale animators run together as one set and
 * share start and end margin, alpha and scale fields. Releasing past the limit in non-linkage mode
 * runs a separate delete animator that slides the surface away, calls the delete listener and
 * blocks further drags until resetDeleteFlag.
 */
package com.huawei.parentcontrol.parent.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.huawei.drawable.delete.DeleteDrawable;

import huawei.android.widget.SwipeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Animates the items of a swipe layout's bottom view while it is dragged and deleted.
 *
 */
public class BottomViewAnimationHelper {
    /**
     * Tolerance for float comparisons of alpha and scale values.
     */
    private static final float ACCURACY = 0.00001f;

    private static final int ALPHA_ANIMATION_TIME = 50;

    private static final int ANIMATION_TIME = 200;

    private static final int BINARY_CUT = 2;

    /**
     * Used both as the rounding offset added before casting float positions to int and as the
     * half-way point of the delete drawable's progress.
     */
    private static final float COMPENSATION = 0.5f;

    private static final int DELETE_TIME = 400;

    /**
     * In the viscous layout the delete item's gap grows by distance / 6, and the other five sixths
     * are spread over the remaining gaps.
     */
    private static final int FOLLOW_RATE = 6;

    private static final float SCALE_END = 1.2f;

    private static final float SCALE_START = 1.05f;

    /**
     * Stage values are ordered so that comparisons such as stage <= STAGE_OPEN or stage >=
     * STAGE_LIMIT group several statuses together.
     */
    private static final int STAGE_ALL = 5;

    private static final int STAGE_CLOSE = 0;

    private static final int STAGE_LIMIT = 4;

    private static final int STAGE_MIDDLE = 1;

    private static final int STAGE_OPEN = 2;

    private static final int STAGE_VISCOUS = 3;

    private int mActionModeThreshold;

    /**
     * Sum of all original gaps; initItemLimit then subtracts the delete item's gap, so it becomes
     * the denominator for the proportional shares of the other gaps.
     */
    private int mAllItemMargin;

    /**
     * Target and origin gaps for the interpolating animators, one entry per gap and of fixed size
     * once initItemLimit has run.
     */
    private List<Float> mAllStageEndMargins;

    private List<Float> mAllStageStartMargins;

    private ValueAnimator mAlphaAnimator;

    /**
     * Content edge on the drag side; only the open limit, which is offset from it by the drag
     * distance, is used to measure the drag distance.
     */
    private int mCloseLimit;

    /**
     * Last alpha written by the alpha animator, so the next fade can start from where the previous
     * one stopped.
     */
    private float mCurrentAlpha;

    private View mCurrentBottomView;

    private View mDelItemView;

    /**
     * Index of the delete item among the bottom view's children; mDelMarginIndex is the index of
     * its gap, and the margin lists have one more entry than there are items.
     */
    private int mDelItemViewIndex;

    private int mDelMarginIndex;

    private ValueAnimator mDeleteAnimator;

    private DeleteDrawable mDeleteDrawable;

    private int mDragDistance;

    private SwipeLayout.DragEdge mDragEdge;

    private float mEndAlpha;

    private boolean mIsTouched;

    private OnDeleteListener mListener;

    private int mOpenLimit;

    /**
     * Stage seen on the previous drag event, used to detect transitions between stages.
     */
    private int mPreStage = STAGE_CLOSE;

    private ValueAnimator mScaleAnimator;

    private float mScaleEnd;

    private float mScaleStart;

    private float mStartAlpha;

    private View mSurfaceView;

    private int mSurfaceViewEndPos;

    private int mSurfaceViewStartPos;

    private SwipeLayout mSwipeLayout;

    private ValueAnimator mValueAnimator;

    private List<View> mItemViews = new ArrayList<>();

    private AnimatorSet mAnimatorSet = new AnimatorSet();

    /**
     * Gaps measured from layout: for n items, n leading gaps plus one trailing gap.
     */
    private List<Integer> mOriginMargins = new ArrayList<>();

    /**
     * Gaps that updateItemsPosition applies to the items; every animation writes here.
     */
    private List<Float> mCurrentMargins = new ArrayList<>();

    private int mDeleteAnimatorTime = DELETE_TIME;

    private int mAnimationTime = ANIMATION_TIME;

    private int mAlphaAnimationTime = ALPHA_ANIMATION_TIME;

    private int mScaleAnimationTime = ANIMATION_TIME;

    private boolean mIsRTLMode = false;

    private boolean mIsDeleteAnimationStarted = false;

    private boolean mIsOrientationChanged = false;

    private boolean mIsInitialized = false;

    /**
     * Registers the drag listener and builds the four animators; the value, alpha and scale
     * animators are combined into one set so they start and cancel together, while the delete
     * animator runs on its own.
     */
    public BottomViewAnimationHelper(Context context, SwipeLayout swipeLayout) {
        mSwipeLayout = swipeLayout;
        mSwipeLayout.addOnDragListener(mOnDragListener);

        initAnimation(context);
        initAnimationListener();
        initAlphaAnimation();
        initAlphaAnimationListener();
        initScaleAnimator(context);
        initScaleAnimationListener();
        initDeleteAnimator(context);
        initDeleteAnimationListener();

        mAnimatorSet.playTogether(mValueAnimator, mAlphaAnimator, mScaleAnimator);
    }

    /**
     * Computes the layout reached at the limit stage: the delete item's gap is set so the item is
     * centred in the bottom view, and the space left after the widths of all items except the last
     * is shared among the other gaps in proportion to their original sizes. Example: bottom width
     * 300 and delete icon width 60 give a gap of 120; other widths of 80 leave 40; original gaps
     * of 20 and 60 (total 80) become 10 and 30.
     */
    private void computeLimitItemMargin(List<Float> margins) {
        float delItemMargin = mCurrentBottomView.getWidth() / 2f - mDelItemView.getWidth() / 2f;
        margins.set(mDelMarginIndex, delItemMargin);

        int delItemWidth = 0;
        for (int i = 0; i < mItemViews.size() - 1; i++) {
            delItemWidth += mItemViews.get(i).getWidth();
        }
        float width = delItemMargin - delItemWidth;
        for (int i = 0; i < mOriginMargins.size(); i++) {
            if (i == mDelMarginIndex) {
                continue;
            }

            margins.set(i, (float) mOriginMargins.get(i) / mAllItemMargin * width);
        }
    }

    /**
     * Sets the delete item's scale linearly, from 1 at distance 0 to mScaleEnd at the action-mode
     * threshold, and keeps the drawable progress in step.
     */
    private void computeScaleSpringBack(int distance) {
        float factor = (mScaleEnd - 1) * distance / mActionModeThreshold + 1;
        mDelItemView.setScaleX(factor);
        mDelItemView.setScaleY(factor);

        updateDeleteProgress(factor);
    }

    /**
     * Builds the viscous layout, whose gaps together grow by exactly the drag distance so the
     * items keep pace with the surface. Example: distance 60 adds 10 to the delete gap, and the
     * other 50 is split by share, so a gap of 20 out of a total of 80 gains 12.5.
     */
    private void computeViscousItemMargin(int distance, List<Float> margins) {
        float res = (float) distance / FOLLOW_RATE;

        for (int i = 0; i < mOriginMargins.size(); i++) {
            float oldMargin = mOriginMargins.get(i);
            if (i == mDelMarginIndex) {
                margins.set(i, oldMargin + res);
                continue;
            }
            float percent = oldMargin / mAllItemMargin;
            float offset = ((float) distance - res) * percent;

            margins.set(i, oldMargin + offset);
        }
    }

    /**
     * Scale grows linearly from 1 at distance 0 to SCALE_START at the action-mode threshold; for
     * example, half the threshold gives 1.025. The result is not clamped beyond the threshold.
     */
    private float computeViscousItemScale(int distance) {
        float res = (SCALE_START - 1) * distance / mActionModeThreshold + 1;
        return res;
    }

    /**
     * Returns empty when the bottom view has no children to pick from or when the index is past
     * the last child.
     */
    private Optional<View> getDelView(int index) {
        if (!(mCurrentBottomView instanceof ViewGroup)) {
            return Optional.empty();
        }

        ViewGroup viewGroup = (ViewGroup) mCurrentBottomView;
        if (index >= viewGroup.getChildCount()) {
            return Optional.empty();
        }

        return Optional.of(viewGroup.getChildAt(index));
    }

    /**
     * Any status not listed, including Close, maps to STAGE_CLOSE.
     */
    private int getValue(SwipeLayout.Status status) {
        int value;
        switch (status) {
            case Open:
                value = STAGE_OPEN;
                break;
            case Middle:
                value = STAGE_MIDDLE;
                break;
            case Viscous:
                value = STAGE_VISCOUS;
                break;
            case Limit:
                value = STAGE_LIMIT;
                break;
            case Full:
                value = STAGE_ALL;
                break;
            case Close:
            default:
                value = STAGE_CLOSE;
                break;
        }

        return value;
    }

    /**
     * Runs a linear 0 to 1 fraction; the listener maps it onto the current alpha start and end
     * values.
     */
    private void initAlphaAnimation() {
        mAlphaAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAlphaAnimator.setInterpolator(new LinearInterpolator());
        mAlphaAnimator.setDuration(mAlphaAnimationTime);
    }

    private void initAlphaAnimationListener() {
        mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                if (!(animation.getAnimatedValue() instanceof Float)) {
                    return;
                }

                float val = ((Float) animation.getAnimatedValue()).floatValue();
                // Maps the fraction onto mStartAlpha..mEndAlpha and applies it to every item
                // except the delete item, which stays opaque.
                val = (mEndAlpha - mStartAlpha) * val + mStartAlpha;

                mCurrentAlpha = val;
                for (int i = 0, size = mItemViews.size(); i < size; i++) {
                    if (i == mDelItemViewIndex) {
                        continue;
                    }
                    mItemViews.get(i).setAlpha(val);
                }
            }
        });
    }

    private void initAnimation(Context context) {
        mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        // framework interpolator resource
        Interpolator interpolator =
                AnimationUtils.loadInterpolator(context, 34078893);
        mValueAnimator.setInterpolator(interpolator);
        mValueAnimator.setDuration(mAnimationTime);
    }

    private void initAnimationListener() {
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                if (!(animation.getAnimatedValue() instanceof Float)) {
                    return;
                }

                float val = ((Float) animation.getAnimatedValue()).floatValue();
                // Margins are moved here only while the finger is down; after release,
                // updateValueAnimation applies the animated fraction itself.
                if (mIsTouched) {
                    updateCurrentMargin(val);
                    updateItemsPosition();
                }
            }
        });
    }

    private void initDeleteAnimationListener() {
        mDeleteAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                if (!(animation.getAnimatedValue() instanceof Float)) {
                    return;
                }

                float val = ((Float) animation.getAnimatedValue()).floatValue();
                updateSurfaceAndBottomView(val);

                // The end margins are recomputed on each frame because the bottom view is relaid
                // out wider as the surface slides, which keeps the delete item centred in it.
                computeLimitItemMargin(mAllStageEndMargins);
                for (int i = 0; i < mAllStageStartMargins.size(); i++) {
                    float start = mAllStageStartMargins.get(i);
                    float end = mAllStageEndMargins.get(i);

                    float factor = start + (end - start) * val;
                    mCurrentMargins.set(i, factor);
                }

                updateItemsPosition();
            }
        });

        mDeleteAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mListener != null) {
                    // The flag is set only when a listener is present; once set, onDrag ignores
                    // all events until resetDeleteFlag clears it.
                    mIsDeleteAnimationStarted = true;
                    mListener.onDelete(mSwipeLayout);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
    }

    private void initDeleteAnimator(Context context) {
        mDeleteAnimator = ValueAnimator.ofFloat(0f, 1f);
        // framework interpolator resource
        Interpolator interpolator =
                AnimationUtils.loadInterpolator(context, 34078893);
        mDeleteAnimator.setInterpolator(interpolator);
        mDeleteAnimator.setDuration(mDeleteAnimatorTime);
    }

    /**
     * Must run after initItemView, because both the delete index and the gap measurements depend
     * on the collected item views.
     */
    private void initItemLimit() {
        initOriginMargin();

        updateDelItemIndex();

        Optional<View> viewOpt = getDelView(mDelItemViewIndex);
        if (!viewOpt.isPresent()) {
            return;
        }

        mDelItemView = viewOpt.get();

        // get delete icon drawable
        if (mDelItemView instanceof ImageView) {
            Drawable drawable = ((ImageView) mDelItemView).getDrawable();
            if (drawable instanceof DeleteDrawable) {
                mDeleteDrawable = (DeleteDrawable) drawable;
            }
        }

        // Removes the delete gap from the total, so the proportional shares of the other gaps add
        // up to one.
        if (mDelMarginIndex >= 0 && mDelMarginIndex < mOriginMargins.size()) {
            mAllItemMargin -= mOriginMargins.get(mDelMarginIndex);
        }

        int size = mOriginMargins.size();
        // Arrays.asList over a new Float array gives fixed-size lists of nulls; set works on them,
        // and each entry is written before it is read.
        mAllStageStartMargins = Arrays.asList(new Float[size]);
        mAllStageEndMargins = Arrays.asList(new Float[size]);
    }

    private void initItemView() {
        if (!(mCurrentBottomView instanceof ViewGroup)) {
            return;
        }

        ViewGroup viewGroup = (ViewGroup) mCurrentBottomView;
        mItemViews.clear();
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            mItemViews.add(view);
        }
    }

    private void initLimitStatus() {
        mSurfaceView = mSwipeLayout.getSurfaceView();
        mCurrentBottomView = mSwipeLayout.getCurrentBottomView();
        mDragDistance = mSwipeLayout.getDragDistance();
        mActionModeThreshold = mSwipeLayout.getActionModeThreshold();

        if (mSurfaceView == null) {
            return;
        }

        if (mCurrentBottomView == null) {
            return;
        }

        // For a right drag edge the bottom view sits at the right, so the open limit lies the drag
        // distance inward from the right padding; for a left edge it lies outward from the left
        // padding.
        if (mDragEdge == SwipeLayout.DragEdge.Right) {
            mCloseLimit = mSwipeLayout.getMeasuredWidth() - mSwipeLayout.getPaddingRight();
            mOpenLimit = mCloseLimit - mDragDistance;
        } else {
            mCloseLimit = mSwipeLayout.getPaddingLeft();
            mOpenLimit = mCloseLimit + mDragDistance;
        }

        String lang = Locale.getDefault().getLanguage();
        // Right-to-left layout is assumed only when the default locale's language is "ar".
        if ("ar".equals(lang)) {
            mIsRTLMode = true;
        } else {
            mIsRTLMode = false;
        }

        // mIsInitialized is set only here, so if the surface or bottom view was null the
        // measurement is tried again on the next drag.
        initItemView();
        initItemLimit();
        mIsInitialized = true;
    }

    private void initOriginMargin() {
        mOriginMargins.clear();
        mCurrentMargins.clear();
        mAllItemMargin = 0;
        // In left-to-right mode each gap is the space from the previous item's right edge (or 0)
        // to this item's left edge, followed by the trailing space up to the bottom view's width.
        // Example: width 200 with items at 20..60 and 100..140 gives gaps 20, 40 and 60, a total
        // of 120. In right-to-left mode the same is measured from the right edge.
        if (!mIsRTLMode) {
            int start = 0;
            for (View view : mItemViews) {
                int margin = view.getLeft() - start;
                mAllItemMargin += margin;
                mOriginMargins.add(margin);
                mCurrentMargins.add((float) margin);

                start = view.getRight();
            }

            int margin = mCurrentBottomView.getWidth() - start;
            mOriginMargins.add(margin);
            mCurrentMargins.add((float) margin);
            mAllItemMargin += margin;
        } else {
            int start = mCurrentBottomView.getWidth();
            for (View view : mItemViews) {
                int margin = start - view.getRight();
                mAllItemMargin += margin;
                mOriginMargins.add(margin);
                mCurrentMargins.add((float) margin);

                start = view.getLeft();
            }

            mOriginMargins.add(start);
            mCurrentMargins.add((float) start);
            mAllItemMargin += start;
        }
    }

    private void initScaleAnimationListener() {
        mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                if (!(animation.getAnimatedValue() instanceof Float)) {
                    return;
                }

                float value = ((Float) animation.getAnimatedValue()).floatValue();
                updateScaleWithFactor(value);
            }
        });
    }

    private void initScaleAnimator(Context context) {
        mScaleAnimator = ValueAnimator.ofFloat(0f, 1f);
        // framework interpolator resource
        Interpolator interpolator =
                AnimationUtils.loadInterpolator(context, 34078893);
        mScaleAnimator.setInterpolator(interpolator);
        mScaleAnimator.setDuration(mScaleAnimationTime);
    }

    /**
     * Copies the on-screen gaps into the given list so that interpolation starts from where the
     * items are now.
     */
    private void initStartMargins(List<Float> margins) {
        for (int i = 0; i < mCurrentMargins.size(); i++) {
            margins.set(i, mCurrentMargins.get(i));
        }
    }

    private boolean isNeedInit() {
        if (!mIsInitialized) {
            return true;
        }

        // Consumes the configuration flag, so one change causes exactly one re-measurement.
        if (mIsOrientationChanged) {
            mIsOrientationChanged = false;
            return true;
        }

        return false;
    }

    /**
     * The stage is recorded after handling, so the next event can tell whether it crossed into or
     * out of the limit.
     */
    private void processLimitAnimation(boolean touched, int distance, int stage) {
        if (touched) {
            processLimitHandleDown(distance, stage);
        } else {
            processLimitHandleUp(distance, stage);
        }

        mPreStage = stage;
    }

    private void processLimitHandleDown(int distance, int stage) {
        // Coming from the viscous stage or lower means the limit was just entered: linkage mode
        // only follows the drag, while other modes animate to the centred layout, scale the delete
        // item to SCALE_END and fade the other items to 0.
        if (mPreStage <= STAGE_VISCOUS) {
            if (mSwipeLayout.getSwipeMode() == SwipeLayout.SwipeMode.LINKAGE) {
                computeViscousItemMargin(distance, mCurrentMargins);
                updateItemsPosition();
                mPreStage = stage;
                return;
            }

            if (mAnimatorSet.isRunning()) {
                mAnimatorSet.cancel();
            }
            computeLimitItemMargin(mAllStageEndMargins);
            initStartMargins(mAllStageStartMargins);
            mScaleStart = mDelItemView.getScaleX();
            mScaleEnd = SCALE_END;

            mStartAlpha = 1f;
            mEndAlpha = 0f;
            mAnimatorSet.start();
        } else {
            // Already inside the limit: the target is recomputed and applied at once, unless the
            // entry animation is still running, which then reaches it.
            computeLimitItemMargin(mAllStageEndMargins);
            if (!mAnimatorSet.isRunning()) {
                for (int i = 0; i < mCurrentMargins.size(); i++) {
                    mCurrentMargins.set(i, mAllStageEndMargins.get(i));
                }
                updateItemsPosition();
            }
        }
    }

    private void processLimitHandleUp(int distance, int stage) {
        if (mSwipeLayout.getSwipeMode() == SwipeLayout.SwipeMode.LINKAGE) {
            computeViscousItemMargin(distance, mCurrentMargins);
            updateItemsPosition();
            mPreStage = stage;
            return;
        }

        if (mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }

        // A left edge slides the surface out to the full layout width; a right edge moves its
        // right side back to the left padding.
        if (mDragEdge == SwipeLayout.DragEdge.Left) {
            mSurfaceViewStartPos = mSurfaceView.getLeft();
            mSurfaceViewEndPos = mSwipeLayout.getWidth();
        } else {
            mSurfaceViewStartPos = mSurfaceView.getRight();
            mSurfaceViewEndPos = mSwipeLayout.getPaddingLeft();
        }
        initStartMargins(mAllStageStartMargins);
        mScaleStart = mDelItemView.getScaleX();
        mScaleEnd = SCALE_END;

        // The fade continues from the alpha already reached instead of jumping.
        mStartAlpha = mCurrentAlpha;
        mEndAlpha = 0f;

        mDeleteAnimator.start();
        // The scale animation runs only when the current scale is not above SCALE_END by ACCURACY
        // or more.
        if (mScaleStart - mScaleEnd < ACCURACY) {
            mScaleAnimator.start();
        }

        mAlphaAnimator.start();
    }

    private void processViscousAnimation(boolean touched, int distance) {
        // from limit stage to viscous stage
        if (mPreStage >= STAGE_LIMIT) {
            startViscousAnimation(distance);
            return;
        }

        // for middle stage to viscous stage
        updateValueAnimation(touched, distance);
        // The delete item is scaled only in ACTION swipe mode.
        if (mSwipeLayout.getSwipeMode() == SwipeLayout.SwipeMode.ACTION) {
            updateScaleAnimation(touched, distance);
        }
    }

    private void startViscousAnimation(int distance) {
        // In ACTION mode, returning from the limit animates from the current gaps back to the
        // viscous layout, fades the items back in and shrinks the delete item to the scale for
        // this distance; other modes snap straight to the viscous gaps.
        if (mSwipeLayout.getSwipeMode() == SwipeLayout.SwipeMode.ACTION) {
            if (mAnimatorSet.isRunning()) {
                mAnimatorSet.cancel();
            }

            initStartMargins(mAllStageStartMargins);
            computeViscousItemMargin(distance, mAllStageEndMargins);

            mScaleStart = mDelItemView.getScaleX();
            mScaleEnd = computeViscousItemScale(distance);
            mStartAlpha = mCurrentAlpha;
            mEndAlpha = 1f;

            mAnimatorSet.start();
        } else {
            computeViscousItemMargin(distance, mCurrentMargins);
            updateItemsPosition();
        }
    }

    /**
     * Restores full alpha after a fade, but not while a fade is running. It checks the first item
     * other than the delete item, and if that one is not yet opaque it resets every item to 1.
     */
    private void updateAlpha() {
        if (mAlphaAnimator.isRunning()) {
            return;
        }

        int size = mItemViews.size();
        // With one item or none there is no other item to check.
        if (size <= 1) {
            return;
        }

        int index = 0;
        for (int i = 0; i < size; i++) {
            if (i == mDelItemViewIndex) {
                continue;
            }
            index = i;
            break;
        }

        if (Math.abs(mItemViews.get(index).getAlpha() - 1f) < ACCURACY) {
            return;
        }

        for (View view : mItemViews) {
            view.setAlpha(1f);
        }
    }

    /**
     * Linear interpolation per gap; for example, start 10, end 30 and factor 0.5 give 20.
     */
    private void updateCurrentMargin(float factor) {
        for (int i = 0; i < mCurrentMargins.size(); i++) {
            float start = mAllStageStartMargins.get(i);
            float end = mAllStageEndMargins.get(i);

            float val = start + (end - start) * factor;
            mCurrentMargins.set(i, val);
        }
    }

    /**
     * The delete item is the child nearest the drag edge in layout order; right-to-left layout
     * reverses child order, so the choice of first or last child flips, and the gap index follows
     * as the leading or trailing gap.
     */
    private void updateDelItemIndex() {
        if (mIsRTLMode) {
            if (mDragEdge == SwipeLayout.DragEdge.Right) {
                mDelMarginIndex = 0;
                mDelItemViewIndex = 0;
            } else {
                mDelMarginIndex = mOriginMargins.size() - 1;
                mDelItemViewIndex = mItemViews.size() - 1;
            }
        } else {
            if (mDragEdge == SwipeLayout.DragEdge.Right) {
                mDelMarginIndex = mOriginMargins.size() - 1;
                mDelItemViewIndex = mItemViews.size() - 1;
            } else {
                mDelMarginIndex = 0;
                mDelItemViewIndex = 0;
            }
        }
    }

    private void updateDeleteProgress(float factor) {
        if (mDeleteDrawable == null) {
            return;
        }

        // Two-part mapping: scale 1..SCALE_START covers progress 0..0.5, and
        // SCALE_START..SCALE_END covers 0.5..1. Example: scale 1.125 gives 0.5 + 0.5 * 0.075 /
        // 0.15 = 0.75.
        float progress;
        if (factor < SCALE_START) {
            progress = COMPENSATION * (factor - 1) / (SCALE_START - 1);
        } else {
            progress = COMPENSATION + COMPENSATION * (factor - SCALE_START) / (SCALE_END
                    - SCALE_START);
        }

        mDeleteDrawable.setProgress(progress);
    }

    /**
     * Lays out each item directly by adding gaps and item widths from the start edge, and keeps
     * each item's top, bottom and width. Adding 0.5 before the int cast rounds a non-negative
     * position to the nearest pixel; for example, gaps 20.4 and 40 with a first item of width 40
     * give lefts of 20 and 100.
     */
    private void updateItemsPosition() {
        float left = 0;
        float right = 0;

        if (mIsRTLMode) {
            left = mCurrentBottomView.getWidth();

            for (int i = 0; i < mItemViews.size(); i++) {
                View view = mItemViews.get(i);
                right = left - mCurrentMargins.get(i);
                int newRight = (int) (right + COMPENSATION);
                view.layout(newRight - view.getWidth(), view.getTop(), newRight, view.getBottom());

                left = right - view.getWidth();
            }
        } else {
            for (int i = 0; i < mItemViews.size(); i++) {
                View view = mItemViews.get(i);
                left = left + mCurrentMargins.get(i);

                int newLeft = (int) (left + COMPENSATION);
                int newRight = newLeft + view.getWidth();

                view.layout(newLeft, view.getTop(), newRight, view.getBottom());

                left = left + view.getWidth();
            }
        }
    }

    private void updateScaleAnimation(boolean touched, int distance) {
        mScaleEnd = computeViscousItemScale(distance);

        // On release, any running scale animation is cancelled and the scale is set from the
        // distance at once; while touched, a running animation is left to finish.
        if (!touched) {
            mScaleAnimator.cancel();
            computeScaleSpringBack(distance);
        } else {
            if (mScaleAnimator.isRunning()) {
                return;
            }
            if (mSwipeLayout.getSwipeMode() != SwipeLayout.SwipeMode.ACTION) {
                return;
            }

            updateScaleWithDistance(distance);
        }
    }

    private void updateScaleWithDistance(int distance) {
        float val = computeViscousItemScale(distance);

        mDelItemView.setScaleX(val);
        mDelItemView.setScaleY(val);

        updateDeleteProgress(val);
    }

    /**
     * Interpolates between mScaleStart and mScaleEnd and keeps the drawable progress in step with
     * the scale.
     */
    private void updateScaleWithFactor(float factor) {
        float val = mScaleStart + (mScaleEnd - mScaleStart) * factor;
        mDelItemView.setScaleX(val);
        mDelItemView.setScaleY(val);
        updateDeleteProgress(val);
    }

    private void updateSurfaceAndBottomView(float factor) {
        // For a right edge the interpolated value is the surface's right side, and the bottom view
        // stretches from it to the layout's right; for a left edge it is the surface's left side,
        // and the bottom view spans from the left padding up to it. Example: start 100, end 0 and
        // factor 0.5 give 50.
        if (mDragEdge == SwipeLayout.DragEdge.Right) {
            float left = mSurfaceViewStartPos + (mSurfaceViewEndPos - mSurfaceViewStartPos)
                    * factor;
            mSurfaceView.layout((int) (left - mSurfaceView.getMeasuredWidth()),
                    mSurfaceView.getTop(), (int) left, mSurfaceView.getBottom());

            mCurrentBottomView.layout((int) left, mCurrentBottomView.getTop(),
                    mSwipeLayout.getMeasuredWidth(), mCurrentBottomView.getBottom());
        } else {
            float right = mSurfaceViewStartPos + (mSurfaceViewEndPos - mSurfaceViewStartPos)
                    * factor;
            mSurfaceView.layout((int) right, mSurfaceView.getTop(),
                    (int) right + mSurfaceView.getMeasuredWidth(), mSurfaceView.getBottom());

            mCurrentBottomView.layout(mSwipeLayout.getPaddingLeft(), mCurrentBottomView.getTop(),
                    (int) right, mCurrentBottomView.getBottom());
        }
    }

    private void updateValueAnimation(boolean touched, int distance) {
        // While an animation runs, only its end target is retargeted; after release the current
        // fraction is applied here because the value listener moves items only while touched.
        if (mValueAnimator.isRunning()) {
            computeViscousItemMargin(distance, mAllStageEndMargins);
            if (!touched) {
                updateCurrentMargin(mValueAnimator.getAnimatedFraction());
                updateItemsPosition();
            }
        } else {
            computeViscousItemMargin(distance, mCurrentMargins);
            updateItemsPosition();
        }
    }

    private SwipeLayout.OnDragListener mOnDragListener = new SwipeLayout.OnDragListener() {
        @Override
        public void onDrag(float fraction, SwipeLayout.Status status, boolean touched) {
            // Measurements are taken lazily because the layout's size is only known once a drag
            // begins.
            if (isNeedInit()) {
                initLimitStatus();
            }

            // Only drags on the edge set through setDragEdge are animated.
            if (mSwipeLayout.getDragEdge() != mDragEdge) {
                return;
            }

            // No drag is handled once a delete has finished or while it is running, so the sliding
            // surface is not disturbed.
            if (mIsDeleteAnimationStarted) {
                return;
            }

            if (mDeleteAnimator.isRunning()) {
                return;
            }

            mIsTouched = touched;
            int stage = getValue(status);
            // The fraction of the layout width is turned into pixels and measured from the open
            // limit. Example: width 1000 and fraction 0.35 give 350, and an open limit of 300
            // gives a distance of 50.
            int offset = (int) (fraction * mSwipeLayout.getMeasuredWidth());
            int distance = Math.abs(offset - mOpenLimit);

            // At or below the open stage a distance of 0 is passed, which brings the gaps back to
            // their original sizes and the delete item back to scale 1, while alpha is restored
            // toward 1.
            if (stage <= STAGE_OPEN) {
                mEndAlpha = 1f;
                updateAlpha();

                updateValueAnimation(touched, 0);
                updateScaleAnimation(touched, 0);
                mPreStage = stage;
            } else if (stage > STAGE_OPEN && stage <= STAGE_VISCOUS) {
                processViscousAnimation(touched, distance);
                mPreStage = stage;
            } else {
                processLimitAnimation(touched, distance, stage);
                mPreStage = stage;
            }
        }
    };

    /**
     * Removes the drag listener from the swipe layout.
     *
     */
    public void destroy() {
        mSwipeLayout.removeOnDragListener(mOnDragListener);
    }

    /**
     * Marks that the layout must be measured again on the next drag.
     *
     */
    public void notifyConfigurationChanged() {
        mIsOrientationChanged = true;
    }

    /**
     * Allows the delete animation to run again.
     *
     */
    public void resetDeleteFlag() {
        mIsDeleteAnimationStarted = false;
    }

    /**
     * Closes the swipe layout and restores alpha and scale of all items.
     *
     */
    public void resetSwipeLayoutStatus() {
        if (mSwipeLayout == null) {
            return;
        }
        // Only alpha and scale are restored here; item positions are left to the layout's own
        // handling.
        mSwipeLayout.close(false, false);

        for (View view : mItemViews) {
            view.setAlpha(1f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
    }

    /**
     * Sets the edge whose drags are animated.
     *
     * @param dragEdge drag edge to follow
     */
    public void setDragEdge(SwipeLayout.DragEdge dragEdge) {
        mDragEdge = dragEdge;
    }

    /**
     * Sets the listener called when the delete animation ends.
     *
     * @param listener delete listener
     */
    public void setOnDeleteListener(OnDeleteListener listener) {
        mListener = listener;
    }

    /**
     * Callback for a finished delete animation.
     *
     */
    public interface OnDeleteListener {
        /**
         * Called after the delete animation of the layout has ended.
         *
         * @param swipeLayout the deleted swipe layout
         */
        void onDelete(SwipeLayout swipeLayout);
    }
}
