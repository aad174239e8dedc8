// Stand-in for the chart library's (MPAndroidChart, obfuscated) BarDataSet.
package com.github.mikephil.charting.data;

import java.util.List;

public class b_2 extends DataSet<BarEntry> {
    private boolean mGradient;

    private int mGradientStart;

    private int mGradientEnd;

    public b_2(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** Fills the bars with a vertical gradient from start (top) to end (bottom) colour. */
    public void l0(int startColor, int endColor) {
        mGradient = true;
        mGradientStart = startColor;
        mGradientEnd = endColor;
    }

    public boolean hasGradient() {
        return mGradient;
    }

    public int getGradientStart() {
        return mGradientStart;
    }

    public int getGradientEnd() {
        return mGradientEnd;
    }
}
