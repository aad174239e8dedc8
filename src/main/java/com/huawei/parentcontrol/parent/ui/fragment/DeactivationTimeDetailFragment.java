/*
 * Base screen for editing one deactivation time rule: its start time, its end time and the
 * weekdays it repeats on. The rule and the parent and student ids arrive as fragment arguments.
 * Tapping a row opens a time picker or a day-selection dialog, and each of these writes straight
 * into mRule and updates the matching summary text. Times are minutes after midnight, and
 * handleTimeChange keeps the end within one day after the start, so an overnight rule has an end
 * above 1440. Subclasses provide saveRule and onCancelClick. onSaveClick refuses to save a rule
 * that overlaps another stored rule and otherwise saves it and closes the activity.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.DeactivationTimeRule;
import com.huawei.parentcontrol.parent.data.database.helper.DeactivationTimeProviderHelper;
import com.huawei.parentcontrol.parent.helper.TimeSettingHelper;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;

import java.util.List;
import java.util.Map;

/**
 * 失效时间详情页面父类
 *
 */

public abstract class DeactivationTimeDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Attribute ids passed to CommonUtils.getHwAttrDimenValue together with a fallback dimension
     * resource, and used as the horizontal padding of the time picker.
     */
    private static final int HWMAXPADDINGEND = 33620170;
    private static final int HWMAXPADDINGSTART = 33620168;
    private static final String TAG = "DeactivationTimeDetailFragment";

    protected Context mContext;
    protected DeactivationTimeRule mRule;
    protected String mParentId;
    protected String mStudentId;

    private TextView mStartView;
    private TextView mEndView;
    private TextView mRepeatView;
    protected Button mDeleteBtn;

    /**
     * The most recently opened dialog; the repeat dialog's listeners read it, and onDestroy
     * dismisses it if it is still on screen.
     */
    protected AlertDialog mShowingDialog;

    /**
     * Set to true by EditDeactivationTimeFragment.newInstance before the fragment starts; it
     * selects which of each pair of event ids gets reported.
     */
    protected boolean isEditMode = false;

    private boolean[] getDaySelects() {
        // Turns day numbers 1..7 into flags at indexes 0..6, skipping null and out-of-range
        // entries; for example, a day list [1, 3] sets result[0] and result[2].
        boolean[] result = new boolean[7];
        for (Integer index : mRule.getDayList()) {
            if (index == null || index <= 0 || index > 7) {
                continue;
            }
            result[index - 1] = true;
        }
        return result;
    }

    private TimePickerDialog getTimePickerDialog(Context context, final OnTimeSetListener listener,
                                                 int hourOfDay, int minute, boolean is24HourView) {
        // A separately built picker is placed into the dialog with setView, so the set callback
        // reads hour and minute from this picker instead of from the callback arguments.
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setHour(hourOfDay);
        timePicker.setMinute(minute);
        timePicker.setIs24HourView(is24HourView);

        TimePickerDialog dialog = new TimePickerDialog(context, new OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                int hour = timePicker.getHour();
                int min = timePicker.getMinute();
                if (listener != null) {
                    listener.onTimeSet(timePicker, hour, min);
                }
            }
        }, hourOfDay, minute, is24HourView);

        // Applies horizontal padding only: the start and end values come from the attribute
        // lookup, and the top and bottom padding are 0.
        dialog.setView(timePicker,
                CommonUtils.getHwAttrDimenValue(context, HWMAXPADDINGSTART, R.dimen.androidhwext_attr_max_padding_start),
                0,
                CommonUtils.getHwAttrDimenValue(context, HWMAXPADDINGEND, R.dimen.androidhwext_attr_max_padding_end),
                0);
        return dialog;
    }
    
    /**
     * 更新距离今天0点的时长(主要时开始时间加上时长超过一天时，如11点加上18小时大于1440分钟，需要减去1440分钟)
     */
    private void handleTimeChange() {
        // 结束时间不晚于开始时间，认为隔天，设置结束时间加一天
        if (mRule.getEnd() <= mRule.getStart()) {
            // Example: start 23:00 is 1380 and an end picked as 05:00 is 300; since 300 <= 1380
            // the end becomes 1740, meaning 05:00 the next day. An end equal to the start becomes
            // a full 24-hour span.
            mRule.setEnd(mRule.getEnd() + 1440);
            mEndView.setText(mRule.getEndTimeString(mContext));
        } else {
            // 时长超过一天，结束时间减去一天
            if (mRule.getEnd() - mRule.getStart() > 1440) {
                // Example: end 1740 after the start is changed to 04:00 (240) gives a span of 1500
                // > 1440, so the end drops back to 300.
                mRule.setEnd(mRule.getEnd() - 1440);
                mEndView.setText(mRule.getEndTimeString(mContext));
            }
        }
    }

    /**
     * 初始化界面数据
     */
    private void initValue() {
        mStartView.setText(mRule.getStartTimeString());
        mEndView.setText(mRule.getEndTimeString(mContext));
        mRepeatView.setText(mRule.getRepeatString(mContext));

        //默认不显示删除按钮，需要编辑页面时再显示
        mDeleteBtn.setVisibility(View.GONE);
    }

    /**
     * 初始化view
     *
     * @param view 父容器
     */
    private void initView(View view) {
        mStartView = view.findViewById(R.id.tv_summary_begin_time);
        mEndView = view.findViewById(R.id.tv_summary_end_time);
        mRepeatView = view.findViewById(R.id.tv_summary_repeat);
        mDeleteBtn = view.findViewById(R.id.btn_delete);

        view.findViewById(R.id.row_begin_time).setOnClickListener(this);
        view.findViewById(R.id.row_end_time).setOnClickListener(this);
        view.findViewById(R.id.row_repeat).setOnClickListener(this);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
    }

    /**
     * Enables the confirm button only while at least one day is ticked, so a rule cannot be
     * confirmed with no repeat days. It does nothing if the dialog is not showing or has no
     * positive button.
     */
    private void refreshPositiveButtonStatus(AlertDialog dialog, boolean[] selects) {
        if (dialog == null || !dialog.isShowing() || selects == null) {
            return;
        }

        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (button == null) {
            return;
        }

        boolean isHasSelect = false;
        for (boolean select: selects) {
            if (select) {
                isHasSelect = true;
                break;
            }
        }

        if (isHasSelect) {
            button.setEnabled(true);
        } else {
            // 按钮默认是enable状态，disable需要主动设置
            button.setEnabled(false);
        }
    }

    /**
     * 显示并设置开始时间
     */
    private void showBeginTimeSetDialog() {
        ReporterUtils.report(isEditMode ? 281 : 271);
        // Splits the start minutes into hour and minute; for example, 1380 opens the picker at
        // 23:00.
        int hourOfDay = mRule.getStart() / 60;
        int minute = mRule.getStart() % 60;

        TimePickerDialog dialog = getTimePickerDialog(mContext, new OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                ReporterUtils.report(isEditMode ? 283 : 273);
                // Stores the picked time as minutes after midnight, then handleTimeChange adjusts
                // the end against the new start.
                mRule.setStart(hourOfDay * 60 + minute);
                mStartView.setText(mRule.getStartTimeString());
                handleTimeChange();
            }
        }, hourOfDay, minute, true);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel),
            new DeactivationTimeDetailPositiveListener(this));
        dialog.setTitle(R.string.time_section_begin_time);
        dialog.show();

        mShowingDialog = dialog;
    }

    /**
     * 显示并设置结束时间
     */
    private void showEndTimeSetDialog() {
        ReporterUtils.report(isEditMode ? 284 : 274);
        // Reduces a next-day end to its time of day before opening the picker; for example, 1740 %
        // 1440 = 300 opens at 05:00.
        int time = mRule.getEnd() % 1440;
        int hourOfDay = time / 60;
        int minute = time % 60;

        TimePickerDialog dialog = getTimePickerDialog(mContext, (view, hourOfDay1, minute1) -> {
            ReporterUtils.report(isEditMode ? 286 : 276);
            // The picked end is stored as 0..1439, and handleTimeChange then adds a day when it is
            // not after the start.
            mRule.setEnd(hourOfDay1 * 60 + minute1);
            mEndView.setText(mRule.getEndTimeString(mContext));
            handleTimeChange();
        }, hourOfDay, minute, true);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel),
            new DeactivationTimeDetailNegativeListener(this));
        dialog.setTitle(R.string.time_section_end_time);
        dialog.show();
        mShowingDialog = dialog;
    }

    /**
     * 显示并设置重复日期
     */
    private void showRepeatSetDialog() {
        ReporterUtils.report(isEditMode ? 287 : 277);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.preference_repeat);
        String[] days = TimeSettingHelper
                .getShowWeekDays(mContext.getResources().getStringArray(R.array.week_hobby));
        boolean[] selects = getDaySelects();
        // The dialog shows days in display order, and TimeSettingHelper converts the stored flags
        // to that order here and back again on confirm. AlertDialog updates this checked-items
        // array in place as the user ticks days, which is why the listeners read showSelects.
        final boolean[] showSelects = TimeSettingHelper.getShowSelectedDays(selects);
        builder.setMultiChoiceItems(days, showSelects, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                Logger.debug(TAG, "showRepeatSetDialog -> which=" + which + ", isChecked=" + isChecked);
                // Re-evaluates the confirm button after each tick, using the array the dialog has
                // just updated.
                refreshPositiveButtonStatus(mShowingDialog, showSelects);
            }
        });
        builder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Converts the display-order flags back to the stored order before they are
                // written into the rule.
                boolean[] days = TimeSettingHelper.restoreSelectsWithFirstDay(showSelects);
                mRule.setSelectDays(days);
                mRepeatView.setText(mRule.getRepeatString(mContext));
                ReporterUtils.report(isEditMode ? 289 : 279);
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReporterUtils.report(isEditMode ? 288 : 278);
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Sets the confirm button's starting enabled state once the dialog is on screen,
                // since refreshPositiveButtonStatus returns early for a dialog that is not
                // showing.
                refreshPositiveButtonStatus(mShowingDialog, selects);
            }
        });
        dialog.show();
        mShowingDialog = dialog;
    }

    protected void finishActivity() {
        // Closes the host activity only if one is attached and it is not already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    protected boolean isConflict() {
        // Rebuilds the rule's time sections from its current start, end and days so that the
        // comparison below uses the edited values.
        mRule.refreshTimeSectionsAfterModified();

        List<DeactivationTimeRule> rules = DeactivationTimeProviderHelper.getInstance()
                .getRules(mContext, mParentId, mStudentId);
        // With no stored rules there is nothing to overlap, so the result is no conflict.
        if (rules.isEmpty()) {
            return false;
        }
        for (DeactivationTimeRule rule : rules) {
            //跳过要编辑自身的时间段冲突比较
            if (mRule.getId() == rule.getId()) {
                continue;
            }
            //进行时间段比较
            if (mRule.isConflict(rule)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.error(TAG, "onClick -> view is null");
            return;
        }
        // Routes the three setting rows and the delete button; the delete button does nothing in
        // this class unless a subclass overrides onDeleteClick.
        switch (view.getId()) {
            case R.id.row_begin_time:
                showBeginTimeSetDialog();
                break;
            case R.id.row_end_time:
                showEndTimeSetDialog();
                break;
            case R.id.row_repeat:
                showRepeatSetDialog();
                break;
            case R.id.btn_delete:
                onDeleteClick();
                break;
            default:
                Logger.warn(TAG, "onItemClick -> unkown view clicked");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            // The keys must match those written by the subclass factory
            // (EditDeactivationTimeFragment.newInstance uses "mRule", "mParentId" and
            // "mStudentId").
            mRule = getArguments().getParcelable("mRule");
            mParentId = getArguments().getString("mParentId");
            mStudentId = getArguments().getString("mStudentId");
        } else {
            // Without arguments the screen starts from an empty rule, and the parent and student
            // ids stay null.
            mRule = DeactivationTimeRule.getEmptyRule();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (inflater == null) {
            Logger.error(TAG, "onCreateView -> inflater is null");
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_deactivation_time_detail, null);
        initView(view);
        // initValue needs the views found by initView, so the two calls must stay in this order.
        initValue();
        return view;
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when the fragment is destroyed is dismissed here and the
        // reference is dropped.
        if (mShowingDialog != null && mShowingDialog.isShowing()) {
            mShowingDialog.dismiss();
            mShowingDialog = null;
        }
        super.onDestroy();
    }

    public abstract void onCancelClick();

    protected void onDeleteClick() {
    }

    /**
     * Returns false on a conflict and leaves the screen open with a toast. Otherwise it saves,
     * closes the activity whatever saveRule returned, and passes that result back.
     */
    public boolean onSaveClick() {
        Logger.debug(TAG, "onSaveClick enter");
        if (isConflict()) {
            Toast.makeText(mContext, R.string.new_deactivation_time_conflict_toast, Toast.LENGTH_LONG).show();
            return false;
        }

        boolean result = saveRule();
        finishActivity();
        return result;
    }

    /**
     * Reports the rule's start and end minutes and its repeat days under the given event id;
     * nothing is sent when no rule is loaded.
     */
    public void reportDeactivationTimeByEventId(int eventId) {
        if (mRule == null) {
            Logger.warn(TAG, "reportDeactivationTimeByEventId -> get null rule");
            return;
        }
        Map<String, String> params = ReporterUtils.createDefaultMap();
        params.put("start", String.valueOf(mRule.getStart()));
        params.put("end", String.valueOf(mRule.getEnd()));
        params.put("repeat", String.valueOf(mRule.getDays()));
        ReporterUtils.report(eventId, params);
    }

    /**
     * Subclass hook that persists mRule and reports whether it was stored; onSaveClick calls it
     * only after the conflict check passes.
     */
    protected abstract boolean saveRule();
}
