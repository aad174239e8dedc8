// Stand-in for the chart library's (MPAndroidChart) BarEntry: a bar, plain or stacked.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private final float[] mYVals;

    public BarEntry(float x, float y) {
        super(x, y);
        mYVals = null;
    }

    /** A stacked bar: its y is the sum of the stacked values. */
    public BarEntry(float x, float[] yVals) {
        super(x, sum(yVals));
        mYVals = yVals == null ? null : yVals.clone();
    }

    private static float sum(float[] values) {
        float total = 0f;
        if (values != null) {
            for (float value : values) {
                total += value;
            }
        }
        return total;
    }

    /** The stacked values, or null for a plain bar. */
    public float[] getYVals() {
        return mYVals == null ? null : mYVals.clone();
    }
}
