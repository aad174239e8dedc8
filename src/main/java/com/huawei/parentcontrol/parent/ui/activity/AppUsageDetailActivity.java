/*
 * Shows one app's usage: a progress bar and time for today, plus a seven-day line chart of
 * foreground and background time with its weekly total. The AppUsageInfo comes from the launching
 * intent's "info" extra, read in initView. onCreate draws it through refreshData. refreshData
 * parses the JSON time lists, scales them for the chart, and returns the week sum shown in the
 * week row. onResume asks the presenter to load data for the package. setData only checks for
 * null, and setTitle puts the app name in the action bar.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.AppUsageInfo;
import com.huawei.parentcontrol.parent.eventbus.EventBusPresenter;
import com.huawei.parentcontrol.parent.eventmanager.AppUsageDetailEvent;
import com.huawei.parentcontrol.parent.presenter.AppUsageDetailPresenter;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.barchart.BarChartUtils;
import com.huawei.parentcontrol.parent.tools.barchart.LineChartGenerator;
import com.huawei.parentcontrol.parent.tools.barchart.LineChartTextView;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.gson.GsonUtil;
import com.huawei.parentcontrol.parent.utils.SafeIntent;
import com.huawei.parentcontrol.parent.utils.TimeUtils;
import com.huawei.parentcontrol.parent.view.IAppUsageDetailView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * App Usage Detail
 *
 */
public class AppUsageDetailActivity extends BaseActivity implements IAppUsageDetailView {
    private static final double DEFAULT_ZERO = 0.0D;

    private static final String TAG = "AppUsageDetailActivity";

    private AppUsageInfo mAppUsageInfo;

    private ProgressBar mTimeBar;

    private LineChart mLineChart;

    private LineChartTextView mDataTextView;

    private View mAppDayView;

    private View mAppWeekView;

    private String mAppName;

    private String mPkgName;

    private AppUsageDetailPresenter mPresenter;

    /**
     * Scales a value for the chart from the largest value in both series. A null or non-positive
     * max returns the value unchanged, and a non-positive value gives 0. A max below 60000 turns
     * any positive value into 1; a max below 3.6E06 divides by 60000, so max 120000 and value
     * 90000 give 1.5.
     */
    private Float formatValueByMax(float value, Double maxValue) {
        Float result = 0.0F;
        if (maxValue == null || maxValue <= 0) {
            result = value;
            return result;
        } else if (value <= 0) {
            result = 0.0F;
        } else if (maxValue < 60000.0) {
            result = 1.0F;
        } else if (maxValue < 3.6E06) {
            result = value / 60000.0F;
        } else {
            // For example, max 7.2E06 and value 5.4E06 give 1.5.
            result = value / 3.6E06F;
        }
        return result;

    }

    private String getSuitTimeString(long time) {
        // Zero or negative time shows the "no use" text instead of a formatted duration.
        if (time <= 0) {
            return getString(R.string.no_use);
        }
        return TimeUtils.getFormattedTimeElapsed(this, time);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // If the extra is missing or not an AppUsageInfo, mAppUsageInfo, mAppName and mPkgName
        // stay null. onCreate then skips refreshData and loadData passes a null package name.
        Parcelable object = SafeIntent.getParcelableExtra(intent, "info");
        if (object == null) {
            Logger.warn(TAG, "initIntent, object is null");
            return;
        }
        if (object instanceof AppUsageInfo) {
            mAppUsageInfo = (AppUsageInfo) object;
            mAppName = mAppUsageInfo.getAppName();
            mPkgName = mAppUsageInfo.getAppPkgName();
        }
    }

    private void loadData() {
        mPresenter.loadData(mPkgName);
    }

    private void refreshData(AppUsageInfo appUsageInfo) {
        // The argument must be non-null; it is dereferenced here, before refreshItems' own null
        // check.
        Logger.debug(TAG, "refreshData -> start refresh app name:" + appUsageInfo.getAppName());
        // refreshLineChart runs first, and its return value, the week total, fills the week text
        // row.
        refreshItems(
            appUsageInfo,
            refreshLineChart(appUsageInfo.getTimeString(), appUsageInfo.getBackgroundTimeString()));
    }

    private void refreshItems(AppUsageInfo appUsageInfo, long weekTime) {
        if (appUsageInfo == null) {
            Logger.error(TAG, "refreshItems -> get null info");
            return;
        }

        // Each view is null-checked, so a layout that lacks one just leaves that part blank.
        if (mTimeBar != null) {
            mTimeBar.setProgress(appUsageInfo.getTodayProcess());
        }

        TextView todayTitle = null;
        TextView todayDes = null;
        if (mAppDayView != null) {
            todayTitle = (TextView) mAppDayView.findViewById(R.id.title_left);
            todayDes = (TextView) mAppDayView.findViewById(R.id.day_time_text);
        }

        TextView weekTitle = null;
        TextView weekDes = null;
        if (mAppWeekView != null) {
            weekTitle = (TextView) mAppWeekView.findViewById(R.id.title_left);
            weekDes = (TextView) mAppWeekView.findViewById(R.id.week_time_text);
        }

        if (todayTitle != null) {
            todayTitle.setText(getString(R.string.use_time_today));
        }
        if (todayDes != null) {
            todayDes.setText(getSuitTimeString(appUsageInfo.getTodayTime()));
        }

        if (weekTitle != null) {
            weekTitle.setText(getString(R.string.use_time_last_week));
        }
        if (weekDes != null) {
            weekDes.setText(getSuitTimeString(weekTime));
        }
    }

