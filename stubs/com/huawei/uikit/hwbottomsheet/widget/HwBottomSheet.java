// Stand-in for the vendor UI kit's HwBottomSheet: a FrameLayout whose last child is a sheet that
// the user drags up and down. Collapsed, the sheet shows its top setSheetHeight pixels at the
// bottom of the layout; expanded, its top lies setHeightGap pixels below the layout's top. Other
// children lie beneath the sheet as in a FrameLayout. Listeners hear every move (the slide offset,
// 0 collapsed to 1 expanded) and every change of state.
package com.huawei.uikit.hwbottomsheet.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HwBottomSheet extends FrameLayout {
    private static final float HALF = 0.5f;

    private static final long SETTLE_DURATION_MS = 200L;

    /**
     * State of the sheet. Callers rely on the order: EXPANDED first, COLLAPSED second.
     */
    public enum SheetState {
        EXPANDED(0),
        COLLAPSED(1),
        DRAGGING(2);

        private final int mStateValue;

        SheetState(int stateValue) {
            mStateValue = stateValue;
        }

        public int getStateValue() {
            return mStateValue;
        }
    }

    /**
     * Told of each move of the sheet and of each change of its state.
     */
    public interface SheetSlideListener {
        /**
         * @param drawer the bottom sheet
         * @param slideOffset 0 when collapsed, 1 when expanded, in between while moving
         */
        void onSheetSlide(View drawer, float slideOffset);

        void onSheetStateChanged(View drawer, SheetState oldState, SheetState newState);
    }

    private final List<SheetSlideListener> mListeners = new ArrayList<>();

    private final int mTouchSlop;

    private final int mMinFlingVelocity;

    private SheetState mSheetState = SheetState.COLLAPSED;

    private int mSheetHeight;

    private int mHeightGap;

    private float mSlideOffset;

    private boolean mIsTouchInSheet;

    private boolean mIsBeingDragged;

    private float mDownY;

    private float mLastY;

    private VelocityTracker mVelocityTracker;

    private ValueAnimator mSettleAnimator;

    public HwBottomSheet(Context context) {
        this(context, null);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void addSheetSlideListener(SheetSlideListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public SheetState getSheetState() {
        return mSheetState;
    }

    /**
     * Height in pixels of the part of the sheet shown when collapsed.
     */
    public void setSheetHeight(int sheetHeight) {
        mSheetHeight = sheetHeight;
        requestLayout();
    }

    /**
     * Distance in pixels from the layout's top to the sheet's top when expanded.
     */
    public void setHeightGap(int heightGap) {
        mHeightGap = heightGap;
        requestLayout();
    }

    private View getSheetView() {
        int count = getChildCount();
        return count == 0 ? null : getChildAt(count - 1);
    }

    private int getCollapsedTop() {
        return Math.max(0, getHeight() - mSheetHeight);
    }

    private int getExpandedTop() {
        return Math.max(0, Math.min(mHeightGap, getCollapsedTop()));
    }

    private int getSheetTop() {
        int collapsedTop = getCollapsedTop();
        return collapsedTop - Math.round(mSlideOffset * (collapsedTop - getExpandedTop()));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeSheet();
    }

    private void placeSheet() {
        View sheet = getSheetView();
        if (sheet != null) {
            sheet.offsetTopAndBottom(getSheetTop() - sheet.getTop());
        }
    }

    private void setSlideOffset(float slideOffset) {
        mSlideOffset = Math.max(0f, Math.min(1f, slideOffset));
        placeSheet();
        for (SheetSlideListener listener : new ArrayList<>(mListeners)) {
            listener.onSheetSlide(this, mSlideOffset);
        }
    }

    private void setSheetState(SheetState newState) {
        if (mSheetState == newState) {
            return;
        }
        SheetState oldState = mSheetState;
        mSheetState = newState;
        for (SheetSlideListener listener : new ArrayList<>(mListeners)) {
            listener.onSheetStateChanged(this, oldState, newState);
        }
    }

    private boolean isInSheet(float y) {
        View sheet = getSheetView();
        return sheet != null && y >= sheet.getTop() && y <= sheet.getBottom();
    }

    private void startDrag(float y) {
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
        }
        mIsBeingDragged = true;
        mLastY = y;
        getParent().requestDisallowInterceptTouchEvent(true);
        setSheetState(SheetState.DRAGGING);
    }

    private void dragBy(float dy) {
        int range = getCollapsedTop() - getExpandedTop();
        if (range > 0) {
            // Moving up (dy < 0) opens the sheet, so the offset grows.
            setSlideOffset(mSlideOffset - dy / range);
        }
    }

    private void settle(float velocityY) {
        final boolean isExpanding;
        if (velocityY < -mMinFlingVelocity) {
            isExpanding = true;
        } else if (velocityY > mMinFlingVelocity) {
            isExpanding = false;
        } else {
            isExpanding = mSlideOffset > HALF;
        }
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
        }
        mSettleAnimator = ValueAnimator.ofFloat(mSlideOffset, isExpanding ? 1f : 0f);
        mSettleAnimator.setDuration(SETTLE_DURATION_MS);
        mSettleAnimator.addUpdateListener(animation -> setSlideOffset((float) animation.getAnimatedValue()));
        mSettleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mIsCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mIsCanceled) {
                    setSheetState(isExpanding ? SheetState.EXPANDED : SheetState.COLLAPSED);
                }
            }
        });
        mSettleAnimator.start();
    }

    private void trackVelocity(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void endTouch(boolean isCanceled) {
        if (mIsBeingDragged) {
            float velocityY = 0f;
            if (mVelocityTracker != null && !isCanceled) {
                mVelocityTracker.computeCurrentVelocity(1000);
                velocityY = mVelocityTracker.getYVelocity();
            }
            mIsBeingDragged = false;
            settle(velocityY);
        }
        mIsTouchInSheet = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsTouchInSheet = isInSheet(event.getY());
                mIsBeingDragged = false;
                mDownY = event.getY();
                mLastY = mDownY;
                if (mIsTouchInSheet) {
                    trackVelocity(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsTouchInSheet) {
                    trackVelocity(event);
                    if (!mIsBeingDragged && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                        startDrag(event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endTouch(event.getActionMasked() == MotionEvent.ACTION_CANCEL);
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch on the sheet that no child takes is kept, so it can become a drag.
                mIsTouchInSheet = isInSheet(event.getY());
                mDownY = event.getY();
                mLastY = mDownY;
                if (!mIsTouchInSheet) {
                    return super.onTouchEvent(event);
                }
                trackVelocity(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsTouchInSheet) {
                    return super.onTouchEvent(event);
                }
                trackVelocity(event);
                if (!mIsBeingDragged && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    startDrag(event.getY());
                }
                if (mIsBeingDragged) {
                    dragBy(event.getY() - mLastY);
                    mLastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsTouchInSheet && !mIsBeingDragged) {
                    return super.onTouchEvent(event);
                }
                endTouch(event.getActionMasked() == MotionEvent.ACTION_CANCEL);
                return true;
            default:
                return mIsBeingDragged || super.onTouchEvent(event);
        }
    }
}
