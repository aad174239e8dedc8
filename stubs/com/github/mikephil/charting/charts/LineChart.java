// Stand-in for the chart library's (MPAndroidChart, obfuscated) LineChart: a plain View that draws
// the lines of its line data, straight or smoothed, with value circles and an optional fill.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.l;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends BarLineChartBase<l> {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the data. */
    public void N(l data) {
        setChartData(data);
    }

    @Override
    protected void drawData(Canvas canvas) {
        if (getChartData() == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (b.c.a.a.f.b.e set : getChartData().getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            Path line = linePath(entries, set.isCubic());
            if (set.isDrawFilledEnabled()) {
                drawFill(canvas, line, entries, set);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(line, mPaint);
            if (set.isDrawCirclesEnabled()) {
                // Draws solid dots only; the library's value circles have a hole in them by
                // default.
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                for (Entry entry : entries) {
                    canvas.drawCircle(pixelX(entry.g()), pixelY(entry.d() * getPhaseY(), V()),
                            set.getCircleRadius() * density, mPaint);
                }
            }
        }
    }

    private Path linePath(List<Entry> entries, boolean cubic) {
        Path path = new Path();
        float prevX = 0f;
        float prevY = 0f;
        for (int index = 0; index < entries.size(); index++) {
            Entry entry = entries.get(index);
            float x = pixelX(entry.g());
            float y = pixelY(entry.d() * getPhaseY(), V());
            if (index == 0) {
                path.moveTo(x, y);
            } else if (cubic) {
                // Puts both control points at the midpoint x, so the curve ignores the data set's
                // cubic intensity, which shapes the library's smoothed lines.
                float midX = (prevX + x) / 2f;
                path.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        return path;
    }

    private void drawFill(Canvas canvas, Path line, List<Entry> entries, b.c.a.a.f.b.e set) {
        float bottom = getContentRect().bottom;
        Path fill = new Path(line);
        fill.lineTo(pixelX(entries.get(entries.size() - 1).g()), bottom);
        fill.lineTo(pixelX(entries.get(0).g()), bottom);
        fill.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            int save = canvas.save();
            canvas.clipPath(fill);
            drawable.setBounds((int) getContentRect().left, (int) getContentRect().top,
                    (int) getContentRect().right, (int) bottom);
            drawable.draw(canvas);
            canvas.restoreToCount(save);
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(set.getColor());
        mPaint.setAlpha(set.getFillAlpha());
        canvas.drawPath(fill, mPaint);
        mPaint.setAlpha(255);
    }

    @Override
    protected List<List<? extends Entry>> entryLists() {
        List<List<? extends Entry>> lists = new ArrayList<>();
        if (getChartData() != null) {
            for (b.c.a.a.f.b.e set : getChartData().getDataSets()) {
                lists.add(set.getEntries());
            }
        }
        return lists;
    }

    @Override
    protected float selectDistance() {
        return 0.5f;
    }
}
