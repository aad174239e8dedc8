/*
 * Builds a two-series line chart that compares foreground and background values per date, and
 * shows a popup with that date's times when a point is tapped. The constructor caches the chart's
 * three axis objects and runs initLineChart on them. showLineChart builds both series through
 * initLineDataSet, which also raises mYAxisMax to the largest value seen. setYAxis reads mYAxisMax
 * to size the time labels in usage-stat mode, so for those labels to match the data it has to run
 * after showLineChart. The front and background maps must be set before a point is tapped, because
 * onPointClickDay looks up the tapped date in both.
 */
package com.huawei.parentcontrol.parent.tools.barchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import b.c.a.a.c.e;
import b.c.a.a.c.h;
import b.c.a.a.c.i;
import b.c.a.a.e.d;
import b.c.a.a.j.c;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.l;
import com.github.mikephil.charting.data.m;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.utils.DisplayUtils;
import com.huawei.parentcontrol.parent.utils.PopWindowManager;
import com.huawei.parentcontrol.parent.utils.SafeResource;
import com.huawei.parentcontrol.parent.utils.TimeUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Linechart generator
 */
public class LineChartGenerator {
    private static final float TEXT_SIZE = 11.0F;

    private static final float AXIS_LABEL_OFFSET = 15.0F;

    private static final float LINE_WIDTH = 2.0F;

    private static final float LABEL_STEP = 5.0F;

    private static final int MODE_USAGE_STAT = 6;

    private static final int FILL_ALPHA = 85;

    private static final float CIRCLE_RADIUS = 9.0F;

    private static final int POPUP_OFFSET_DP = 3;

    private static final float CIRCLE_SIZE = 3.0F;

    private static final String TAG = "LineChartGenerator";

    private i mLeftAxis;

    private i mRightAxis;

    private h mXAxis;

    private Context mContext;

    private LineChart mLineChart;

    private LineChartTextView mDataTextView;

    /**
     * Holds the popup from the last tap, so the next tap can disable it before it opens a new one.
     */
    private PopWindowManager mPopWindowManager = null;

    /**
     * Keyed by the same date strings as the dateList given to showLineChart; only onPointClickDay
     * reads these maps.
     */
    private HashMap<String, Long> mFrontHashMap;

    private HashMap<String, Long> mBackgroundHashMap;

    /**
     * Running maximum over every value passed through initLineDataSet. Nothing resets it, so it
     * keeps growing across repeated showLineChart calls.
     */
    private float mYAxisMax = 0;

    /**
     * Only the value MODE_USAGE_STAT (6) changes behaviour; the three-argument constructor leaves
     * it at 0.
     */
    private int mModeKey = 0;

    /**
     * Turns an x value into the date label at that index. Fractional values are truncated, so 2.7
     * gives the label at index 2.
     */
    private static class StringAxisValueFormatter extends b.c.a.a.d.e {
        private List<String> xValues;

        StringAxisValueFormatter(List<String> xValue) {
            this.xValues = xValue;
        }

        @Override
        public String getFormattedValue(float value) {
            try {
                if (xValues == null) {
                    return "";
                }
                // Values below 0 or past the last index give an empty label, so no out-of-range
                // get is attempted.
                if (value < 0 || value > (xValues.size() - 1)) {
                    return "";
                }
                return xValues.get((int) value);
            } catch (IndexOutOfBoundsException exception) {
                Logger.error(TAG, "get IndexOutOfBoundsException");
                return "";
            }
        }
    }

    /**
     * Labels only the exact multiples of mUnit. The value is truncated to an int, and a multiple
     * returns mValues[index / mUnit]. With unit 900000 and three labels, 1800000 gives the third
     * label and 1000000 gives "".
     */
    private static class StringValueFormatter extends b.c.a.a.d.e {
        private List<String> mValues;

        private int mUnit;

        StringValueFormatter(List<String> str, int unit) {
            this.mValues = str;
            this.mUnit = unit;
        }

