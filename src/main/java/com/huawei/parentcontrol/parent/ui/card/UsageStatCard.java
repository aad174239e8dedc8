/*
 * Shows a home-screen card with the child's total and background usage times and the allowed time,
 * taken from the latest BarChartEvent. The constructor sets up the card header and reads the saved
 * card position, and makeContentView inflates the layout and binds the text views. refresh stores
 * each incoming event and redraws from it, and updateAllowTime edits the stored event and redraws.
 * Text is only written once makeContentView has set mIsInitFinished, so an event that arrives
 * earlier is kept and drawn when the view is built. Tapping the card opens UsageStatActivity.
 */
package com.huawei.parentcontrol.parent.ui.card;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.eventmanager.BarChartEvent;
import com.huawei.parentcontrol.parent.eventmanager.BaseEvent;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.barchart.BarChartGenerator;
import com.huawei.parentcontrol.parent.tools.barchart.BarChartUtils;
import com.huawei.parentcontrol.parent.ui.activity.UsageStatActivity;
import com.huawei.parentcontrol.parent.utils.SafeContext;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.parent.utils.TimeUtils;
import com.huawei.uikit.hwcardview.widget.HwCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Card whose text content is rebuilt from the most recent BarChartEvent each time updateCard runs.
 */
public class UsageStatCard extends BaseCard {
    /**
     * Each bar sample holds two values: the foreground time, then the background time.
     */
    private static final int ARRAY_LENGTH = 2;

    private static final String TAG = "UsageStatCard";

    private Context mContext = null;

    private BarChart mBarChart;

    private TextView mUseTimeView;

    private TextView mAllowTimeView;

    private TextView mUseBackgroundTimeView;

    private TextView mAllowBackgroundTimeView;

    /**
     * Becomes true only after makeContentView has found the views; until then updateCard does
     * nothing.
     */
    private boolean mIsInitFinished = false;

    /**
     * Latest event from refresh, kept so that makeContentView and updateAllowTime can redraw from
     * it.
     */
    private BarChartEvent mBarChartEvent;

    public UsageStatCard(HwCard.Builder builder, Context context) {
        super(builder);
        // On null input the card keeps its default title and position, and mContext stays null.
        if (builder == null || context == null) {
            Logger.error(TAG, "UsageStatCard -> null para");
            return;
        }
        mContext = context;

        mCardName = mContext.getString(R.string.usage_statistics);
        builder.setSmallIcon(R.drawable.ic_usagestat)
                .setHeaderType(4097)
                .setTitle(mCardName);
        builder.setContentMinHeightDp(0.0f);
        // The saved position is stored under the card's display name, which is why the name must
        // be set first.
        mPosition = SharedPreferencesUtils.getIntValue(mContext, mCardName, 0);
    }

    /**
     * Pairs each foreground value with the background value at the same index, using 0 where the
     * background list is null or shorter. For example, [30, 10] with [5] gives [[30, 5], [10, 0]].
     * Background values past the end of useTimeData are dropped, and a null useTimeData gives an
     * empty list.
     */
    private List<float[]> combiningUsageData(List<Integer> useTimeData, List<Integer> backgroundUseTimeData) {
        List<float[]> data = new ArrayList<>();
        if (useTimeData == null) {
            return data;
        }

        for (int i = 0; i < useTimeData.size(); i++) {
            final float[] itemData = new float[ARRAY_LENGTH];
            itemData[0] = useTimeData.get(i);
            if (backgroundUseTimeData == null || i >= backgroundUseTimeData.size()) {
                itemData[1] = 0f;
            } else {
                itemData[1] = backgroundUseTimeData.get(i);
            }
            data.add(itemData);
        }
        return data;
    }

    /**
     * An allowTime of -1 means no allowed time, and the allowed-time line is cleared. Any other
     * value is put into the localized title format as elapsed time.
     */
    private void initAllowTextView(long allowTime) {
        if (mContext == null || mAllowTimeView == null) {
            Logger.error(TAG, "initAllowTextView -> get null context or view");
            return;
        }
        String allowTimeText;
        if (allowTime != -1) {
            String allowTimeStringFormat =
                    mContext.getResources().getString(R.string.main_setting_time_title_2);
            allowTimeText = String.format(Locale.ROOT, allowTimeStringFormat,
                    TimeUtils.getFormattedTimeElapsed(mContext, allowTime));

            // show allowed time
            mAllowTimeView.setText(allowTimeText + "");
        } else {
            mAllowTimeView.setText("");
        }

        // The background column always shows the same fixed label, whatever allowTime is.
        allowTimeText = mContext.getString(R.string.background_used_time);
        mAllowBackgroundTimeView.setText(allowTimeText);
    }

    /**
     * Fills the card for a missing or empty event: both usage lines show the no-statistics text
     * and the allowed-time line is blank.
     */
    private void initDefaultEmptyCard() {
        Logger.info(TAG, "initDefaultEmptyCard -> start init");

        initUseTextView(0, 0);
        initAllowTextView(-1);
    }