    /**
     * Returns 0 and draws nothing when the foreground list is empty, fails to parse, or has a
     * different size than the day-label list. A bad background list is replaced with zeros: seven
     * labels and a five-entry background list give seven zeros.
     */
    private long refreshLineChart(String infoTimeList, String infoSTimeList) {
        if (TextUtils.isEmpty(infoTimeList)) {
            Logger.error(TAG, "refreshLineChart -> get illegal time string");
            return 0L;
        }
        List<Double> timeList = GsonUtil.gsonToList(infoTimeList, Double.class);
        List<Double> sTimeList = GsonUtil.gsonToList(infoSTimeList, Double.class);
        ArrayList<String> dayStringList = BarChartUtils.getLastSevenDayStringList(this);
        if (timeList == null || timeList.size() != dayStringList.size()) {
            Logger.error(TAG, "refreshLineChart -> get illegal time list");
            return 0L;
        } else if (sTimeList == null || sTimeList.size() != dayStringList.size()) {
            sTimeList = new ArrayList<>();
            for (int i = 0; i < timeList.size(); i++) {
                sTimeList.add(i, 0.0D);
            }
        }
        LineChartGenerator lineChartGenerator =
            new LineChartGenerator(this, mLineChart, mDataTextView);

        // Takes the larger of the two series maxima, so both lines are scaled by the same
        // formatValueByMax branch.
        Double maxValue = Collections.max(timeList) > Collections.max(sTimeList)
            ? Collections.max(timeList) : Collections.max(sTimeList);
        long weekTime = 0;

        ArrayList<Float> mValueList = new ArrayList<>();
        ArrayList<Float> mSValueList = new ArrayList<>();
        HashMap<String, Long> mForegroundClickMap = new HashMap<>();
        HashMap<String, Long> mBackgroundClickMap = new HashMap<>();

        for (int i = 0; i < dayStringList.size(); i++) {
            // Each day's foreground and background values are truncated to long before adding, so
            // 1000.7 and 500.2 add 1500.
            weekTime += timeList.get(i).longValue();
            weekTime += sTimeList.get(i).longValue();
            float value = timeList.get(i).floatValue();
            float sValue = sTimeList.get(i).floatValue();
            // The click maps hold the unscaled values keyed by day label, while the chart lists
            // get the scaled ones.
            mForegroundClickMap.put(
                dayStringList.get(i), Long.valueOf((long) value));
            mBackgroundClickMap.put(
                dayStringList.get(i), Long.valueOf((long) sValue));
            mValueList.add(formatValueByMax(value, maxValue));
            mSValueList.add(formatValueByMax(sValue, maxValue));
        }
        lineChartGenerator.showLineChart(this, dayStringList, mValueList, mSValueList);
        lineChartGenerator.setFrontHashMap(mForegroundClickMap);
        lineChartGenerator.setBackgroundHashMap(mBackgroundClickMap);
        lineChartGenerator.setYAxis(this, 6);
        lineChartGenerator.setXAxis(
            6.0F,
            0.0F,
            dayStringList.size());
        return weekTime;
    }

    @Override
    public void initView() {
        // Reads the intent before building the layout, so mAppUsageInfo and the names are set
        // before later steps use them.
        initIntent();
        setContentView(R.layout.activity_app_usage_detail);
        mTimeBar = (ProgressBar) findViewById(R.id.progress_time);
        mLineChart = (LineChart) findViewById(R.id.app_week_line_chart);
        mDataTextView = (LineChartTextView) findViewById(R.id.line_chart_data_text_view);

        mAppDayView = findViewById(R.id.app_day_use_view);
        mAppWeekView = findViewById(R.id.app_week_use_view);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReporterUtils.report(300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReporterUtils.report(298);
        if (mAppUsageInfo != null) {
            refreshData(mAppUsageInfo);
        }
    }

    @Override
    protected EventBusPresenter onCreatePresenter() {
        mPresenter = new AppUsageDetailPresenter(this);
        return mPresenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume with the package name from the intent, which may be null.
        loadData();
    }

    @Override
    public void setData(AppUsageDetailEvent appUsageDetailEvent) {
        if (appUsageDetailEvent == null) {
            Logger.error(TAG, "setData -> get null data");
            return;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The app name replaces the title only when an action bar exists and the name is
        // non-empty; otherwise the title set by super stays.
        if (getActionBar() != null && !TextUtils.isEmpty(mAppName)) {
            getActionBar().setTitle(mAppName);
        }
    }

}
