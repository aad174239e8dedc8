/*
 * Builds grouped bar data for a CombinedChart and applies it with fixed axis settings. getBarData
 * turns a flat int array into one of two layouts and sets bar width and spacing. In week mode it
 * makes five 7-entry sets, of which one carries the values. In day mode it makes six 4-entry sets
 * read from four blocks of six values. showDataOnChart wraps that data, sets it on the chart, and
 * configures the bottom and left axes cached in the constructor. It uses the labels stored by
 * setLabelListX, so that setter has to run first.
 */
package com.huawei.parentcontrol.parent.tools.barchart;

import android.content.Context;

import b.c.a.a.c.h;
import b.c.a.a.c.i;
import b.c.a.a.d.d;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.a_2;
import com.github.mikephil.charting.data.b_2;
import com.github.mikephil.charting.data.j;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义BarChart管理器
 *
 */
public class BarChartManager {
    /**
     * Spacing values used by getBarData. 0.05 is the day-mode bar space. 0.1 serves as both the
     * day-mode group space and the bar width. 0.2 is the week-mode bar width.
     */
    private static final float DIGIT_005F = 0.05f;
    private static final float DIGIT_01F = 0.1f;
    private static final float DIGIT_02F = 0.2f;

    /**
     * X 轴的显示
     */
    private h bottomAxis;

    /**
     * CombinedChart 的左边Y轴
     */
    private i leftAxis;

    /**
     * 上下文环境
     */
    private Context mContext;

    /**
     * CombinedChart 的实例
     */
    private CombinedChart mCombinedChart;

    /**
     * X 轴的显示格式
     */
    private List<String> mLabelListX;

    public BarChartManager(Context context, CombinedChart combinedChart) {
        mCombinedChart = combinedChart;
        // Fetched once. setAxisXBottom and setAxisYLeft always act on these objects, not on the
        // chart passed to showDataOnChart.
        bottomAxis = mCombinedChart.G();
        leftAxis = mCombinedChart.V();
        mContext = context;
    }

    // 若为DAY模式的数据
    private void addHourBlockDataSets(a_2 data, int[] valsTmp, ArrayList<b_2> dataSets) {
        // valsTmp must hold at least 24 values, read as four consecutive blocks of six. Block b
        // (0..3) becomes X position b, and offset k within the block picks the data set. Example:
        // valsTmp[13] is block 2, offset 1, so it becomes the daily set's entry at X 2.
        ArrayList<BarEntry> yValuesSocial = new ArrayList<BarEntry>(BarChartUtils.INIT_LIST_LENGTH);
        int[] yValsSocial = {
            valsTmp[0], valsTmp[BarChartUtils.INT_6], valsTmp[BarChartUtils.INT_12], valsTmp[BarChartUtils.INT_18]
        };

        ArrayList<BarEntry> yValuesDaily = new ArrayList<BarEntry>(BarChartUtils.INIT_LIST_LENGTH);
        int[] yValsDaily = {
            valsTmp[1], valsTmp[BarChartUtils.INT_6 + 1], valsTmp[BarChartUtils.INT_12 + 1],
            valsTmp[BarChartUtils.INT_18 + 1]
        };

        ArrayList<BarEntry> yValuesTravel = new ArrayList<BarEntry>(BarChartUtils.INIT_LIST_LENGTH);
        int[] yValsTravel = {
            valsTmp[2], valsTmp[BarChartUtils.INT_6 + 2], valsTmp[BarChartUtils.INT_12 + 2],
            valsTmp[BarChartUtils.INT_18 + 2]
        };

        ArrayList<BarEntry> yValuesGame = new ArrayList<BarEntry>(BarChartUtils.INIT_LIST_LENGTH);
        int[] yValsGame = {
            valsTmp[3], valsTmp[BarChartUtils.INT_6 + 3], valsTmp[BarChartUtils.INT_12 + 3],
            valsTmp[BarChartUtils.INT_18 + 3]
        };

        ArrayList<BarEntry> yValuesFinancial = new ArrayList<BarEntry>(BarChartUtils.INIT_LIST_LENGTH);
        int[] yValsFinancial = {
            valsTmp[4], valsTmp[BarChartUtils.INT_6 + 4], valsTmp[BarChartUtils.INT_12 + 4],
            valsTmp[BarChartUtils.INT_18 + 4]
        };

        ArrayList<BarEntry> yValuesTools = new ArrayList<BarEntry>(BarChartUtils.INIT_LIST_LENGTH);
        int[] yValsTools = {
            valsTmp[5], valsTmp[BarChartUtils.INT_6 + 5], valsTmp[BarChartUtils.INT_12 + 5],
            valsTmp[BarChartUtils.INT_18 + 5]
        };
        for (int i = 0; i < 4; i++) {
            yValuesSocial.add(new BarEntry(i, yValsSocial[i]));
            yValuesDaily.add(new BarEntry(i, yValsDaily[i]));
            yValuesTravel.add(new BarEntry(i, yValsTravel[i]));
            yValuesGame.add(new BarEntry(i, yValsGame[i]));
            yValuesFinancial.add(new BarEntry(i, yValsFinancial[i]));
            yValuesTools.add(new BarEntry(i, yValsTools[i]));
        }
        // All six sets share an empty label, so only their order in dataSets distinguishes them.
        b_2 social = new b_2(yValuesSocial, "");
        b_2 daily = new b_2(yValuesDaily, "");
        b_2 travel = new b_2(yValuesTravel, "");
        b_2 game = new b_2(yValuesGame, "");
        b_2 financial = new b_2(yValuesFinancial, "");
        b_2 tools = new b_2(yValuesTools, "");

        dataSets.add(social);
        dataSets.add(daily);
        dataSets.add(travel);
        dataSets.add(game);
        dataSets.add(financial);
        dataSets.add(tools);

        // getBarData passes a fresh empty list, so this loop handles exactly the six sets appended
        // just above, in order.
        int dataSetsSize = dataSets.size();
        for (int i = 0; i < dataSetsSize; i++) {
            b_2 dataSet = dataSets.get(i);
            dataSet.k0(mContext.getColor(R.color.theme_primary_activate));
            // 数字不显示
            dataSet.m0(false);
            data.a(dataSet);
        }
    }

