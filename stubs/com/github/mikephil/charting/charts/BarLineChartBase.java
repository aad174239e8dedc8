// Stand-in for the chart library's (MPAndroidChart, obfuscated) chart base. The library is a
// renderer, so this is a plain View: it holds the data, axes, legend, marker and listener it is
// given, draws the axis labels and grid lines, lets the subclass draw bars or lines, and on a tap
// selects the nearest value and tells the listener.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import b.c.a.a.c.AxisBase;
import b.c.a.a.c.Description;
import b.c.a.a.c.e;
import b.c.a.a.c.h;
import b.c.a.a.c.i;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public abstract class BarLineChartBase<D extends ChartData<?>> extends View {
    private final h mXAxis = new h();

    private final i mAxisLeft = new i(i.a_2.LEFT);

    private final i mAxisRight = new i(i.a_2.RIGHT);

    /**
     * The legend and description are held and handed out but never drawn here, the description
     * lending only its text color to the no-data text, unlike the library, which draws both when
     * enabled.
     */
    private final e mLegend = new e();

    private final Description mDescription = new Description();

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF mContent = new RectF();

    private D mData;

    /**
     * With no text set, a chart without data shows nothing, where the library shows a default
     * no-data message.
     */
    private String mNoDataText = "";

    private boolean mTouchEnabled = true;

    private b.c.a.a.c.d mMarker;

    private b.c.a.a.g.c mListener;

    private b.c.a.a.e.d mHighlight;

    private Entry mHighlightEntry;

    private float mPhaseY = 1f;

    private float mDownX;

    private float mDownY;

    // Gesture and drawing switches the callers set; held only, as this plain chart neither zooms
    // nor drags and draws no value texts.
    private boolean mDragEnabled = true;

    private boolean mScaleEnabled = true;

    private boolean mPinchZoom;

    private boolean mDoubleTapToZoom = true;

    private boolean mHighlightPerDrag = true;

    private boolean mDrawGridBackground;

    private boolean mDrawValueAboveBar = true;

    private boolean mDrawBarShadow;

    private boolean mHighlightFullBar;

    private int mMaxVisibleValueCount = 100;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The X axis. */
    public h G() {
        return mXAxis;
    }

    /** The left Y axis. */
    public i V() {
        return mAxisLeft;
    }

    /** The right Y axis. */
    public i W() {
        return mAxisRight;
    }

    /** The legend. */
    public e D() {
        return mLegend;
    }

    /** The description. */
    public Description w() {
        return mDescription;
    }

    /** Lets taps select values. */
    public void S(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** Sets the marker drawn at the selected value. */
    public void P(b.c.a.a.c.d marker) {
        mMarker = marker;
    }

    /** Sets the listener told about selections. */
    public void R(b.c.a.a.g.c listener) {
        mListener = listener;
    }

    /** Selects the value the highlight names, without telling the listener; null clears. */
    public void O(b.c.a.a.e.d highlight) {
        mHighlight = highlight;
        mHighlightEntry = highlight == null ? null : entryFor(highlight);
        if (mHighlightEntry == null) {
            mHighlight = null;
        }
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text == null ? "" : text;
        invalidate();
    }

    public void k0(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void l0(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void m0(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void o0(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    public void p0(boolean enabled) {
        mHighlightPerDrag = enabled;
    }

    public void r0(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void s0(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void t0(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void u0(boolean enabled) {
        mHighlightFullBar = enabled;
    }

    public void n0(int count) {
        mMaxVisibleValueCount = count;
    }

    /** Grows the values from zero to their height over the given milliseconds. */
    public void s(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, durationMillis));
        animator.addUpdateListener(animation -> {
            mPhaseY = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** The pixel position of a value, measured against the given axis. */
    public b.c.a.a.j.c Y(float x, float y, i.a_2 dependency) {
        computeContent();
        return new b.c.a.a.j.c(pixelX(x), pixelY(y, dependency == i.a_2.RIGHT ? mAxisRight : mAxisLeft));
    }

    protected void setChartData(D data) {
        mData = data;
        mHighlight = null;
        mHighlightEntry = null;
        invalidate();
    }

    protected D getChartData() {
        return mData;
    }

    protected float getPhaseY() {
        return mPhaseY;
    }

    protected RectF getContentRect() {
        return mContent;
    }

    /** Half the room a value takes along x beyond its own x (bars are wider than a point). */
    protected float getXPadding() {
        return 0f;
    }

    /** Draws the data into the content rectangle. */
    protected abstract void drawData(Canvas canvas);

    /** The entries of each data set, in data set order. */
    protected abstract List<List<? extends Entry>> entryLists();

    /** How far along x from a value a tap still selects it. */
    protected abstract float selectDistance();

    /** The entry a highlight names, or null. */
    private Entry entryFor(b.c.a.a.e.d highlight) {
        List<List<? extends Entry>> lists = entryLists();
        int index = highlight.getDataSetIndex();
        if (index < 0 || index >= lists.size()) {
            return null;
        }
        for (Entry entry : lists.get(index)) {
            if (entry.g() == highlight.getX()) {
                return entry;
            }
        }
        return null;
    }

    /** The value of the data nearest along x to a tapped x value, or null if none is near enough. */
    private b.c.a.a.e.d findHighlight(float xValue) {
        List<List<? extends Entry>> lists = entryLists();
        b.c.a.a.e.d best = null;
        float bestDistance = selectDistance();
        for (int index = 0; index < lists.size(); index++) {
            for (Entry entry : lists.get(index)) {
                float distance = Math.abs(entry.g() - xValue);
                if (distance <= bestDistance) {
                    bestDistance = distance;
                    best = new b.c.a.a.e.d(entry.g(), entry.d(), index);
                }
            }
        }
        return best;
    }

    protected float getXMin() {
        if (mXAxis.hasAxisMinimum()) {
            return mXAxis.getAxisMinimum();
        }
        return mData == null ? 0f : mData.getXMin() - getXPadding();
    }

    protected float getXMax() {
        float max;
        if (mXAxis.hasAxisMaximum()) {
            max = mXAxis.getAxisMaximum();
        } else {
            max = mData == null ? 1f : mData.i() + getXPadding();
        }
        float min = getXMin();
        return max > min ? max : min + 1f;
    }

    protected float getYMin(i axis) {
        if (axis.hasAxisMinimum()) {
            return axis.getAxisMinimum();
        }
        // Every Y axis is scaled to all the data, and the data is always drawn against the left
        // axis; the library scales each Y axis only to the data sets that depend on it.
        return mData == null ? 0f : Math.min(0f, mData.getYMin());
    }

    protected float getYMax(i axis) {
        float min = getYMin(axis);
        float max;
        if (axis.hasAxisMaximum()) {
            max = axis.getAxisMaximum();
        } else {
            float top = mData == null ? 0f : mData.getYMax();
            max = top + (top - min) * axis.getSpaceTop() / 100f;
        }
        return max > min ? max : min + 1f;
    }

    protected float pixelX(float x) {
        float min = getXMin();
        return mContent.left + (x - min) / (getXMax() - min) * mContent.width();
    }

    protected float pixelY(float y, i axis) {
        float min = getYMin(axis);
        return mContent.bottom - (y - min) / (getYMax(axis) - min) * mContent.height();
    }

    private float valueX(float pixel) {
        float min = getXMin();
        return min + (pixel - mContent.left) / mContent.width() * (getXMax() - min);
    }

    private float px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabels();
    }

    /** The content area: the view less the room the axis labels take. */
    private void computeContent() {
        float left = px(2f);
        float right = getWidth() - px(2f);
        float top = px(4f);
        float bottom = getHeight() - px(2f);
        if (showsLabels(mAxisLeft)) {
            left += labelWidth(mAxisLeft, getYMin(mAxisLeft), getYMax(mAxisLeft)) + px(mAxisLeft.getXOffset());
        }
        if (showsLabels(mAxisRight)) {
            right -= labelWidth(mAxisRight, getYMin(mAxisRight), getYMax(mAxisRight)) + px(mAxisRight.getXOffset());
        }
        if (showsLabels(mXAxis)) {
            mTextPaint.setTextSize(px(mXAxis.getTextSize()));
            bottom -= mTextPaint.getFontSpacing() + px(mXAxis.getXOffset());
        }
        mContent.set(left, top, Math.max(left + 1f, right), Math.max(top + 1f, bottom));
    }

    private float labelWidth(AxisBase axis, float min, float max) {
        mTextPaint.setTextSize(px(axis.getTextSize()));
        float width = 0f;
        for (float value : axis.labelValues(min, max)) {
            width = Math.max(width, mTextPaint.measureText(axis.format(value)));
        }
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.isEmpty()) {
            mTextPaint.setTextSize(px(12f));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(mDescription.getTextColor());
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        computeContent();
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);
        drawData(canvas);
        // Draws only the marker for a selection; the library also marks the selected value itself,
        // with highlight lines or a highlighted bar.
        if (mMarker != null && mHighlight != null && mHighlightEntry != null) {
            float x = pixelX(mHighlightEntry.g());
            float y = pixelY(mHighlightEntry.d() * mPhaseY, mAxisLeft);
            mMarker.refreshContent(mHighlightEntry, mHighlight);
            mMarker.draw(canvas, x, y);
        }
    }

    private void drawYAxis(Canvas canvas, i axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        float min = getYMin(axis);
        float max = getYMax(axis);
        mTextPaint.setTextSize(px(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = left ? mContent.left - px(axis.getXOffset()) : mContent.right + px(axis.getXOffset());
        for (float value : axis.labelValues(min, max)) {
            float y = pixelY(value, axis);
            if (axis.isDrawGridLines()) {
                mLinePaint.setColor(axis.getGridColor());
                mLinePaint.setStrokeWidth(px(1f));
                canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
            }
            if (axis.isDrawLabels()) {
                canvas.drawText(axis.format(value), textX, y + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }
        if (axis.isDrawAxisLine()) {
            mLinePaint.setColor(axis.getAxisLineColor());
            float x = left ? mContent.left : mContent.right;
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        mTextPaint.setTextSize(px(mXAxis.getTextSize()));
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float textY = mContent.bottom + px(mXAxis.getXOffset()) + mTextPaint.getTextSize();
        float offset = mXAxis.labelOffset(getXMin(), getXMax());
        for (float value : mXAxis.labelValues(getXMin(), getXMax())) {
            float x = pixelX(value + offset);
            if (x > mContent.right + 0.5f) {
                continue;
            }
            if (mXAxis.isDrawGridLines()) {
                mLinePaint.setColor(mXAxis.getGridColor());
                mLinePaint.setStrokeWidth(px(1f));
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
            }
            if (mXAxis.isDrawLabels()) {
                String text = mXAxis.format(value);
                if (mXAxis.isAvoidFirstLastClipping()) {
                    float half = mTextPaint.measureText(text) / 2f;
                    x = Math.max(half, Math.min(getWidth() - half, x));
                }
                canvas.drawText(text, x, textY, mTextPaint);
            }
        }
        if (mXAxis.isDrawAxisLine()) {
            mLinePaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mLinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = px(8f);
                if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                    onTap(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onTap(float x, float y) {
        computeContent();
        b.c.a.a.e.d found = mContent.contains(x, y) ? findHighlight(valueX(x)) : null;
        Entry entry = found == null ? null : entryFor(found);
        // Tapping the selected value again keeps it selected and tells the listener again; the
        // library's tap handling instead clears a selection that is tapped a second time.
        mHighlight = entry == null ? null : found;
        mHighlightEntry = entry;
        invalidate();
        if (mListener == null) {
            return;
        }
        if (entry == null) {
            mListener.onNothingSelected();
        } else {
            mListener.onValueSelected(entry, found);
        }
    }
}
