// Stand-in for the chart library's (MPAndroidChart, obfuscated) CombinedChart: a plain View that
// draws the bars of its combined data (the callers combine bar data only).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.a_2;
import com.github.mikephil.charting.data.j;

import java.util.List;

public class CombinedChart extends BarLineChartBase<j> {
    private final BarChartRenderer mRenderer = new BarChartRenderer();

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the data. */
    public void s0(j data) {
        setChartData(data);
    }

    private a_2 barData() {
        return getChartData() == null ? null : getChartData().getBarData();
    }

    @Override
    protected float getXPadding() {
        return barData() == null ? 0f : barData().p() / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Draws only the bar data; any line or other data combined in is neither drawn nor
        // tappable, unlike in the library.
        mRenderer.draw(canvas, this, barData(), V());
    }

    @Override
    protected List<List<? extends Entry>> entryLists() {
        return BarChartRenderer.entryLists(barData());
    }

    @Override
    protected float selectDistance() {
        return getXPadding();
    }
}
