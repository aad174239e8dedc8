// Stand-in for the chart library's (MPAndroidChart, obfuscated) axis base: range, labels, grid
// and formatter of an axis, and the label values the chart draws from them.
package b.c.a.a.c;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private static final b.c.a.a.d.e DEFAULT_FORMATTER = new b.c.a.a.d.e() {
    };

    private Float mAxisMaximum;

    private Float mAxisMinimum;

    private boolean mCenterLabels;

    private boolean mDrawAxisLine = true;

    private boolean mDrawGridLines = true;

    private boolean mDrawLabels = true;

    private float mGranularity;

    private int mGridColor = Color.LTGRAY;

    private int mAxisLineColor = Color.GRAY;

    private int mLabelCount = 6;

    private boolean mForceLabels;

    private b.c.a.a.d.e mFormatter;

    /** Sets the axis maximum. */
    public void C(float max) {
        mAxisMaximum = max;
    }

    /** Sets the axis minimum. */
    public void D(float min) {
        mAxisMinimum = min;
    }

    /** Draws each label in the middle between two label steps. */
    public void E(boolean center) {
        mCenterLabels = center;
    }

    public void F(boolean drawAxisLine) {
        mDrawAxisLine = drawAxisLine;
    }

    public void G(boolean drawGridLines) {
        mDrawGridLines = drawGridLines;
    }

    public void H(boolean drawLabels) {
        mDrawLabels = drawLabels;
    }

    /** Sets the smallest step between two labels. */
    public void I(float granularity) {
        mGranularity = granularity;
    }

    public void J(int gridColor) {
        mGridColor = gridColor;
    }

    public void K(int count) {
        L(count, false);
    }

    /** Sets the label count; forced, exactly that many labels span the axis. */
    public void L(int count, boolean force) {
        mLabelCount = Math.max(2, count);
        mForceLabels = force;
    }

    public void O(b.c.a.a.d.e formatter) {
        mFormatter = formatter;
    }

    public void B(int axisLineColor) {
        mAxisLineColor = axisLineColor;
    }

    public boolean hasAxisMaximum() {
        return mAxisMaximum != null;
    }

    public boolean hasAxisMinimum() {
        return mAxisMinimum != null;
    }

    public float getAxisMaximum() {
        return mAxisMaximum == null ? 0f : mAxisMaximum;
    }

    public float getAxisMinimum() {
        return mAxisMinimum == null ? 0f : mAxisMinimum;
    }

    public boolean isDrawAxisLine() {
        return mDrawAxisLine;
    }

    public boolean isDrawGridLines() {
        return mDrawGridLines;
    }

    public boolean isDrawLabels() {
        return mDrawLabels;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    /** Formats one label value with the formatter set, or as a plain number. */
    public String format(float value) {
        return (mFormatter != null ? mFormatter : DEFAULT_FORMATTER).getFormattedValue(value);
    }

    /**
     * The values the axis labels between min and max. Forced: labelCount values evenly spread;
     * otherwise an even step, at least the granularity and a multiple of it, from the first
     * multiple of the step on.
     */
    public List<Float> labelValues(float min, float max) {
        List<Float> values = new ArrayList<>();
        float range = max - min;
        if (range <= 0f) {
            values.add(min);
            return values;
        }
        float step = step(min, max);
        float first = mForceLabels ? min : (float) Math.ceil(min / step) * step;
        float epsilon = range * 1e-4f;
        for (int n = 0; n < mLabelCount * 2 + 1; n++) {
            float value = first + n * step;
            if (value > max + epsilon) {
                break;
            }
            values.add(value);
        }
        return values;
    }

    /** How far along the axis a label is drawn from its value: half a step when labels are centred. */
    public float labelOffset(float min, float max) {
        return mCenterLabels && max > min ? step(min, max) / 2f : 0f;
    }

    private float step(float min, float max) {
        float step = (max - min) / (mLabelCount - 1);
        if (!mForceLabels && mGranularity > 0f) {
            step = (float) Math.ceil(step / mGranularity) * mGranularity;
        }
        return step;
    }
}
