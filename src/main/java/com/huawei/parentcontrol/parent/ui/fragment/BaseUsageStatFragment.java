/*
 * Shows a child's device usage as a screen of statistics: a usage-time chart, an unlock-count
 * chart, and summary texts with totals, averages and the change from yesterday. The hosting code
 * calls setIsWeek to pick day or week mode, and setData to pass a UsageStatEvent holding several
 * BarChartEvent series. When the view is built, the fragment looks up its views, creates the chart
 * helpers and draws placeholder charts. setData then sends usage time to a bar chart (day) or a
 * line chart (week), sends unlock counts to a combined chart, and refreshes the texts. Both steps
 * read the same mIsWeek flag.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.eventmanager.BarChartEvent;
import com.huawei.parentcontrol.parent.eventmanager.UsageStatEvent;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.barchart.BarChartGenerator;
import com.huawei.parentcontrol.parent.tools.barchart.BarChartManager;
import com.huawei.parentcontrol.parent.tools.barchart.BarChartUtils;
import com.huawei.parentcontrol.parent.tools.barchart.LineChartGenerator;
import com.huawei.parentcontrol.parent.tools.barchart.LineChartTextView;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds the view references and chart helpers filled in by initView; all of them stay null until
 * onCreateView has run with a non-null context.
 */
public abstract class BaseUsageStatFragment extends Fragment {
    private static final String TAG = "BaseUsageStatFragment";

    private Context mContext;

    // false for day, true for week
    private boolean mIsWeek;

    /**
     * Number of placeholder points used for the day-mode default chart before real data arrives.
     */
    private int mDayNum = 25;

    /**
     * Number of placeholder points used for the week-mode default chart, one per day.
     */
    private int mWeekNum = 7;

    private View mUsageStatItem;

    private View mUsageRankItem;

    private View mUnlockStatItem;

    private BarChart mUsageStatBarChart;

    private LineChart mUsageStatLineChart;

    private LineChartTextView mUsageStatLineDataTextView;

    private CombinedChart mUnlockStatBarChart;

    private TextView mUseTimeText;

    private TextView mUseAverageTimeText;

    private TextView mLessThanYestText;

    private TextView mUnlockTimesText;

    private TextView mAverageTimeText;

    /**
     * Draws hourly usage as bars; created in initView and reused by every updateBarChart call.
     */
    private BarChartGenerator mUsageStatGenerator;

    /**
     * Draws weekly usage as lines; created with the value 6, which matches the 6.0F passed to
     * setXAxis in updateLineChar.
     */
    private LineChartGenerator mUsageStatLineGenerator;

    private BarChartManager mUnlockStatManager;

    private ImageView mLessThanYestImg;

    /**
     * Last unlock counts, in chronological order; the right-to-left reversal works on a copy, so
     * this array keeps the original order.
     */
    private int[] mUnlockData;

