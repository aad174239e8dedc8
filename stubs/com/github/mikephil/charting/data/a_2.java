// Stand-in for the chart library's (MPAndroidChart, obfuscated) BarData: bar data sets and the
// width of their bars.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class a_2 extends ChartData<b_2> {
    private float mBarWidth = 0.85f;

    public a_2(b_2... dataSets) {
        super(Arrays.asList(dataSets));
    }

    @Override
    protected List<? extends Entry> entriesOf(b_2 dataSet) {
        return dataSet.getEntries();
    }

    /** Sets the bar width in x units. */
    public void r(float width) {
        mBarWidth = width;
    }

    /** The bar width in x units. */
    public float p() {
        return mBarWidth;
    }

    /**
     * Lays the data sets' bars side by side: the n-th entries of all sets form group n, which
     * starts at fromX + n * group width; inside a group each bar takes barWidth plus barSpace, and
     * the group ends with groupSpace. Each entry's x becomes its bar's centre.
     */
    public void q(float fromX, float groupSpace, float barSpace) {
        List<b_2> sets = getDataSets();
        int setCount = sets.size();
        if (setCount == 0) {
            return;
        }
        float groupWidth = setCount * (mBarWidth + barSpace) + groupSpace;
        int groups = 0;
        for (b_2 set : sets) {
            groups = Math.max(groups, set.getEntries().size());
        }
        for (int group = 0; group < groups; group++) {
            float start = fromX + group * groupWidth + groupSpace / 2f;
            for (int index = 0; index < setCount; index++) {
                List<BarEntry> entries = sets.get(index).getEntries();
                if (group < entries.size()) {
                    float barStart = start + index * (mBarWidth + barSpace) + barSpace / 2f;
                    entries.get(group).setX(barStart + mBarWidth / 2f);
                }
            }
        }
    }
}
