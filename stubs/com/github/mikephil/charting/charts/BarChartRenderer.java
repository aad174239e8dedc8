// Stand-in helper for the chart library's (MPAndroidChart) bar renderer: draws plain bars, stacked
// bars as segments one above the other, for the bar charts of this stand-in.
package com.github.mikephil.charting.charts;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import b.c.a.a.c.i;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.a_2;
import com.github.mikephil.charting.data.b_2;

import java.util.ArrayList;
import java.util.List;

final class BarChartRenderer {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    void draw(Canvas canvas, BarLineChartBase<?> chart, a_2 data, i axis) {
        if (data == null) {
            return;
        }
        float halfWidth = data.p() / 2f;
        float phase = chart.getPhaseY();
        float zero = chart.pixelY(0f, axis);
        for (b_2 set : data.getDataSets()) {
            mPaint.setStyle(Paint.Style.FILL);
            for (BarEntry entry : set.getEntries()) {
                float left = chart.pixelX(entry.g() - halfWidth);
                float right = chart.pixelX(entry.g() + halfWidth);
                float top = chart.pixelY(entry.d() * phase, axis);
                if (set.hasGradient()) {
                    mPaint.setShader(new LinearGradient(0f, top, 0f, zero, set.getGradientStart(),
                            set.getGradientEnd(), Shader.TileMode.CLAMP));
                } else {
                    mPaint.setShader(null);
                    mPaint.setColor(set.getColor());
                }
                float[] stack = entry.getYVals();
                if (stack == null) {
                    canvas.drawRect(left, Math.min(top, zero), right, Math.max(top, zero), mPaint);
                    continue;
                }
                // Stacks each segment on the running sum, so a negative value draws back over the
                // one below, and all segments share one color; the library stacks negatives down
                // from zero and colors segments by index.
                float base = 0f;
                for (float value : stack) {
                    float from = chart.pixelY(base * phase, axis);
                    base += value;
                    float to = chart.pixelY(base * phase, axis);
                    canvas.drawRect(left, Math.min(from, to), right, Math.max(from, to), mPaint);
                }
            }
        }
        mPaint.setShader(null);
    }

    static List<List<? extends Entry>> entryLists(a_2 data) {
        List<List<? extends Entry>> lists = new ArrayList<>();
        if (data != null) {
            for (b_2 set : data.getDataSets()) {
                lists.add(set.getEntries());
            }
        }
        return lists;
    }
}