    /**
     * A value of zero or less shows the no-statistics text at 18sp, converted to pixels. A
     * positive value is written as a formatted time span. If the no-statistics string cannot be
     * found, that text is empty.
     */
    private void initUseTextView(long totalTime, long backgroundTime) {
        if (mContext == null || mUseTimeView == null || mUseBackgroundTimeView == null) {
            Logger.error(TAG, "initUseTextView -> get null context or view");
            return;
        }
        String noStat = "";
        try {
            noStat = mContext.getString(R.string.no_statistics);
        } catch (Resources.NotFoundException e) {
            Logger.error(TAG, "initUseTextView -> getString NotFoundException");
        }
        SpannableStringBuilder textSpan = new SpannableStringBuilder("");
        SpannableStringBuilder textBackgroundSpan = new SpannableStringBuilder("");
        int valueTextSize = BarChartUtils.sp2px(mContext, 18.0f);
        if (totalTime > 0) {
            TimeUtils.addTimeSpan(mContext, textSpan, totalTime, 25);
        } else {
            TimeUtils.addSpan(textSpan, noStat, valueTextSize);
        }
        if (backgroundTime > 0) {
            TimeUtils.addTimeSpan(mContext, textBackgroundSpan, backgroundTime, 25);
        } else {
            TimeUtils.addSpan(textBackgroundSpan, noStat, valueTextSize);
        }
        Logger.info(TAG, "textSpan:" + textSpan.toString() + "textBackgroundSpan:" + textBackgroundSpan.toString());
        mUseTimeView.setText(textSpan);
        mUseBackgroundTimeView.setText(textBackgroundSpan);
    }

    private void initView(View view) {
        Logger.debug(TAG, "initView start");
        // The chart is hidden here, and the card shows only the text views.
        mBarChart = view.findViewById(R.id.bar_chart);
        mBarChart.setVisibility(View.GONE);
        mUseTimeView = view.findViewById(R.id.use_time_text);
        mAllowTimeView = view.findViewById(R.id.allow_time_text);
        mUseBackgroundTimeView = view.findViewById(R.id.use_background_time_text);
        mAllowBackgroundTimeView = view.findViewById(R.id.allow_background_time_text);
    }

    /**
     * useTime must be non-null and non-empty, because Collections.max throws on an empty list. The
     * Y axis labels and its top value both come from the largest foreground value. The X labels
     * are the last hours rather than labelX.
     */
    private void updateBarChart(ArrayList<Integer> labelX, ArrayList<Integer> useTime,
            ArrayList<Integer> backgroundUseTime) {
        if (mContext == null) {
            Logger.error(TAG, "updateBarChart -> get null context");
            return;
        }
        BarChartGenerator barChartGenerator = new BarChartGenerator(mContext, mBarChart, true);
        int brushColor = mContext.getColor(R.color.linechart_grid_10);
        int maxTimeValue = Collections.max(useTime);
        barChartGenerator.setLabelListX(BarChartUtils.getLastHoursString(mContext));
        barChartGenerator.setLabelListY(BarChartUtils.getSuitableUsageTimeList(mContext, maxTimeValue));
        barChartGenerator.setValueMaxY(BarChartUtils.getMaxTimeLabelY(maxTimeValue));
        barChartGenerator.setData(labelX, combiningUsageData(useTime, backgroundUseTime), brushColor, "");
        barChartGenerator.showBarChart();
    }

    private void updateCard(BarChartEvent barChartEvent) {
        if (!mIsInitFinished) {
            Logger.warn(TAG, "updateCard -> init not finish");
            return;
        }
        // A null or empty event resets the card to the no-statistics state instead of showing
        // stale numbers.
        if (barChartEvent == null || barChartEvent.isEmpty()) {
            Logger.error(TAG, "updateCard -> get empty barChartEvent");
            initDefaultEmptyCard();
            return;
        }
        long totalTime = barChartEvent.getSum();
        long backgroundTime = barChartEvent.getBackgroundSum();
        long allowTime = barChartEvent.getAllowTime();
        initUseTextView(totalTime, backgroundTime);
        initAllowTextView(allowTime);
    }

    @Override
    public View makeContentView() {
        LayoutInflater inflater = getLayoutInflater();
        if (inflater == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.usagestat_card_layout, null);
        // The inflated view's context replaces the one given to the constructor, so later strings
        // and onClick use it.
        mContext = view.getContext();
        initView(view);
        // Must be set before updateCard, or the cached event would be ignored by the init check.
        mIsInitFinished = true;
        updateCard(mBarChartEvent);

        return view;
    }

    @Override
    public void onClick(View v) {
        Logger.info(TAG, "onClick");
        Intent intent = new Intent(mContext, UsageStatActivity.class);
        SafeContext.startActivity(mContext, intent, "UsageStatCard: UsageStatActivity");
    }

    @Override
    public void refresh(BaseEvent event) {
        // Events of any other type are ignored, and the stored event stays as it was.
        if (!(event instanceof BarChartEvent)) {
            Logger.error(TAG, "refresh -> event type error");
            return;
        }
        Logger.debug(TAG, "refresh -> set mBarChartEvent data");
        mBarChartEvent = (BarChartEvent) event;
        updateCard(mBarChartEvent);
    }

    @Override
    public void setPosition() {
        // Reloads the saved order for this card, in case it was changed since construction.
        mPosition = SharedPreferencesUtils.getIntValue(mContext, mCardName, 0);
    }

    public void updateAllowTime(long allowTime) {
        // After init, mBarChartEvent is null until a refresh has arrived, so calling this first
        // changes nothing.
        if (!mIsInitFinished) {
            Logger.warn(TAG, "updateCard -> init not finish");
            return;
        }
        if (mBarChartEvent == null) {
            Logger.warn(TAG, "updateAllowTime -> no barChartEvent yet");
            return;
        }
        mBarChartEvent.setAllowTime(allowTime);
        updateCard(mBarChartEvent);
    }
}
