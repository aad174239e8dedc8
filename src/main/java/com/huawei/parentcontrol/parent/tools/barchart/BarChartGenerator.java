/*
 * Configures an MPAndroidChart BarChart from values the caller stores first, then lays out and
 * redraws it in one pass. The constructor applies chart-wide flags and caches the chart's three
 * axis objects. setData checks and stores the X positions and stacked Y arrays and picks the X
 * label count. The label, Y-maximum and grid-color setters store the rest. showBarChart reads all
 * of this shared state to set up the bottom X axis, both Y axes and the bar set, so every setter
 * it depends on must run before it. Axis text comes from StringValueFormatter, which gives a label
 * only at exact multiples of a fixed step.
 */
package com.huawei.parentcontrol.parent.tools.barchart;

import android.content.Context;
import android.content.res.Resources;

import b.c.a.a.c.h;
import b.c.a.a.c.i;
import b.c.a.a.d.e;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.a_2;
import com.github.mikephil.charting.data.b_2;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 将柱状图相关方法聚合到此类中，用于设置显示以及获取相应信息
 *
 */
public class BarChartGenerator {
    /**
     * Logger tag shared by this class and by the nested formatter.
     */
    private static final String TAG = "BarChartGenerator";

    /**
     * x轴label段数
     */
    private int mLabelCountX;

    /**
     * x轴label值
     */
    private List<String> mLabelListX;

    /**
     * y轴label值
     */
    private List<String> mLabelListY;

    /**
     * x轴值
     */
    private List<Integer> mValueListX;

    /**
     * y轴值
     */
    private List<float[]> mValueListY;

    /**
     * x轴最大值
     */
    private int mValueMaxX;

    /**
     * y轴最大值
     */
    private int mValueMaxY;

    /**
     * BarChart对象
     */
    private BarChart mBarChart;

    /**
     * Context对象
     */
    private Context mContext;

    /**
     * Y轴左侧对象
     */
    private i mLeftAxis;

    /**
     * Y轴右侧对象
     */
    private i mRightAxis;

    /**
     * X轴对象
     */
    private h mXAxis;

    /**
     * 柱状图数据名称
     */
    private String mLabel;

    /**
     * 网格线颜色
     */
    private int mGridColor;

    /**
     * BarChart是否在Card布局中
     */
    private boolean mIsInCard;

    /**
     * 数据模式
     */
    private int mModeKey;

    /**
     * BarChartGenerator构造函数, 提供配置x,y轴参数
     *
     * @param context Context
     * @param barChart BarChart
     * @param isInCard BarChart所在布局，true表示为Card布局
     */
    public BarChartGenerator(Context context, BarChart barChart, boolean isInCard) {
        mIsInCard = isInCard;
        mBarChart = barChart;
        mContext = context;
        // The axis objects are fetched once here. initXAxisBottom and initYAxis always configure
        // these cached objects rather than asking the chart again.
        mLeftAxis = mBarChart.V();
        mRightAxis = mBarChart.W();
        mXAxis = mBarChart.G();

        // Runs after the fields are assigned because it works on mBarChart. It is called only from
        // here, so these flags are set once per generator; of them, only n0(0) is issued again, by
        // initBarData.
        initDefaultBarChart();
    }

    /**
     * BarChartGenerator构造函数, 提供配置x轴以及x轴刻度依据
     *
     * @param context Context
     * @param barChart BarChart
     * @param isInCard BarChart所在布局，true表示为Card布局
     * @param modeKey 数据模式
     */
    public BarChartGenerator(Context context, BarChart barChart, boolean isInCard, int modeKey) {
        // Delegates all chart setup to the three-argument constructor, then stores the mode.
        // Within this class mModeKey is only read back by getModeKey.
        this(context, barChart, isInCard);
        mModeKey = modeKey;
    }

