// Stand-in for the chart library's (MPAndroidChart, obfuscated) BarChart: a plain View that draws
// the bars of its bar data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.a_2;

import java.util.List;

public class BarChart extends BarLineChartBase<a_2> {
    private final BarChartRenderer mRenderer = new BarChartRenderer();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the data. */
    public void N(a_2 data) {
        setChartData(data);
    }

    /** The bar data. */
    public a_2 r() {
        return getChartData();
    }

    @Override
    protected float getXPadding() {
        // Always pads x by half a bar width each side, where the library's bar chart pads only
        // when fitting bars is switched on.
        return getChartData() == null ? 0f : getChartData().p() / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        mRenderer.draw(canvas, this, getChartData(), V());
    }

    @Override
    protected List<List<? extends Entry>> entryLists() {
        return BarChartRenderer.entryLists(getChartData());
    }

    @Override
    protected float selectDistance() {
        return getXPadding();
    }
}
