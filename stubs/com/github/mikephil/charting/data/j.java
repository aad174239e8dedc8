// Stand-in for the chart library's (MPAndroidChart, obfuscated) CombinedData; the callers combine
// bar data only.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class j extends ChartData<b_2> {
    private a_2 mBarData;

    public j() {
        super(Collections.<b_2>emptyList());
    }

    /** Sets the bar data. */
    public void s(a_2 barData) {
        mBarData = barData;
    }

    /** Adds a data set to the bar data. */
    @Override
    public void a(b_2 dataSet) {
        if (mBarData == null) {
            mBarData = new a_2();
        }
        mBarData.a(dataSet);
    }

    public a_2 getBarData() {
        return mBarData;
    }

    @Override
    public List<b_2> getDataSets() {
        return mBarData == null ? Collections.<b_2>emptyList() : mBarData.getDataSets();
    }

    @Override
    protected List<? extends Entry> entriesOf(b_2 dataSet) {
        return dataSet.getEntries();
    }
}