    /**
     * Builds one bar set from paired X positions and Y arrays and hands it to the chart. If either
     * list is null or empty it logs and returns without touching the chart. dataCount is taken
     * from the X list, so the Y list needs at least that many entries; setData keeps the two
     * lengths equal.
     */
    private void initBarData(List<Integer> xAxisValues, List<float[]> yAxisValues, String label) {
        if (xAxisValues == null || xAxisValues.isEmpty()) {
            Logger.error(TAG, "get empty xAxisValues");
            return;
        }
        if (yAxisValues == null || yAxisValues.isEmpty()) {
            Logger.error(TAG, "get empty yAxisValues");
            return;
        }

        if (CommonUtils.isRtlLayout()) {
            // Reverses a copy of the caller's list, so calling showBarChart twice on RTL keeps the
            // same bar order each time.
            yAxisValues = new ArrayList<>(yAxisValues);
            // Only the Y values are reversed and the X positions stay ascending, so the first X
            // position now carries the last Y array. Example: X {0, 1, 2} with Y {a, b, c} yields
            // entries (0, c), (1, b), (2, a).
            Collections.reverse(yAxisValues);
        }

        int dataCount = xAxisValues.size();
        ArrayList<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < dataCount; i++) {
            float[] val = yAxisValues.get(i);
            entries.add(new BarEntry(xAxisValues.get(i), val));
        }

        b_2 set = new b_2(entries, label);
        try {
            // Both colors are resolved on every call. If either resource is missing, the exception
            // is logged, l0 is skipped and the set is still used.
            int startColor = mContext.getColor(R.color.theme_primary_activate);
            int secondDarkColor = mContext.getColor(R.color.emui_color_2);
            set.l0(startColor, secondDarkColor);
        } catch (Resources.NotFoundException ex) {
            Logger.error(TAG, "initBarData -> NotFoundException");
        }

        a_2 data = new a_2(set);

        // 根据x轴段数确定柱子宽度
        if (dataCount == BarChartUtils.LABEL_X_COUNT_HOURS) {
            // A 25-entry series keeps DEFAULT_BAR_WIDTH, 0.7. Any other count, including the 7-day
            // case, takes 0.7 × 7 / 24 ≈ 0.2041667.
            data.r(BarChartUtils.DEFAULT_BAR_WIDTH);
        } else {
            // 默认宽度按7段与24段的比例缩放
            data.r(0.20416667f);
        }

