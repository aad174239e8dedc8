// Stand-in for the vendor UI kit's HwDotsPageIndicator: a row of dots, one per page of an
// HwViewPager, with the current page's dot filled and the others drawn hollow.
package com.huawei.uikit.hwdotspageindicator.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;

public class HwDotsPageIndicator extends View {
    private static final float DOT_RADIUS_DP = 3f;

    private static final float DOT_GAP_DP = 8f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float mDotRadius;

    private final float mDotGap;

    private HwViewPager mViewPager;

    private boolean mRtlEnable = true;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public HwDotsPageIndicator(Context context) {
        this(context, null);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mDotRadius = DOT_RADIUS_DP * density;
        mDotGap = DOT_GAP_DP * density;
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(density);
    }

    /**
     * Follows the given pager: one dot per page, redrawn whenever the page changes.
     */
    public void setViewPager(HwViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(mPageListener);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Whether the dots run from right to left in a right-to-left layout.
     */
    public void setRtlEnable(boolean enable) {
        mRtlEnable = enable;
        invalidate();
    }

    private int getPageCount() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        float diameter = mDotRadius * 2;
        int width = (int) Math.ceil(count * diameter + Math.max(0, count - 1) * mDotGap)
            + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(diameter + mPaint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count <= 0) {
            return;
        }
        int current = mViewPager.getCurrentItem();
        boolean isMirrored = mRtlEnable && getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        float step = mDotRadius * 2 + mDotGap;
        float rowWidth = count * mDotRadius * 2 + (count - 1) * mDotGap;
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float startX = getPaddingLeft() + (innerWidth - rowWidth) / 2 + mDotRadius;
        float centerY = getPaddingTop() + innerHeight / 2f;
        for (int i = 0; i < count; i++) {
            int slot = isMirrored ? count - 1 - i : i;
            mPaint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(startX + slot * step, centerY, mDotRadius, mPaint);
        }
    }
}