        @Override
        public String getFormattedValue(float value) {
            int mod = 0;
            int index = (int) value;
            try {
                // A zero mUnit throws ArithmeticException here, and the formatter then returns an
                // empty label.
                mod = index % mUnit;
            } catch (ArithmeticException e) {
                return "";
            }
            try {
                if (mod == 0 && mValues != null) {
                    if (mValues.size() > (int) (index / mUnit)) {
                        return mValues.get((int) (index / mUnit));
                    } else {
                        return "";
                    }
                }
            } catch (IndexOutOfBoundsException exception) {
                Logger.error(TAG, "get IndexOutOfBoundsException");
                return "";
            }
            return "";
        }
    }

    /**
     * Marks the selected point with a circle that is filled in the sub-background colour and
     * outlined in the theme colour. It falls back to white and black when no context is given.
     */
    private static class ClickMarker implements b.c.a.a.c.d {
        private static final String TAG = "ClickMarker";

        private static final int CIRCLE_RADIUS = DisplayUtils.dp2px(3);

        private static final int STROKE_WIDTH = DisplayUtils.dp2px(1);

        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private int colorFill = Color.WHITE;

        private int colorStroke = Color.BLACK;

        ClickMarker(Context context) {
            if (context != null) {
                colorFill = context.getColor(R.color.emui_color_subbg);
                colorStroke = context.getColor(R.color.theme_primary_activate);
            } else {
                Logger.error(TAG, "ClickMarker() get null context");
            }
        }

        public b.c.a.a.j.d getOffset() {
            return null;
        }

        public b.c.a.a.j.d getOffsetForDrawingAtPoint(float posX, float posY) {
            return null;
        }

        @Override
        public void refreshContent(Entry entry, d highlight) {
        }

        @Override
        public void draw(Canvas canvas, float posX, float posY) {
            if (canvas == null) {
                return;
            }
            // The fill is drawn before the stroke so that the outline stays visible on top of it
            // at the same radius.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorFill);
            canvas.drawCircle(posX, posY, CIRCLE_RADIUS, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(STROKE_WIDTH);
            paint.setColor(colorStroke);
            canvas.drawCircle(posX, posY, CIRCLE_RADIUS, paint);
        }
    }

