/*
 * Draws one dot for each page of an attached ViewPager and fills the current page's dot. The view
 * registers itself as the pager's page-change listener, records the selected page in mCurrentPage
 * and forwards every pager callback to an optional extra listener. Its size and dot positions come
 * from a radius of 3 dp, and each dot sits in a slot four radii wide.
 */
package com.huawei.parentcontrol.parent.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one per page; the current page's dot is filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    /**
     * ARGB values: an opaque blue for the current page, and black at low alpha for the other
     * pages.
     */
    private static final int COLOR_SELECTED = 0xFF007DFF;

    private static final int COLOR_NORMAL = 0x33000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float mRadius;

    private ViewPager mViewPager;

    private ViewPager.OnPageChangeListener mListener;

    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 3 dp to pixels, so a density of 2 gives a radius of 6 px.
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Attaching the same pager twice does nothing, which avoids adding this listener a second
        // time.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Unhooks the previous pager so it stops moving the dots.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(this);
            mCurrentPage = mViewPager.getCurrentItem();
        }
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        // The page is recorded even without a pager, so the dot still moves.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    private int getCount() {
        // Without a pager or an adapter the count is 0, so only padding is measured and no dots
        // are drawn.
        return (mViewPager == null || mViewPager.getAdapter() == null) ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 5 pages with a radius of 6 px need 5 * 24 = 120 px plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * mRadius * 4);
        int height = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float step = mRadius * 4;
        // Centres the row and gives the first dot's centre; a width of 200 with 5 dots (step 24)
        // gives (200 - 120) / 2 + 12 = 52, so centres fall at 52, 76, 100, 124 and 148.
        float left = (getWidth() - count * step) / 2 + mRadius * 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrentPage ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(left + i * step, cy, mRadius, mPaint);
        }
    }
}