    // 若为其他模式的数据
    private void addWeekDataSets(a_2 data, int[] valsTmp, ArrayList<b_2> dataSets) {
        // valsTmp must hold at least 7 values, one per X position 0..6.
        ArrayList<BarEntry> yValsProgressBar = new ArrayList<BarEntry>(BarChartUtils.INIT_LIST_LENGTH);
        ArrayList<BarEntry> yValsEmpty = new ArrayList<BarEntry>(BarChartUtils.INIT_LIST_LENGTH);
        ArrayList<BarEntry> yValsData = new ArrayList<BarEntry>(BarChartUtils.INIT_LIST_LENGTH);
        ArrayList<BarEntry> yValsEmpty3 = new ArrayList<BarEntry>(BarChartUtils.INIT_LIST_LENGTH);
        ArrayList<BarEntry> yValsEmpty4 = new ArrayList<BarEntry>(BarChartUtils.INIT_LIST_LENGTH);

        // The other four sets are all zeros. The set that carries valsTmp is added third of five,
        // with two zero sets before it and two after it in dataSets.
        int[] yValsProgressBarDay = {0, 0, 0, 0, 0, 0, 0};
        int[] yValsEmptyDay = {0, 0, 0, 0, 0, 0, 0};
        int[] yValsDataDay = valsTmp;
        int[] yValsEmptyDay3 = {0, 0, 0, 0, 0, 0, 0};
        int[] yValsEmptyDay4 = {0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < 7; i++) {
            yValsProgressBar.add(new BarEntry(i, yValsProgressBarDay[i]));
            yValsEmpty.add(new BarEntry(i, yValsEmptyDay[i]));
            yValsData.add(new BarEntry(i, yValsDataDay[i]));
            yValsEmpty3.add(new BarEntry(i, yValsEmptyDay3[i]));
            yValsEmpty4.add(new BarEntry(i, yValsEmptyDay4[i]));
        }

        b_2 progressBar = new b_2(yValsProgressBar, "");
        b_2 empty = new b_2(yValsEmpty, "");
        b_2 data1 = new b_2(yValsData, "");
        b_2 empty3 = new b_2(yValsEmpty3, "");
        b_2 empty4 = new b_2(yValsEmpty4, "");

        dataSets.add(progressBar);
        dataSets.add(empty);
        dataSets.add(data1);
        dataSets.add(empty3);
        dataSets.add(empty4);
        int dataSetsSize = dataSets.size();
        for (int i = 0; i < dataSetsSize; i++) {
            b_2 dataSet = dataSets.get(i);
            dataSet.k0(mContext.getColor(R.color.theme_primary_activate));
            // 数字不显示
            dataSet.m0(false);
            data.a(dataSet);
        }
    }