    private SpannableString getDialogText(String statics) {
        SpannableString ss = new SpannableString(statics);
        ss.setSpan(new TextAppearanceSpan(mContext, R.style.androidhwext_style_constant_text_size_body3), 0,
                statics.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Rounds half-up to one decimal place, so 2.25 becomes 2.3. BigDecimal keeps the exact binary
     * float value, so it does the rounding on that value.
     */
    private static float getFloatAxis(float totalFlow) {
        return new BigDecimal(totalFlow).setScale(1, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Input and result are in milliseconds. Under one hour: (minutes / 2 + 3) * 2 minutes, so 25
     * minutes gives 30 minutes (1800000). From one hour up: (hours / 2 + 1) * 2 hours, so both 2
     * and 3 hours give 4 hours. A negative input gives one hour.
     */
    private static int getMaxTimeLabelY(int time) {
        if (time < 0) {
            return 3600000;
        }
        int hour = time / 3600000;
        if (hour < 1) {
            return (time / 60000 / 2 + 3)
                    * 2 * 60000;
        } else {
            return (hour / 2 + 1) * 2 * 3600000;
        }
    }

    /**
     * Returns three labels, 0, half and full, built with the same arithmetic as getMaxTimeLabelY
     * for non-negative usage, so the last label matches that axis maximum. A null context returns
     * only "0".
     */
    private static ArrayList<String> getSuitableUsageTimeList(Context context, int usage) {
        ArrayList<String> usageTimeList = new ArrayList<>(0);
        usageTimeList.add("0");
        if (context == null) {
            return usageTimeList;
        }
        int hour;
        if (usage > 0) {
            hour = usage / 3600000;
        } else {
            hour = 0;
        }
        int minute;
        if (hour < 1) {
            // Same arithmetic as getMaxTimeLabelY: 25 minutes of usage gives 30, so the labels use
            // the quantities 15 and 30 minutes.
            minute = (usage / 60000 / 2 + 3) * 2;
            usageTimeList.add(context.getResources().getQuantityString(R.plurals.simple_min,
                    minute / 2, minute / 2));
            usageTimeList.add(context.getResources().getQuantityString(R.plurals.simple_min,
                    minute, minute));
        } else {
            // Rounds up to the next even hour count, so 3 hours gives 4 and the labels use the
            // quantities 2 and 4 hours.
            hour = (hour / 2 + 1) * 2;
            usageTimeList.add(context.getResources().getQuantityString(R.plurals.simple_hour_2,
                    hour / 2, hour / 2));
            usageTimeList.add(context.getResources().getQuantityString(R.plurals.simple_hour_2,
                    hour, hour));
        }
        return usageTimeList;
    }

    /**
     * Called only from the constructor, after mLeftAxis, mRightAxis and mXAxis are assigned, which
     * this method relies on.
     */
    private void initLineChart() {
        mLineChart.m0(false);
        mLineChart.l0(false);
        e legend = mLineChart.D();
        legend.C(e.b_2.LINE);
        legend.f(false);
        legend.h(TEXT_SIZE);
        legend.F(e.e_2.BOTTOM);
        legend.D(e.c.LEFT);
        legend.E(e.d.HORIZONTAL);
        legend.A(false);
        mXAxis.S(h.a_2.BOTTOM);
        mXAxis.D(0.0F);
        mXAxis.I(1.0F);
        mLeftAxis.D(0.0F);
        mRightAxis.D(0.0F);
        mXAxis.G(false);
    }

    /**
     * Loops over dates.size(), so value needs at least that many elements or get throws. Each
     * entry's x is its index, which lets StringAxisValueFormatter map it back to the matching
     * date. mColor is a colour resource id that context resolves.
     */
    private m initLineDataSet(Context context, List<Float> value,
                              int mColor, boolean filled, List<String> dates) {
        ArrayList<Entry> valueList = new ArrayList<>(0);
        int count = dates.size();
        for (int i = 0; i < count; i++) {
            if (value.get(i) > mYAxisMax) {
                mYAxisMax = value.get(i);
            }
            valueList.add(new Entry(i, value.get(i)));
        }
        m lineDateSet = new m(valueList, null);
        lineDateSet.D0(m.a_2.CUBIC_BEZIER);
        if (isUsageStatLine()) {
            lineDateSet.C0(false);
        } else {
            lineDateSet.C0(true);
        }
        lineDateSet.A0(CIRCLE_SIZE);
        lineDateSet.B0(false);
        lineDateSet.m0(false);
        lineDateSet.v0(false);
        lineDateSet.k0(context.getColor(mColor));
        lineDateSet.z0(context.getColor(mColor));
        lineDateSet.y0(LINE_WIDTH);
        lineDateSet.A0(CIRCLE_SIZE);
        lineDateSet.B0(true);
        lineDateSet.p0(CIRCLE_RADIUS);
        lineDateSet.u0(filled);
        lineDateSet.w0(FILL_ALPHA);
        lineDateSet.x0(context.getResources().getDrawable(R.drawable.linechart_fill));
        lineDateSet.n0(1f);
        lineDateSet.o0(AXIS_LABEL_OFFSET);
        lineDateSet.D0(m.a_2.LINEAR);
        return lineDateSet;
    }

    public LineChartGenerator(Context context, LineChart lineChart, LineChartTextView lineChartTextView) {
        this.mContext = context;
        this.mLineChart = lineChart;
        this.mDataTextView = lineChartTextView;
        // Axis objects are read from the chart once and cached. initLineChart and every later axis
        // call go through these fields.
        mLeftAxis = this.mLineChart.V();
        mRightAxis = this.mLineChart.W();
        mXAxis = this.mLineChart.G();
        this.mLineChart.O(null);
        initLineChart();
    }

    public LineChartGenerator(Context context, LineChart lineChart, LineChartTextView lineChartTextView, int modeKey) {
        this(context, lineChart, lineChartTextView);
        // The mode is stored after the delegated constructor has already run initLineChart, so
        // only code that runs later sees it.
        this.mModeKey = modeKey;
    }

    public void setBackgroundHashMap(HashMap<String, Long> backgroundHash) {
        this.mBackgroundHashMap = backgroundHash;
    }

    public void setFrontHashMap(HashMap<String, Long> frontHash) {
        this.mFrontHashMap = frontHash;
    }

    /**
     * max and min set the visible X range, and count sets the label count. The chart is redrawn
     * right away.
     */
    public void setXAxis(float max, float min, int count) {
        mXAxis.C(max);
        mXAxis.D(min);
        mXAxis.L(count, false);
        mLineChart.invalidate();
    }

    /**
     * The RTL and LTR branches pass mirrored flags to the left and right axes, so the same layout
     * is produced on the opposite side.
     */
    public void setYAxis(Context context, int count) {
        if (context == null) {
            Logger.warn(TAG, "setYAxis-> get null parameters.");
            return;
        }
        if (CommonUtils.isRtlLayout()) {
            mLeftAxis.f(true);
            mLeftAxis.H(true);
            mRightAxis.G(true);
            mRightAxis.f(false);
            mRightAxis.H(false);
            mRightAxis.G(false);
        } else {
            mLeftAxis.f(false);
            mLeftAxis.H(false);
            mLeftAxis.G(false);
            mRightAxis.f(true);
            mRightAxis.H(true);
            mLeftAxis.G(true);
        }
        mLeftAxis.V(AXIS_LABEL_OFFSET);
        mRightAxis.V(AXIS_LABEL_OFFSET);
        mLeftAxis.B(0);
        mRightAxis.B(0);
        mLeftAxis.J(context.getColor(R.color.linechart_grid_10));
        mRightAxis.J(context.getColor(R.color.linechart_grid_10));
        mLeftAxis.L(count, isUsageStatLine());
        mRightAxis.L(count, isUsageStatLine());
        mRightAxis.g(mContext.getColor(R.color.switch_preference_summary_enable));
        mLeftAxis.g(mContext.getColor(R.color.switch_preference_summary_enable));
        // Example: mYAxisMax 1500000 gives maxTime 1800000 and three labels, so unit is 900000 and
        // labels fall at 0, 900000 and 1800000.
        if (isUsageStatLine()) {
            int maxTime = getMaxTimeLabelY((int) mYAxisMax);
            mRightAxis.C(maxTime);
            mLeftAxis.C(maxTime);
            mRightAxis.i(LABEL_STEP);
            mLeftAxis.i(LABEL_STEP);
            ArrayList<String> suitabliTimeList = getSuitableUsageTimeList(mContext, (int) mYAxisMax);
            // The label list has three entries whenever mContext is non-null, which keeps this
            // divisor at 2.
            int unit = maxTime / (suitabliTimeList.size() - 1);
            mLeftAxis.O(new StringValueFormatter(suitabliTimeList, unit));
            mRightAxis.O(new StringValueFormatter(suitabliTimeList, unit));
        }
        mLineChart.invalidate();
    }

    /**
     * Builds the popup text from the formatted date plus the tapped date's foreground and
     * background times, then places it relative to the chart.
     */
    private void onPointClickDay(Entry entry, final String date) {
        if (mPopWindowManager != null) {
            mPopWindowManager.disablePopWindow();
        }
        int position = (int) entry.g();
        String dateLabel = TimeUtils.getFormatDateString(mContext, date, position);
        String frontTime = TimeUtils.getFormattedTimeElapsed(mContext, mFrontHashMap.get(date));
        String backGroundTime = TimeUtils.getFormattedTimeElapsed(mContext, mBackgroundHashMap.get(date));
        String statics = SafeResource.getString(
                mContext, R.string.usege_statistic_gorization, dateLabel, frontTime, backGroundTime);
        mPopWindowManager = new PopWindowManager(mContext);
        mPopWindowManager.initPopWindow(getDialogText(statics));
        int dropHeight = SafeResource.getDimensionPixelSize(mContext, R.dimen.chart_height);
        int height = mPopWindowManager.getBubbleMeasuredHeight();
        int width = mPopWindowManager.getBubbleMeasuredWidth();
        c pixs = mLineChart.Y(position, entry.d(), i.a_2.LEFT);
        // The chart-height dimension plus the bubble height, minus pixs.c, plus 3 dp. It is passed
        // negated to showAsDropDown, which moves the popup up from the chart's bottom edge.
        int dimension = dropHeight + height - (int) pixs.c
                + DisplayUtils.dp2px(POPUP_OFFSET_DP);
        int finali = mPopWindowManager.caculateLineChartOffSetX(width, (int) pixs.b_4, entry, mLineChart);
        mPopWindowManager.getPopWindow().showAsDropDown(mLineChart, finali, -dimension);
    }

    private boolean isUsageStatLine() {
        return mModeKey == MODE_USAGE_STAT;
    }

    public void showLineChart(final Context context, final List<String> dateList,
                              List<Float> frontValueList, List<Float> backgroundValueList) {
        if (context == null || dateList == null || frontValueList == null || backgroundValueList == null) {
            Logger.warn(TAG, "showLineChart get null parameters.");
            return;
        }
        // Reverses the caller's lists in place so the first date sits at the right. The caller
        // sees the reversed order afterwards, and the click listener indexes this same reversed
        // dateList.
        if (CommonUtils.isRtlLayout()) {
            Collections.reverse(dateList);
            Collections.reverse(frontValueList);
            Collections.reverse(backgroundValueList);
        }
        mXAxis.O(new StringAxisValueFormatter(dateList));
        // Both series are built against the same dateList, so they share x indices, and each of
        // them can raise mYAxisMax.
        m front = initLineDataSet(
                context, frontValueList, R.color.theme_primary_activate, true, dateList);
        m background = initLineDataSet(
                context, backgroundValueList, R.color.emui_color_2, true, dateList);

        ArrayList<b.c.a.a.f.b.e> linechartList = new ArrayList<>(0);
        linechartList.add(front);
        linechartList.add(background);
        l lineData = new l(linechartList);

        mXAxis.K(dateList.size());
        mXAxis.g(mContext.getColor(R.color.switch_preference_summary_enable));

        mLineChart.N(lineData);

        mLineChart.k0(false);
        mLineChart.o0(false);
        mLineChart.p0(false);

        mLineChart.S(true);
        mLineChart.P(new ClickMarker(mContext));
        mLineChart.R(new b.c.a.a.g.c() {
            @Override
            public void onValueSelected(Entry entry, d highlight) {
                if (entry == null || highlight == null) {
                    Logger.warn(TAG, "onValueSelected-> get null parameters.");
                    return;
                }
                // The bound check guards the dateList lookup. A valid tap reports event 299 with
                // the date and then opens the popup for it.
                int position = (int) entry.g();
                if (position < dateList.size()) {
                    String reportDate = dateList.get(position);
                    ReporterUtils.report(299, "date", reportDate);
                    onPointClickDay(entry, reportDate);
                }
            }

            @Override
            public void onNothingSelected() {
                // The text view is hidden when the selection is cleared. Showing it is left to
                // setXY on LineChartTextView.
                if (mDataTextView.getVisibility() == View.VISIBLE) {
                    mDataTextView.setVisibility(View.GONE);
                }
            }
        });
    }
}