        Logger.debug(TAG, "initBarData -> set data:" + data);
        mBarChart.N(data);
        mBarChart.n0(0);
    }

    /**
     * 初始化BarChart基本参数内容
     */
    private void initDefaultBarChart() {
        mBarChart.m0(false);
        mBarChart.r0(false);
        mBarChart.s0(true);
        mBarChart.l0(false);
        mBarChart.w().f(false);
        mBarChart.S(false);
        mBarChart.n0(0);
        mBarChart.D().f(false);
    }

    /**
     * Needs a non-null label list with at least two entries: a null list throws
     * NullPointerException, and a single label makes the step calculation divide by zero.
     */
    private void initXAxisBottom(List<String> labels, int xLabelCount, int xAxisMax) {
        if (mContext == null) {
            Logger.error(TAG, "initXAxisBottom -> get null context");
            return;
        }
        if (CommonUtils.isRtlLayout()) {
            // Reverses a copy of the label list setLabelListX stored, so repeated calls keep the
            // same order.
            labels = new ArrayList<>(labels);
            Collections.reverse(labels);
        }
        // Step between labelled X positions, using integer division. Example: xAxisMax 24 with
        // five hour labels gives 24 / 4 = 6, so labels fall on 0, 6, 12, 18 and 24. xAxisMax 6
        // with seven day labels gives a step of 1. A remainder is dropped, e.g. 25 / 4 = 6.
        int unit = xAxisMax / (labels.size() - 1);

        mXAxis.S(h.a_2.BOTTOM);
        // xLabelCount is mLabelCountX from setData, so it is 7 or 25; it stays 0 if setData never
        // stored data.
        mXAxis.L(xLabelCount, false);
        mXAxis.I(1f);
        mXAxis.h(BarChartUtils.DEFAULT_TEXT_SIZE);
        mXAxis.G(false);
        // The formatter keeps a reference to this list, which is reversed under RTL. A later
        // setLabelListX therefore only takes effect after the next showBarChart.
        mXAxis.O(new StringValueFormatter(labels, unit));
        mXAxis.g(mContext.getColor(R.color.switch_preference_summary_enable));
    }

    /**
     * Gives both Y axes the same range 0..yAxisMax, step 1, text size, color and formatter. Only
     * which side is switched on depends on layout direction. shouldDisplayAll is !mIsInCard from
     * showBarChart. The axis given f(true) receives shouldDisplayAll and the other receives its
     * negation.
     */
    private void initYAxis(List<String> labels, int labelCount, int yAxisMax, boolean shouldDisplayAll, int color) {
        if (mContext == null) {
            Logger.error(TAG, "initYAxis -> get null context");
            return;
        }
        if (CommonUtils.isRtlLayout()) {
            // Under RTL the left axis carries the grid and the right one is hidden; otherwise the
            // roles swap. Both axes get the label formatter below.
            mLeftAxis.f(true);
            mLeftAxis.H(shouldDisplayAll);
            mLeftAxis.G(true);

            mRightAxis.f(false);
            mRightAxis.H(!shouldDisplayAll);
            mRightAxis.G(false);
        } else {
            mRightAxis.f(true);
            mRightAxis.H(shouldDisplayAll);
            mRightAxis.G(true);

            mLeftAxis.f(false);
            mLeftAxis.H(!shouldDisplayAll);
            mLeftAxis.G(false);
        }

        mLeftAxis.F(false);
        mRightAxis.F(false);

        // 初始化Y轴左侧刻度,步长为1
        mLeftAxis.D(0f);
        // yAxisMax is mValueMaxY, which stays 0 if setValueMaxY was never called.
        mLeftAxis.C(yAxisMax);
        mLeftAxis.i(0f);
        // showBarChart is the only caller, and it always passes 2 as labelCount.
        mLeftAxis.L(labelCount, true);
        mLeftAxis.I(1f);
        mLeftAxis.h(BarChartUtils.DEFAULT_TEXT_SIZE);
        mLeftAxis.J(color);

        // 初始化Y轴右侧刻度,步长为1
        mRightAxis.D(0f);
        mRightAxis.C(yAxisMax);
        mRightAxis.i(0f);
        mRightAxis.L(labelCount, true);
        mRightAxis.I(1f);
        mRightAxis.h(BarChartUtils.DEFAULT_TEXT_SIZE);
        mRightAxis.J(color);

        // Same step rule as the X axis. With labels {"0", top} and yAxisMax 7200000 the step is
        // 7200000 / 1 = 7200000, so only 0 and the maximum get text. A one-entry list divides by
        // zero here.
        int unit = yAxisMax / (labels.size() - 1);
        mRightAxis.O(new StringValueFormatter(labels, unit));
        mRightAxis.g(mContext.getColor(R.color.switch_preference_summary_enable));
        mLeftAxis.O(new StringValueFormatter(labels, unit));
        mLeftAxis.g(mContext.getColor(R.color.switch_preference_summary_enable));
    }

    /**
     * 获取当前数据类型
     *
     * @return key
     */
    public int getModeKey() {
        return mModeKey;
    }

    /**
     * 设置数据
     *
     * @param xAxisData x轴数值
     * @param yAxisData y轴数值
     * @param gridColor 网格线颜色
     * @param label 数据名称
     */
    public void setData(List<Integer> xAxisData, List<float[]> yAxisData, int gridColor, String label) {
        // Checks and stores the series without drawing anything, so showBarChart must follow. Each
        // rejected input returns before any field is written, leaving earlier values in place.
        if (xAxisData == null || xAxisData.isEmpty()) {
            Logger.error(TAG, "setData -> xAxisValues is invalid");
            return;
        }
        if (yAxisData == null || yAxisData.isEmpty()) {
            Logger.error(TAG, "setData -> yAxisValues is invalid");
            return;
        }

        int xLength = xAxisData.size();
        int yLength = yAxisData.size();
        if (xLength == yLength + 1) {
            Logger.debug(TAG, "setData -> yValues add zero");
            // A Y list one shorter than X is padded with a zero pair so that every X position has
            // a bar. The pair is appended to the caller's own list. Example: 25 X positions with
            // 24 Y arrays become 25 and 25.
            yAxisData.add(new float[] {0, 0});
            yLength++;
        }

        // Any other mismatch, such as 25 X positions against 23 Y arrays, is rejected here.
        if (xLength != yLength) {
            Logger.error(TAG, "setData -> length illegal, xLength=" + xLength + ", yLength" + yLength);
            return;
        }

        // The largest X position becomes the X axis range. For example, X values 0..24 give 24.
        mValueMaxX = (int)(float)Collections.max(xAxisData);
        mLabel = label;
        // The lists are kept by reference and only read when showBarChart runs, so changes made to
        // them before that call appear in the chart.
        mValueListX = xAxisData;
        mValueListY = yAxisData;
        mGridColor = gridColor;

        int status;
        // A week of daily points is assigned the value 7, and any longer series is assigned 25;
        // this value is then passed to the X axis as its label count.
        if (xLength <= BarChartUtils.LABEL_X_COUNT_DAYS) {
            status = BarChartUtils.TYPE_X_LABEL_DAY;
        } else {
            status = BarChartUtils.LABEL_X_COUNT_HOURS;
        }
        mLabelCountX = status;
    }

    /**
     * 设置网格颜色
     *
     * @param color 网格线颜色
     */
    public void setGridColor(int color) {
        // Replaces the color stored by setData. initYAxis passes it to both Y axes on the next
        // showBarChart.
        mGridColor = color;
    }

    /**
     * 设置x轴label
     *
     * @param labelListX 数组
     */
    public void setLabelListX(List<String> labelListX) {
        // Must be set before showBarChart, with at least two entries. A null list throws
        // NullPointerException in initXAxisBottom.
        this.mLabelListX = labelListX;
    }

    /**
     * 设置y轴label
     *
     * @param labelListY 数组
     */
    public void setLabelListY(List<String> labelListY) {
        // Same requirement for the Y axes: at least two entries, set before showBarChart.
        this.mLabelListY = labelListY;
    }

    /**
     * 设置数据模式
     *
     * @param modeKey Key值
     */
    public void setModeKey(int modeKey) {
        this.mModeKey = modeKey;
    }

    /**
     * 设置y轴最大值
     *
     * @param yAxisMax y轴最大值
     */
    public void setValueMaxY(int yAxisMax) {
        // Used both as the top of the Y range and as the numerator of the Y label step.
        this.mValueMaxY = yAxisMax;
    }

    /**
     * 显示BarChart
     */
    public void showBarChart() {
        // Both axes are configured before the data, and the redraw comes last so that it sees all
        // three. An early return in initBarData does not undo the axis setup done before it.
        initXAxisBottom(mLabelListX, mLabelCountX, mValueMaxX);
        initYAxis(mLabelListY, 2, mValueMaxY, !mIsInCard, mGridColor);
        initBarData(mValueListX, mValueListY, mLabel);
        mBarChart.invalidate();
    }

    /**
     * Truncates the axis value to int and returns mValues[value / mUnit] when the value is an
     * exact multiple of mUnit and the index is below the list size. Every other value gets an
     * empty string.
     */
    static private class StringValueFormatter extends e {
        /**
         * 需显示的字符串队列
         */
        private List<String> mValues;

        /**
         * 数值步长
         */
        private int mUnit;

        /**
         * StringValueFormatter构造函数, 提供x轴或y轴label字符串
         *
         * @param values x轴或y轴label字符串
         * @param unit 坐标刻度步长
         */
        StringValueFormatter(List<String> values, int unit) {
            mValues = values;
            mUnit = unit;
        }

        /**
         * 重写接口
         *
         * @param value 坐标值
         * @return 坐标文字
         */
        @Override
        public String getFormattedValue(float value) {
            // Because of truncation, 11.9 is treated as 11, so a value just under a multiple gets
            // no label.
            int val = (int)value;
            String showValue = "";
            try {
                // Example with mUnit 6 and five labels: 12 gives index 2, 7 gives "", and 30 gives
                // index 5, which fails the size test, so "". The value -6 passes the size test
                // with index -1 and is caught below.
                if (val % mUnit == 0 && mValues != null && mValues.size() > val / mUnit) {
                    showValue = mValues.get(val / mUnit);
                }
                return showValue;
            } catch (ArithmeticException ex) {
                // Reached when mUnit is 0, for example an axis maximum of 3 with five labels gives
                // 3 / 4 = 0.
                Logger.error(TAG, "mUnit is zero");
                return showValue;
            } catch (IndexOutOfBoundsException ex) {
                Logger.error(TAG, "get IndexOutOfBoundsException");
                return showValue;
            }
        }
    }
}