    /**
     * Lays out the bottom axis from xValues and sets its range to 0..xMax + 1. E first gets false
     * and then true only for week data, so it ends up receiving isWeek.
     */
    private void setAxisXBottom(List<String> xValues, float xMax, boolean isWeek) {
        bottomAxis.S(h.a_2.BOTTOM);
        bottomAxis.E(false);

        if (isWeek) {
            bottomAxis.E(true);
        }

        // x轴数据信息
        if (CommonUtils.isRtlLayout()) {
            // Reverses a copy of the stored label list, so repeated calls in RTL keep the same order.
            xValues = new ArrayList<>(xValues);
            // Needs setLabelListX to have run first: under RTL a null list throws
            // NullPointerException at the copy above.
            Collections.reverse(xValues);
        }
        bottomAxis.O(new d(xValues));
        bottomAxis.I(1f);
        bottomAxis.D(0f);

        // x轴最大值为数据最大值加1
        BigDecimal temp = new BigDecimal(xMax).add((new BigDecimal(1)));
        // new BigDecimal on the float keeps its exact binary value, so adding 1 rounds only once,
        // at floatValue. For example, 6.0 becomes 7.0.
        float max = temp.floatValue();
        bottomAxis.C(max);
        // 绘制网格线
        bottomAxis.J(mContext.getColor(R.color.linechart_grid_10));
        bottomAxis.R(true);
        bottomAxis.g(mContext.getColor(R.color.switch_preference_summary_enable));
    }

    /**
     * Sets only a zero minimum and three flags; no maximum is set here.
     */
    private void setAxisYLeft() {
        leftAxis.D(0f);
        leftAxis.H(false);
        leftAxis.F(false);
        leftAxis.G(false);
    }

    /**
     * Fills the bars for a week (one slot a day) or for a day (four groups by hour block).
     *
     * @param isWeek whether the data is a week's
     * @param data 需要填充的数据
     * @return a_2
     */
    public a_2 getBarData(boolean isWeek, int[] data) {
        // The array must fit the chosen mode: at least 7 values for a week and at least 24 for a
        // day. Otherwise the helpers throw ArrayIndexOutOfBoundsException.
        a_2 barData = new a_2();
        ArrayList<b_2> dataSets = new ArrayList<b_2>(BarChartUtils.INIT_LIST_LENGTH);
        // In grouped mode, 6 bars × (0.1 + 0.05) + 0.1 = 1.0, so each group fills exactly one X
        // unit; in the week mode, 5 × 0.2 = 1.0 with no gaps.
        float groupSpace = DIGIT_01F;
        // These are the day-mode values; the week branch overwrites all three.
        float barSpace = DIGIT_005F;
        float barWidth = DIGIT_01F;
        if (isWeek) {
            addWeekDataSets(barData, data, dataSets);
            groupSpace = 0f;
            barSpace = 0f;
            barWidth = DIGIT_02F;
        } else {
            addHourBlockDataSets(barData, data, dataSets);
        }
        // Width and spacing are applied after the helpers have added every set, so they cover all
        // of them.
        barData.r(barWidth);
        barData.q(0f, groupSpace, barSpace);

        return barData;
    }

    /**
     * 设置x轴label
     *
     * @param labelListX 数组
     */
    public void setLabelListX(List<String> labelListX) {
        // Must run before showDataOnChart, which reads this list for the bottom axis labels.
        this.mLabelListX = labelListX;
    }

    /**
     * 展示BarChart数据
     *
     * @param combinedChart CombinedChart
     * @param data barData
     * @param isWeek whether the data is a week's
     */
    public void showDataOnChart(CombinedChart combinedChart, a_2 data, boolean isWeek) {
        // A null chart or null data makes the call a silent no-op; nothing is logged.
        if (combinedChart == null || data == null) {
            return;
        }
        j combinedData = new j();
        combinedData.s(data);

        // combinedData.i() supplies the xMax that setAxisXBottom raises by 1 for the axis maximum.
        combinedChart.s0(combinedData);
        // 对X 轴进行设置
        setAxisXBottom(mLabelListX, combinedData.i(), isWeek);
        // 对左边Y 轴进行设置
        setAxisYLeft();
        // 对右边Y 轴进行设置
        combinedChart.D().f(false);
        // These calls act on the chart passed in, while the axis helpers act on the constructor's
        // chart. Both are therefore expected to be the same object.
        combinedChart.W().f(false);
        combinedChart.S(true);
        combinedChart.w().f(false);
        combinedChart.m0(false);
        combinedChart.t0(false);
        combinedChart.k0(false);
        combinedChart.o0(false);
        combinedChart.u0(false);
        combinedChart.s(2000);
    }
}
