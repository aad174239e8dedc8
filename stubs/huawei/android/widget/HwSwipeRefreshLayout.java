/*
 * Stand-in for the vendor ROM's pull-to-refresh layout: a FrameLayout whose content follows a
 * downward pull while the content is scrolled to its top; a pull released past the refresh
 * distance calls the Callback's onRefresh and stays open until startFinishRefreshingAnim.
 */
package huawei.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class HwSwipeRefreshLayout extends FrameLayout {
    private static final float DRAG_RATE = 0.5f;

    private static final int REFRESH_DISTANCE_DP = 64;

    private static final int TEXT_SIZE_SP = 14;

    private static final long FINISH_DURATION_MS = 200L;

    private final int touchSlop;

    private final float refreshDistance;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Callback callback;

    private String pullDownText = "";

    private String canRefreshText = "";

    private float downY;

    private boolean isDragging;

    private boolean isRefreshing;

    private float pullOffset;

    public HwSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        refreshDistance = REFRESH_DISTANCE_DP * density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity);
        setWillNotDraw(false);
    }

    /**
     * What the layout asks of its owner.
     */
    public interface Callback {
        /**
         * Called when a pull is released past the refresh distance.
         */
        void onRefresh();

        /**
         * Whether this layout refreshes on a pull at all.
         *
         * @return true if it does
         */
        boolean supportSwipeToRefresh();

        /**
         * Called when the layout has closed again after a refresh.
         */
        void closeSwipeLayout();

        /**
         * Whether a pull may start a refresh now.
         *
         * @return true if it may
         */
        boolean canSwipeToRefresh();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setPullDownText(String text) {
        pullDownText = text == null ? "" : text;
        invalidate();
    }

    public void setCanRefreshText(String text) {
        canRefreshText = text == null ? "" : text;
        invalidate();
    }

    /**
     * Ends a refresh: the content slides back to the top, then the callback is told the layout
     * closed.
     */
    public void startFinishRefreshingAnim() {
        if (!isRefreshing && pullOffset == 0f) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(pullOffset, 0f);
        animator.setDuration(FINISH_DURATION_MS);
        animator.addUpdateListener(animation -> setPullOffset((Float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                boolean wasRefreshing = isRefreshing;
                isRefreshing = false;
                setPullOffset(0f);
                if (wasRefreshing && callback != null) {
                    callback.closeSwipeLayout();
                }
            }
        });
        animator.start();
    }

    private boolean canStartPull() {
        if (!isEnabled() || isRefreshing || callback == null) {
            return false;
        }
        if (!callback.supportSwipeToRefresh() || !callback.canSwipeToRefresh()) {
            return false;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollVertically(-1)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canStartPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) {
                    isDragging = true;
                }
                break;
            default:
                isDragging = false;
                break;
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canStartPull();
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && canStartPull() && ev.getY() - downY > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    setPullOffset(Math.max(0f, (ev.getY() - downY) * DRAG_RATE));
                }
                return isDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    release();
                }
                return true;
            default:
                return isDragging;
        }
    }

    private void release() {
        if (pullOffset >= refreshDistance && callback != null) {
            isRefreshing = true;
            setPullOffset(refreshDistance);
            callback.onRefresh();
        } else {
            startFinishRefreshingAnim();
        }
    }

    private void setPullOffset(float offset) {
        pullOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(offset);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pullOffset <= 0f || isRefreshing) {
            return;
        }
        String text = pullOffset >= refreshDistance ? canRefreshText : pullDownText;
        if (!text.isEmpty()) {
            float baseline = pullOffset / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
        }
    }
}