    /**
     * 用于合并前后台时间
     *
     * @param frontList userTimeList
     * @param backList  backgroundTimeList
     * @return result
     */
    public static List<float[]> combiningUsageData(List<Integer> frontList, List<Integer> backList) {
        // Builds one pair per entry of frontList, [foreground, background]. Background entries
        // missing from a shorter or null backList count as 0. In the new child version the
        // foreground value is used as given; otherwise the background is subtracted first. For
        // example, front 50 and back 20 give [30, 20] in the old version and [50, 20] in the new
        // one. A null frontList gives an empty list.
        List<float[]> result = new ArrayList<>();
        if (frontList == null) {
            return result;
        }
        for (int i = 0; i < frontList.size(); i++) {
            float[] f = new float[2];
            if (backList != null && i < backList.size()) {
                f[1] = backList.get(i);
            } else {
                f[1] = 0;
            }
            if (CommonUtils.isNewChildVersion()) {
                f[0] = frontList.get(i);
            } else {
                f[0] = frontList.get(i) - f[1];
            }
            result.add(f);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mContext is taken here so that onCreateView and every later update can read resources;
        // if the activity is gone, onCreateView returns no view.
        super.onCreate(savedInstanceState);
        // get context
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // check null
        if (inflater == null || mContext == null) {
            Logger.error(TAG, "onCreateView -> get null params");
            return null;
        }
        // The inflated layout must contain every id that initView looks up; initView calls methods
        // on several of them without null checks.
        View view = inflater.inflate(R.layout.fragment_base_usage_stat, container, false);
        initView(view);
        return view;
    }

    /**
     * 为fragment设置数据
     *
     * @param barChartEvents 使用统计数据
     */
    public void setData(UsageStatEvent barChartEvents) {
        // Fills the charts first and the texts last. sumUnlockTimes stays 0 when there is no
        // unlock series, so the unlock text then shows zero.
        if (barChartEvents == null) {
            Logger.warn(TAG, "setData -> event null");
            return;
        }
        // update view with event
        Logger.info(TAG, "setData -> set event");
        BarChartEvent usageTimeBarChartEvent = barChartEvents.getUsageTimeBarChartEvent();
        Logger.info(TAG, "setData -> usageTimeBarChartEvent:" + usageTimeBarChartEvent);
        BarChartEvent backgroundTimeBarChartEvent =
                barChartEvents.getBackgroundTimeBarChartEvent();
        BarChartEvent unlockTimesBarChartEvent = barChartEvents.getUnlockTimesBarChartEvent();
        Logger.info(TAG, "setData -> unlockTimesBarChartEvent:" + unlockTimesBarChartEvent);
        BarChartEvent deviceUsageTimeBarChartEvent =
                barChartEvents.getDeviceUsageTimeBarChartEvent();
        Logger.info(TAG, "setData -> deviceUsageTimeBarChartEvent:" + deviceUsageTimeBarChartEvent);
        // update usage time
        if (usageTimeBarChartEvent != null) {
            // Week mode hides the bar chart and shows the line chart, and day mode does the
            // opposite, so only one usage chart is visible at a time.
            if (mIsWeek) {
                mUsageStatBarChart.setVisibility(View.GONE);
                mUsageStatLineChart.setVisibility(View.VISIBLE);
                updateLineChar(usageTimeBarChartEvent.getValueListY(),
                        (backgroundTimeBarChartEvent != null) ? backgroundTimeBarChartEvent
                                .getValueListY() : null);
            } else {
                mUsageStatLineChart.setVisibility(View.GONE);
                mUsageStatBarChart.setVisibility(View.VISIBLE);
                updateBarChart(mUsageStatGenerator, usageTimeBarChartEvent.getValueListX(),
                        usageTimeBarChartEvent.getValueListY(),
                        (backgroundTimeBarChartEvent != null) ? backgroundTimeBarChartEvent
                                .getValueListY() : null);
            }
        }

        long sumUnlockTimes = 0L;
        if (unlockTimesBarChartEvent != null) {
            // get sum times
            sumUnlockTimes = unlockTimesBarChartEvent.getSum();
            updateUnlockBarChart(mUnlockStatManager, unlockTimesBarChartEvent.getValueListY());
        }
        // The summary texts follow the device usage series in the new child version, when that
        // series exists; otherwise they follow the app usage series. If neither applies, the texts
        // keep their previous values.
        if (CommonUtils.isNewChildVersion() && deviceUsageTimeBarChartEvent != null) {
            updateTextView(deviceUsageTimeBarChartEvent.getSum(), sumUnlockTimes,
                    deviceUsageTimeBarChartEvent);
        } else if (usageTimeBarChartEvent != null) {
            updateTextView(usageTimeBarChartEvent.getSum(), sumUnlockTimes,
                    usageTimeBarChartEvent);
        }
    }

    /**
     * Must be called before the view is created and before setData: initView draws its default
     * charts from this flag, and every update reads it again.
     */
    public void setIsWeek(boolean isWeek) {
        mIsWeek = isWeek;
    }

    /**
     * 实例化view
     *
     * @param view fragment的view
     */
    private void initView(View view) {
        // The order matters: the rank item is hidden before initItems runs, so initItems skips
        // that item because it is no longer visible. initDefaultBarChart then needs the generator
        // and manager created here.
        if (view == null) {
            Logger.error(TAG, "initView -> view is null");
            return;
        }

        mUsageStatItem = view.findViewById(R.id.usage_stat_view);
        mUsageRankItem = view.findViewById(R.id.usage_rank_view);
        mUnlockStatItem = view.findViewById(R.id.unlock_stat_view);

        mUsageStatBarChart = view.findViewById(R.id.usage_stat_bar_chart);
        mUsageStatLineChart = view.findViewById(R.id.usage_stat_line_chart);

        mUnlockStatBarChart = view.findViewById(R.id.unlock_stat_bar_chart);

        mUsageStatLineDataTextView = view.findViewById(R.id.usage_stat_line_chart_data_text_view);
        // line chart default prompt texts
        mUsageStatLineChart.setNoDataText("");
        mUsageStatBarChart.setNoDataText("");

        // usage stat bar chart generator init
        mUsageStatGenerator = new BarChartGenerator(mContext, mUsageStatBarChart, false, 0);

        mUsageStatLineGenerator = new LineChartGenerator(mContext, mUsageStatLineChart,
                mUsageStatLineDataTextView, 6);
        // unlock stat combined chart manager init
        mUnlockStatManager = new BarChartManager(mContext, mUnlockStatBarChart);

        // hide the line chart, the usage rank item and its divider
        mUsageStatLineChart.setVisibility(View.GONE);
        mUsageRankItem.setVisibility(View.GONE);
        View v = view.findViewById(R.id.divider1);
        v.setVisibility(View.GONE);

        // handle context & init items
        initItems();
        initDefaultBarChart();
        Logger.debug(TAG, "initView -> init fragment finished");
    }

    private int[] dayListToArray(ArrayList<Integer> dayUnlockData) {
        // Copies the list into a fixed 24-slot array, one slot per hour; every value except the
        // last one is copied, and any slots not filled stay 0.
        int[] dayUnlock = new int[24];
        for (int i = 0; i < dayUnlockData.size() - 1; i++) {
            dayUnlock[i] = dayUnlockData.get(i);
            Logger.error(TAG, "dayUnlockData[]" + dayUnlock[i]);
        }
        return dayUnlock;
    }

    private int[] weekListToArray(ArrayList<Integer> weekUnlockData) {
        // Copies up to seven daily values into a 7-slot array; a list longer than seven would
        // overflow the array.
        int[] weekUnlock = new int[7];
        for (int i = 0; i < weekUnlockData.size(); i++) {
            weekUnlock[i] = weekUnlockData.get(i);
        }

        return weekUnlock;
    }

    /**
     * Each section's views are looked up only while that section is visible, so hidden sections
     * keep null text fields. updateTextView and updateDeltaView check these fields for null before
     * using them.
     */
    private void initItems() {
        TextView title1 = null;
        if (mUsageStatItem != null && mUsageStatItem.getVisibility() == View.VISIBLE) {
            title1 = mUsageStatItem.findViewById(R.id.title_left);
            mUseTimeText = mUsageStatItem.findViewById(R.id.used_time_text);
            mUseAverageTimeText = mUsageStatItem.findViewById(R.id.used_average_time_text);
            mLessThanYestImg = mUsageStatItem.findViewById(R.id.used_delta_img);
            mLessThanYestText = mUsageStatItem.findViewById(R.id.used_delta_text);
        }

        TextView title2 = null;
        if (mUsageRankItem != null && mUsageRankItem.getVisibility() == View.VISIBLE) {
            title2 = mUsageRankItem.findViewById(R.id.title_left);
        }

        TextView title3 = null;
        if (mUnlockStatItem != null && mUnlockStatItem.getVisibility() == View.VISIBLE) {
            title3 = mUnlockStatItem.findViewById(R.id.title_left);
            mUnlockTimesText = mUnlockStatItem.findViewById(R.id.unlock_times_text);
            mAverageTimeText = mUnlockStatItem.findViewById(R.id.average_time_text);
        }

        if (title1 != null) {
            title1.setText(mContext.getResources().getString(R.string.usage_statistics).toUpperCase
                    (Locale.getDefault()));
        }

        if (title2 != null) {
            title2.setText(mContext.getResources().getString(R.string.use_ranking_of_applications)
                    .toUpperCase(Locale.getDefault()));
        }

        if (title3 != null) {
            title3.setText(mContext.getResources().getString(R.string.unlock_statistics)
                    .toUpperCase(Locale.getDefault()));
        }

        // Starts the texts from zero totals with no event, which shows the no-use text and the
        // same-as-yesterday delta until setData runs.
        updateTextView(0L, 0L, null);
    }

    private void initDefaultBarChart() {

        // Placeholder charts use all-zero values (getTestYData with 0), with 25 points by day or 7
        // points by week. In week mode the usage bar chart is skipped because the line chart
        // replaces it, but the unlock chart is still drawn.
        int num = mDayNum;
        if (mIsWeek) {
            num = mWeekNum;
        }
        ArrayList<Integer> xData = BarChartUtils.getTestXData(num);
        ArrayList<Integer> yData = BarChartUtils.getTestYData(num, 0);

        // update bar charts
        if (mUsageStatGenerator != null && !mIsWeek) {
            updateBarChart(mUsageStatGenerator, xData, yData, yData);
        }

        if (mUnlockStatManager != null) {
            updateUnlockBarChart(mUnlockStatManager, yData);
        }
    }

    /**
     * 更新柱状图
     *
     * @param barChartGenerator barChartGenerator
     * @param xData    xData
     * @param yData    yData
     * @param mBgYData mBgYData
     */
    private void updateBarChart(BarChartGenerator barChartGenerator, ArrayList<Integer> xData,
            ArrayList<Integer> yData, ArrayList<Integer> mBgYData) {
        // check params & context
        if (barChartGenerator == null || xData == null || yData == null) {
            Logger.error(TAG, "updateBarChart -> get null params");
            return;
        }
        // get x text list
        ArrayList<String> xTexts = BarChartUtils.getLastHoursString(mContext);
        if (mIsWeek) {
            xTexts = BarChartUtils.getLastSevenDayStringList(mContext);
        }

        // A missing or mismatched background list is replaced by zeros of the same length as
        // yData, so the per-slot sums below never read past its end.
        if (mBgYData == null || mBgYData.size() != yData.size()) {
            mBgYData = new ArrayList<>();
            for (int i = 0; i < yData.size(); i++) {
                mBgYData.add(i, 0);
            }
        }
        ArrayList<Integer> valueList = new ArrayList<>();
        // The axis is scaled to the largest stacked total, not the largest foreground value. For
        // example, front [10, 40] and back [5, 0] give totals [15, 40], so the maximum is 40.
        // yData must not be empty, because Collections.max throws on an empty list.
        for (int i = 0; i < yData.size(); i++) {
            int front = yData.get(i);
            int back = mBgYData.get(i);
            valueList.add(i, front + back);
        }
        barChartGenerator.setLabelListX(xTexts);
        // get y text list & Max
        int maxValue = Collections.max(valueList);

        ArrayList<String> yAxis;
        int maxY;

        // Usage-time labels and maximum are the default; only mode key 2 swaps them for
        // unlock-count labels and an unlock maximum based on the same maxValue.
        yAxis = BarChartUtils.getSuitableUsageTimeList(mContext, maxValue);
        maxY = BarChartUtils.getMaxTimeLabelY(maxValue);

        int key = barChartGenerator.getModeKey();
        // get suitable default list
        switch (key) {
            case 0:
                Logger.info(TAG, "updateBarChart -> init bar chart in usage stat mode");
                break;
            case 1:
                Logger.info(TAG, "updateBarChart -> init bar chart in usage rank mode");
                break;
            case 2:
                Logger.info(TAG, "updateBarChart -> init bar chart in unlock stat mode");
                yAxis = BarChartUtils.getSuitableUnlockTimesList(mContext, maxValue);
                maxY = BarChartUtils.getMaxUnlockLabelY(maxValue);
                break;
            default:
                Logger.warn(TAG, "updateBarChart -> get illegal mode, init bar chart in default"
                        + " mode");
                break;
        }

        // generate list in suitable mode
        barChartGenerator.setLabelListY(yAxis);
        barChartGenerator.setValueMaxY(maxY);

        // generate block
        int bgColor = mContext.getColor(R.color.linechart_grid_10);

        barChartGenerator.setData(xData, combiningUsageData(yData, mBgYData), bgColor, "");
        Logger.info(TAG, "updateBarChart -> show bar chart");
        barChartGenerator.showBarChart();
    }

    private void updateTextView(long sumUseTime, long sumUnlockTimes, BarChartEvent event) {
        Logger.debug(TAG, "updateTextView -> isWeek:" + mIsWeek);
        if (mUseTimeText != null) {
            Logger.debug(TAG, "updateTextView -> set mUseTimeText:" + sumUseTime);
            mUseTimeText.setText(getTimeSpanText(sumUseTime));
        }

        if (mUseAverageTimeText != null) {
            // This is integer division over seven days, so 700 becomes 100 and anything under 7
            // becomes 0. The average is only shown in week mode.
            long averageTime = sumUseTime / 7;
            mUseAverageTimeText.setText(this.mContext.getResources().getString(R.string.day_ave,
                            TimeUtils.getFormattedTimeElapsed(this.mContext, averageTime)));
        }
        if (mUnlockTimesText != null) {
            Logger.debug(TAG, "updateTextView -> set mUnlockTimesText:" + sumUnlockTimes);
            mUnlockTimesText.setText(getTimesSpanText(sumUnlockTimes));
        }
        if (mAverageTimeText != null && mContext != null) {
            mAverageTimeText.setText(TimeUtils.getAverageTimeFormattedString(mContext,
                    sumUnlockTimes, mIsWeek));
        }
        // Runs before the visibility checks below, so the delta views get their values even when
        // the average view is missing.
        updateDeltaView(event);

        if (mLessThanYestImg == null || mLessThanYestText == null || mUseAverageTimeText == null) {
            Logger.warn(TAG, "updateTextView -> delta or ave view is null");
            return;
        }
        // Week mode shows the weekly average and hides the change from yesterday; day mode does
        // the opposite.
        if (mIsWeek) {
            mLessThanYestText.setVisibility(View.GONE);
            mLessThanYestImg.setVisibility(View.GONE);
            mUseAverageTimeText.setVisibility(View.VISIBLE);
        } else {
            mLessThanYestText.setVisibility(View.VISIBLE);
            mLessThanYestImg.setVisibility(View.VISIBLE);
            mUseAverageTimeText.setVisibility(View.GONE);
        }
    }

    private void updateDeltaView(BarChartEvent event) {
        if (mLessThanYestImg == null || mLessThanYestText == null) {
            Logger.error(TAG, "updateDeltaView Img or Text is null");
            return;
        }
        // The delta is cast to int, and a null event counts as no change. A negative value such as
        // -600 shows the down icon with the formatted 600 as less than yesterday; a positive value
        // shows the up icon with more than yesterday.
        int deltaUseTime = (event == null) ? 0 : (int) event.getDeltaTime();
        Logger.info(TAG, "updateDeltaView deltaUseTime = " + deltaUseTime);
        if (deltaUseTime == 0) {
            mLessThanYestImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable
                    .ic_no_change));
            mLessThanYestText.setText(mContext.getResources().getString(R.string
                    .same_as_yesterday));
        } else if (deltaUseTime < 0) {
            mLessThanYestImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_down));
            int diff = Math.abs(deltaUseTime);
            mLessThanYestText.setText(mContext.getResources().getString(R.string.time_less_yesterday,
                    TimeUtils.getFormattedTimeElapsed(mContext, diff)));
        } else {
            mLessThanYestImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_up));
            mLessThanYestText.setText(mContext.getResources().getString(R.string.time_more_yesterday,
                    TimeUtils.getFormattedTimeElapsed(mContext, deltaUseTime)));
        }
    }

    private void updateUnlockBarChart(BarChartManager barChartManager, ArrayList<Integer> values) {
        // check params & context
        if (barChartManager == null || values == null) {
            Logger.error(TAG, "updateUnlockBarChart -> get null params");
            return;
        }
        // get x text list
        ArrayList<String> hourString = BarChartUtils.getLastHoursString(mContext);
        barChartManager.setLabelListX(mIsWeek ? BarChartUtils.getLastSevenDayStringList(mContext) :
                hourString);
        if (mIsWeek) {
            mUnlockData = weekListToArray(values);
        } else {
            mUnlockData = dayListToArray(values);
        }

        // In a right-to-left layout a reversed copy is drawn, so [1, 2, 3] is shown as [3, 2, 1],
        // keeping the values lined up with the labels in that direction.
        if (!CommonUtils.isRtlLayout()) {
            //按小时计数点亮组件
            barChartManager.showDataOnChart(mUnlockStatBarChart, barChartManager.getBarData
                    (mIsWeek, mUnlockData), mIsWeek);
        } else {
            // reverse the data for right-to-left layouts
            int[] unlockData = new int[mUnlockData.length];
            for (int i = 0; i < unlockData.length; i++) {
                unlockData[i] = mUnlockData[unlockData.length - 1 - i];
            }
            //按小时计数点亮组件
            barChartManager.showDataOnChart(mUnlockStatBarChart, barChartManager.getBarData
                    (mIsWeek, unlockData), mIsWeek);

        }
    }

    private void updateLineChar(ArrayList<Integer> resultData, ArrayList<Integer> bgData) {
        // A null background list is treated as empty, so every background value becomes 0.
        if (bgData == null) {
            bgData = new ArrayList<>();
        }
        ArrayList<Float> videoDataList = new ArrayList<>();
        ArrayList<Float> bgDataList = new ArrayList<>();

        // The foreground value is split from the background the same way as in combiningUsageData:
        // used as given in the new child version, otherwise with the background subtracted.
        for (int i = 0, size = resultData.size(); i < size; i++) {
            int bg = 0;
            if (i < bgData.size()) {
                bg = bgData.get(i);
            }

            if (CommonUtils.isNewChildVersion()) {
                videoDataList.add(new Float(resultData.get(i)));
            } else {
                videoDataList.add(new Float(resultData.get(i) - bg));
            }
            bgDataList.add(new Float(bg));
        }

        HashMap<String, Long> videoDataMap = new HashMap<>();
        HashMap<String, Long> bgDataMap = new HashMap<>();
        ArrayList<String> lastDays = BarChartUtils.getLastSevenDayStringList(mContext);
        int day = lastDays.size();

        // The maps are keyed by the day label and hold the values cut to whole numbers. resultData
        // needs at least as many entries as there are day labels, or get(j) throws.
        for (int j = 0; j < day; j++) {
            float videoData = videoDataList.get(j);
            float bgDataItem = bgDataList.get(j);
            videoDataMap.put(lastDays.get(j), (long) videoData);
            bgDataMap.put(lastDays.get(j), (long) bgDataItem);
        }

        // The line chart is drawn first, then handed the per-day maps and the axis settings: 5 is
        // passed for the y axis, and the x axis runs from 0 to 6 over the day labels.
        mUsageStatLineGenerator.showLineChart(mContext, lastDays, videoDataList, bgDataList);
        mUsageStatLineGenerator.setFrontHashMap(videoDataMap);
        mUsageStatLineGenerator.setBackgroundHashMap(bgDataMap);
        mUsageStatLineGenerator.setYAxis(mContext, 5);
        mUsageStatLineGenerator.setXAxis(6.0F, 0.0F, lastDays.size());
    }

    private SpannableStringBuilder getTimeSpanText(long sumTime) {
        SpannableStringBuilder textSpan = new SpannableStringBuilder("");
        if (mContext == null) {
            Logger.error(TAG, "getTimeSpanText -> get null context");
            return textSpan;
        }

        // Zero usage shows the no-use text at 25 sp instead of a time, while any non-zero total is
        // formatted as time at 36 sp.
        if (sumTime == 0) {
            int textSize25Sp = BarChartUtils.sp2px(mContext, 25.0F);
            TimeUtils.addSpan(textSpan, mContext.getString(R.string.no_use), textSize25Sp);
            return textSpan;
        }

        int sizeInSp = 36;
        TimeUtils.addTimeSpan(mContext, textSpan, sumTime, sizeInSp);
        Logger.info(TAG, "textSpan:" + textSpan.toString());
        return textSpan;
    }

    private SpannableStringBuilder getTimesSpanText(long sumTimes) {
        SpannableStringBuilder textSpan = new SpannableStringBuilder("");

        // Unlock counts are always formatted as a count span at 36 sp; unlike getTimeSpanText,
        // zero has no special text and there is no context check.
        int sizeInSp = 36;
        TimeUtils.addTimesSpan(mContext, textSpan, sumTimes, sizeInSp);
        Logger.info(TAG, "textSpan:" + textSpan.toString());
        return textSpan;
    }
}
