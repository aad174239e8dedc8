// Stand-in for the chart library's (MPAndroidChart, obfuscated) ILineDataSet: what a line chart
// reads from a line data set to draw it.
package b.c.a.a.f.b;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface e {
    List<Entry> getEntries();

    int getColor();

    float getLineWidth();

    boolean isCubic();

    boolean isDrawCirclesEnabled();

    float getCircleRadius();

    int getCircleColor();

    boolean isDrawFilledEnabled();

    int getFillAlpha();

    Drawable getFillDrawable();
}
