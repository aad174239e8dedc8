// Stand-in for the chart library's (MPAndroidChart, obfuscated) LineDataSet.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.List;

public class m extends DataSet<Entry> implements b.c.a.a.f.b.e {
    /** Line mode. */
    public enum a_2 {
        LINEAR,
        CUBIC_BEZIER
    }

    private a_2 mMode = a_2.LINEAR;

    private boolean mDrawCircleHole = true;

    private float mCircleRadius = 4f;

    private float mCircleHoleRadius = 2f;

    private boolean mDrawCircles = true;

    private boolean mDrawHighlightIndicators = true;

    private int mCircleColor = Color.DKGRAY;

    private float mLineWidth = 1f;

    private boolean mDrawFilled;

    private int mFillAlpha = 85;

    private Drawable mFillDrawable;

    private float mHighlightLineWidth = 0.5f;

    private float mValueTextSize = 10f;

    public m(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void D0(a_2 mode) {
        mMode = mode;
    }

    /** Draws a hole in the value circles (held; the plain chart draws full circles). */
    public void C0(boolean drawHole) {
        mDrawCircleHole = drawHole;
    }

    /** Value circle radius in dp. */
    public void A0(float radius) {
        mCircleRadius = radius;
    }

    public void B0(boolean drawCircles) {
        mDrawCircles = drawCircles;
    }

    /** Draws lines through the selected value (held; the plain chart draws only the marker). */
    public void v0(boolean draw) {
        mDrawHighlightIndicators = draw;
    }

    public void z0(int circleColor) {
        mCircleColor = circleColor;
    }

    /** Line width in dp. */
    public void y0(float width) {
        mLineWidth = width;
    }

    /** Radius of the circle holes in dp (held). */
    public void p0(float radius) {
        mCircleHoleRadius = radius;
    }

    /** Fills the area below the line. */
    public void u0(boolean filled) {
        mDrawFilled = filled;
    }

    /** Alpha (0..255) of the colour fill when no fill drawable is set. */
    public void w0(int alpha) {
        mFillAlpha = alpha;
    }

    public void x0(Drawable drawable) {
        mFillDrawable = drawable;
    }

    /** Width of the highlight lines in dp (held). */
    public void n0(float width) {
        mHighlightLineWidth = width;
    }

    /** Text size of the value numbers in dp (held). */
    public void o0(float size) {
        mValueTextSize = size;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    @Override
    public boolean isCubic() {
        return mMode == a_2.CUBIC_BEZIER;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    @Override
    public float getCircleRadius() {
        return mCircleRadius;
    }

    @Override
    public int getCircleColor() {
        return mCircleColor;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    @Override
    public int getFillAlpha() {
        return mFillAlpha;
    }

    @Override
    public Drawable getFillDrawable() {
        return mFillDrawable;
    }
}
