// Stand-in for the chart library's (MPAndroidChart, obfuscated) OnChartValueSelectedListener.
package b.c.a.a.g;

import com.github.mikephil.charting.data.Entry;

public interface c {
    void onValueSelected(Entry entry, b.c.a.a.e.d highlight);

    void onNothingSelected();
}
