// Stand-in for the chart library's (MPAndroidChart) chart data base: the data sets of a chart
// and the range of their values.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {
    private final List<T> mDataSets = new ArrayList<>();

    protected ChartData(List<? extends T> dataSets) {
        if (dataSets != null) {
            mDataSets.addAll(dataSets);
        }
    }

    /** Adds a data set. */
    public void a(T dataSet) {
        if (dataSet != null) {
            mDataSets.add(dataSet);
        }
    }

    /** The largest x of all entries. */
    public float i() {
        return range()[1];
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    /** The entries of one data set. */
    protected abstract List<? extends Entry> entriesOf(T dataSet);

    public float getXMin() {
        return range()[0];
    }

    public float getYMin() {
        return range()[2];
    }

    public float getYMax() {
        return range()[3];
    }

    /** True when no data set holds an entry. */
    public boolean isEmpty() {
        for (T dataSet : getDataSets()) {
            if (!entriesOf(dataSet).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** xMin, xMax, yMin, yMax over all entries; zeros when there are none. */
    private float[] range() {
        float[] range = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        boolean any = false;
        for (T dataSet : getDataSets()) {
            for (Entry entry : entriesOf(dataSet)) {
                any = true;
                range[0] = Math.min(range[0], entry.g());
                range[1] = Math.max(range[1], entry.g());
                range[2] = Math.min(range[2], entry.d());
                range[3] = Math.max(range[3], entry.d());
            }
        }
        return any ? range : new float[4];
    }
}
