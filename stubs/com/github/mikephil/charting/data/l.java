// Stand-in for the chart library's (MPAndroidChart, obfuscated) LineData.
package com.github.mikephil.charting.data;

import java.util.List;

public class l extends ChartData<b.c.a.a.f.b.e> {
    public l(List<b.c.a.a.f.b.e> dataSets) {
        super(dataSets);
    }

    @Override
    protected List<? extends Entry> entriesOf(b.c.a.a.f.b.e dataSet) {
        return dataSet.getEntries();
    }
}
