/*
 * Base screen for creating or editing one daily time-limit rule held in mRule. onCreate loads the
 * rule from the arguments or builds a default, and onCreateView then binds the summary rows and
 * renders its values. Tapping a row opens a dialog for the name, the repeat days or the daily
 * total time. Each confirm writes into mRule and refreshes that row's text. Subclasses supply
 * saving and cancelling, and can call handleConflictDays so that no other stored rule for the same
 * parent and student keeps a day this rule now claims.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.DailyTimeRule;
import com.huawei.parentcontrol.parent.data.database.helper.DailyTimeRuleDbHelper;
import com.huawei.parentcontrol.parent.helper.TimeSettingHelper;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.utils.TimeUtils;
import com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout;

import java.util.List;
import java.util.Map;

/**
 * 额度编辑页面父fragment
 *
 */
public abstract class RuleTimeDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag used by every Logger call in this class.
     */
    private static final String TAG = "RuleTimeDetailFragment";

    /**
     * The rule being edited: it comes from the "mRule" argument or DailyTimeRule.getDefaultRule(),
     * and each dialog writes straight into it before any save.
     */
    protected DailyTimeRule mRule;

    private TextView mPerDayTimeView;

    private TextView mRepeatView;

    private TextView mRuleNameView;

    /**
     * Most recent name or repeat dialog, kept so onDestroy can dismiss it if it is still on
     * screen.
     */
    protected AlertDialog mShowingDialog;

    /**
     * Created lazily on the first total-time tap and then reused; its own picker is replaced by
     * mTimePicker through setView.
     */
    private TimePickerDialog mTimePickerDlog;

    private TimePicker mTimePicker;

    protected Button mDeleteBtn;

    /**
     * Picks which of two report event ids each dialog action sends: one id set for editing, the
     * other for creating.
     */
    boolean isEditMode = false;

    protected DailyTimeRuleDbHelper mDailyTimeRuleDbHelper;

    protected String mParentId;
    protected String mStudentId;
    protected Context mContext;

    /**
     * 将规则名转换为显示名称
     * @param ruleName ruleName
     * @return String
     */
    private String formateRuleName(String ruleName) {
        // Legacy stored names "workday" and "weekend" are shown as the localized work-day and
        // rest-day labels, and a null name falls back to the work-day label. Any other name is
        // shown unchanged.
        String ruleNameToDisplay = ruleName;
        if ("workday".equals(ruleName)) {
            ruleNameToDisplay = getString(R.string.work_day); // 如果是旧种工作日规则处理为新种的
        } else if ("weekend".equals(ruleName)) {
            ruleNameToDisplay = getString(R.string.rest_day);
        } else if (ruleName == null) {
            Logger.warn(TAG, "formateRuleName error");
            ruleNameToDisplay = getString(R.string.work_day);
        }
        return ruleNameToDisplay;
    }

    /**
     * Maps the rule's day numbers 1 to 7 onto a seven-slot array, so day 3 sets selects[2]. This
     * is the order the repeat dialog starts from.
     */
    private boolean[] getDaySelects() {
        boolean[] selects = new boolean[7];
        List<Integer> rules = mRule.getDayList();
        for (Integer rule : rules) {
            // Null, zero, negative or above-7 entries are skipped. Without this, day 8 would index
            // selects[7] and throw.
            if (rule == null || rule <= 0 || rule > 7) {
                // 如果非合法星期1-7，过滤，否则数组下标溢出
                continue;
            }
            selects[rule - 1] = true;
        }
        return selects;
    }

    /**
     * Caches the summary TextViews and routes the three rows and the delete button to onClick. It
     * must run before initRuleValue, which writes to these views.
     */
    private void initRuleTimeView(View view) {
        mRuleNameView = view.findViewById(R.id.summary_rule_name);
        mRepeatView = view.findViewById(R.id.summary_rule_time_repeat);
        mPerDayTimeView = view.findViewById(R.id.summary_rule_time_totaltime);
        mDeleteBtn = view.findViewById(R.id.btn_delete);
        view.findViewById(R.id.row_rule_name).setOnClickListener(this);
        view.findViewById(R.id.row_rule_repeat).setOnClickListener(this);
        view.findViewById(R.id.row_time_totaltime).setOnClickListener(this);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
    }

    /**
     * 渲染规则初始值
     */
    private void initRuleValue() {
        mRuleNameView.setText(formateRuleName(mRule.getRuleName()));
        mRepeatView.setText(mRule.getRepeatString(mContext));
        mPerDayTimeView.setText(TimeUtils.formatMinsToHourandMin(mContext, mRule.getTotalTime()));
        // The delete button starts hidden on every render. mDeleteBtn is protected so subclasses
        // can change that.
        mDeleteBtn.setVisibility(View.GONE);
    }

    /**
     * Appends each item followed by the separator, then drops the final character. For [1, 2] with
     * "," this builds "1,2," and returns "1,2". handleConflictDays only calls it with a list it
     * has just checked to be non-empty.
     */
    private String listToString(List<Integer> list, String separator) {
        StringBuilder sb = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            sb.append(list.get(i)).append(separator);
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * Turns the confirm button on when at least one day is ticked and off when none are, so a rule
     * can't be saved with an empty repeat set. It does nothing if the dialog isn't showing or has
     * no positive button yet.
     */
    private void refreshPositiveButtonStatus(AlertDialog dialog, boolean[] selects) {
        if (dialog == null || !dialog.isShowing() || selects == null) {
            return;
        }
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button == null) {
            return;
        }

        boolean isSelected = false;
        for (boolean select : selects) {
            if (select) {
                isSelected = true;
                break;
            }
        }

        if (isSelected) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }
    }

    /**
     * Names longer than 26 characters are cut back to 26 with the cursor at the end. setText here
     * fires afterTextChanged again, and that nested call sees 26 characters and enables the
     * button. The outer call then disables it, so after a cut the confirm button stays off until
     * the next edit.
     */
    private void ruleNameLimit(EditText dailyNameText, Button positiveButton, Editable s) {
        // 如果大于最大长度
        if (s.length() > 26) {
            dailyNameText.setText(s.subSequence(0, 26));
            Selection.setSelection(dailyNameText.getText(), 26);
            positiveButton.setEnabled(false);
            Toast.makeText(mContext, mContext.getResources().getString(R.string.time_rule_name_tips), Toast.LENGTH_LONG)
                    .show();
        } else {
            positiveButton.setEnabled(true);
        }
    }

    /**
     * 设置规则重复
     */
    private void showRepeatSetDialog() {
        // Edit mode and create mode each report their own event id for opening this dialog.
        ReporterUtils.report(isEditMode ? 244 : 233);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.preference_repeat);
        String[] allItems = TimeSettingHelper.getShowWeekDays(mContext.getResources()
                .getStringArray(R.array.week_hobby));
        boolean[] oldSelects = getDaySelects();
        // The checkbox order comes from TimeSettingHelper's display order, not the rule's
        // day-1-first order. restoreSelectsWithFirstDay converts it back on confirm.
        boolean[] selects = TimeSettingHelper.getShowSelectedDays(oldSelects);
        // AlertDialog flips entries of the selects array in place as boxes are toggled. The
        // listener can pass that same array to refresh the confirm button, and the confirm handler
        // reads the final choice from it.
        builder.setMultiChoiceItems(allItems, selects, (dialog, which, isChecked) -> {
            Logger.debug(TAG, "showRepeatSetDialog -> which=" + which + ", isChecked=" + isChecked);
            refreshPositiveButtonStatus(mShowingDialog, selects);
        });

        builder.setPositiveButton(R.string.btn_confirm, (dialog, which) -> {
            ReporterUtils.report(isEditMode ? 246 : 235);
            // Converts the display-ordered flags back to rule order before storing them. The
            // repeat summary is rebuilt from the updated rule rather than from the flags.
            boolean[] selectsToSet = TimeSettingHelper.restoreSelectsWithFirstDay(selects);
            mRule.setSelectDays(selectsToSet);
            mRepeatView.setText(mRule.getRepeatString(mContext));
        });
        builder.setNegativeButton(R.string.btn_cancel, new RuleTimeDetailPositiveListener(this));
        AlertDialog dialog = builder.create();
        // Sets the confirm button's starting state once the dialog is shown, because the button
        // doesn't exist before then.
        dialog.setOnShowListener(dialog1 -> refreshPositiveButtonStatus(mShowingDialog, oldSelects));
        dialog.show();
        mShowingDialog = dialog;
    }

    /**
     * 设置规则名称
     */
    private void showRuleNameSetDialog() {
        ReporterUtils.report(isEditMode ? 241 : 230);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.new_edit_available_time_name);
        View questView = getLayoutInflater().inflate(R.layout.add_ques_dialog, new LinearLayout(getContext()), false);
        HwErrorTipTextLayout ruleNameErrorTipTextLayout = questView.findViewById(R.id.cust_quest);
        // The EditText comes from the HwErrorTipTextLayout in the inflated layout, and the hint is
        // cleared so only the current name shows.
        final EditText ruleName = ruleNameErrorTipTextLayout.getEditText();
        ruleName.setHint("");
        builder.setView(questView).setPositiveButton(R.string.btn_confirm, (dialog, which) -> {
            ReporterUtils.report(isEditMode ? 243 : 232);
            // Stores the raw typed text, so a legacy "workday" name is replaced by whatever the
            // user confirmed.
            mRule.setRuleName(ruleName.getText().toString());
            mRuleNameView.setText(mRule.getRuleName());
        });
        builder.setNegativeButton(R.string.btn_cancel, new RuleTimeDetailNeutralListener(this));
        AlertDialog dialog=builder.create();

        // The current name is filled in only after showing, and only while the fragment is
        // attached, since getString inside formateRuleName needs an attached fragment.
        dialog.setOnShowListener(arg0 -> {
            // 设置光标位置
            if(isAdded()){
                ruleName.setText(formateRuleName(mRule.getRuleName()));
                ruleName.setSelection(ruleName.getText().length());
            }
        });
        dialog.show();

        // The watcher is added after show() because the positive button it captures only exists
        // once the dialog is shown. Blank or whitespace-only names disable confirm, and other text
        // goes through the length check.
        ruleName.addTextChangedListener(new TextWatcher() {
            final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().trim().isEmpty()) {
                    positiveButton.setEnabled(false);
                } else {
                    ruleNameLimit(ruleName, positiveButton, s);
                }
            }
        });

        ruleName.requestFocus();
        mShowingDialog = dialog;
    }

    /**
     * 设置规则总时长
     */
    private void showTimeSetDialog() {
        // TimePickerDialog needs a Context; mContext is null if onCreate ran with no activity
        // attached.
        if (mContext == null) {
            Logger.warn(TAG, "showTimeSetDialog context null");
            return;
        }
        ReporterUtils.report(isEditMode ? 247 : 236);
        // Reads hour and minute from mTimePicker, the view actually shown, instead of the callback
        // arguments. It stores minutes, so 2 hours 30 becomes 2 * 60 + 30 = 150.
        TimePickerDialog.OnTimeSetListener onTimeSetListener = (timePicker, hour, minute) -> {
            int hour1 = mTimePicker.getHour();
            int min = mTimePicker.getMinute();
            Logger.debug(TAG, "onTimeChanged HOUR is: " + hour1 + " MIN is: " + min);
            int pickedTime = hour1 * 60 + min;
            mRule.setTotalTime(pickedTime);
            mPerDayTimeView.setText(TimeUtils.formatMinsToHourandMin(mContext, pickedTime));
            mTimePickerDlog.dismiss();
            ReporterUtils.report(isEditMode ? 249 : 238);
        };

        if (mTimePickerDlog == null) {
            // Built once with a 0:00 start time. Later taps reuse this dialog and its picker, so
            // the picker keeps the last value unless the prefill below overwrites it.
            mTimePickerDlog = new TimePickerDialog(mContext, onTimeSetListener, 0, 0, false);
            mTimePickerDlog.setTitle(R.string.per_day_time);
            mTimePicker = new TimePicker(mContext);
            // 24-hour mode lets the picker act as a duration selector from 0:00 to 23:59.
            mTimePicker.setIs24HourView(Boolean.TRUE);
            int padding = CommonUtils.dip2px(mContext, 24.0F);
            mTimePickerDlog.setView(mTimePicker, padding, 0, padding, 0);
            mTimePickerDlog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel),
                    new RuleTimeDetailNegativeListener(this));
        }

        // 已有规则时回显其总时长
        if (mRule.getId() >= 0) {
            // Splits stored minutes back into picker fields, so 150 gives hour 2 and minute 30.
            int totalTime = mRule.getTotalTime();
            mTimePicker.setHour(totalTime / 60);
            mTimePicker.setMinute(totalTime % 60);
        }
        mTimePickerDlog.show();
    }

    /**
     * Finishes the host activity only if it is attached and not already finishing.
     */
    protected void finishActivity() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Removes this rule's days from every other stored rule for the same parent and student. For
     * example, another rule with days [1, 2, 3] and this rule with [3, 4] becomes [1, 2] and is
     * saved with days "1,2". A rule left with no days is deleted instead. It returns true only
     * when at least one rule was updated, not when rules were only deleted or nothing overlapped.
     */
    protected boolean handleConflictDays() {
        final List<DailyTimeRule> existRulesTime = mDailyTimeRuleDbHelper.getRuleTime(mParentId, mStudentId);
        if (existRulesTime.isEmpty()) {
            return false;
        }
        boolean isSizeChanged = false;
        for (final DailyTimeRule rule : existRulesTime) {
            // Skips the stored copy of the rule being edited, matched by id, so it isn't trimmed
            // against itself.
            if (mRule.getId() == rule.getId()) {
                continue;
            }
            // removeAll returns true only if something was removed, so rules with no shared day
            // aren't written back.
            if (rule.getDayList().removeAll(mRule.getDayList())) {
                if (rule.getDayList().isEmpty()) {
                    mDailyTimeRuleDbHelper.deleteRuleTime(mParentId, mStudentId, rule.getId());
                } else {
                    isSizeChanged = true;
                    rule.setDays(listToString(rule.getDayList(), ","));
                    mDailyTimeRuleDbHelper.updateRulesTime(mParentId, mStudentId, rule);
                }
            }
        }

        return isSizeChanged;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id to the dialog for the tapped row, or to onDeleteClick for the
        // delete button.
        if (view == null) {
            Logger.error(TAG, "onClick -> view is null");
            return;
        }
        switch (view.getId()) {
            case R.id.row_rule_name:
                showRuleNameSetDialog();
                break;
            case R.id.row_rule_repeat:
                showRepeatSetDialog();
                break;
            case R.id.row_time_totaltime:
                // show time dialog
                showTimeSetDialog();
                break;
            case R.id.btn_delete:
                onDeleteClick();
                break;
            default:
                Logger.warn(TAG, "onItemClick -> unkown view clicked");
                break;
        }
    }

    /**
     * Empty by default; subclasses override it to act on the delete button.
     */
    protected void onDeleteClick() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.warn(TAG, "step into onCreate");
        super.onCreate(savedInstanceState);
        // The hosting activity serves as the Context for dialogs, toasts and string formatting
        // throughout this fragment.
        mContext = getActivity();
        if (getArguments() != null) {
            mRule = getArguments().getParcelable("mRule");
            mParentId = getArguments().getString("mParentId");
            mStudentId = getArguments().getString("mStudentId");
        } else {
            // Without arguments there is no parent or student id, and the rule starts as the
            // default one named with the work-day label.
            mRule = DailyTimeRule.getDefaultRule();
            mRule.setRuleName(getString(R.string.work_day));
        }
        mDailyTimeRuleDbHelper = DailyTimeRuleDbHelper.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            Logger.error(TAG, "onCreateView -> inflater is null");
            return null;
        }
        // Views are looked up and filled in this order because initRuleValue writes into the views
        // that initRuleTimeView finds.
        View rootView = inflater.inflate(R.layout.fragment_rule_time_detail, null);
        initRuleTimeView(rootView);
        initRuleValue();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Dismisses any dialog still on screen so it is not left attached after the fragment is
        // destroyed.
        if (mShowingDialog != null && mShowingDialog.isShowing()) {
            mShowingDialog.dismiss();
            mShowingDialog = null;
        }

        if (mTimePickerDlog != null && mTimePickerDlog.isShowing()) {
            mTimePickerDlog.dismiss();
            mTimePickerDlog = null;
        }
        super.onDestroy();
    }

    public abstract void onCancelClick();

    /**
     * Delegates the actual write to the subclass's saveRule.
     */
    public boolean onSaveClick() {
        boolean result = saveRule();
        // The activity closes only when saving succeeded; the result is also passed back to
        // the caller.
        if (result) {
            finishActivity();
        }
        return result;
    }

    protected abstract boolean saveRule();

    private void updateRuleTotalTime() {
    }

    /**
     * 上报当前规则信息
     * @param rid 上报事件id
     */
    public final void reportTimeRuleById(int rid) {
        if (mRule != null) {
            Map<String, String> value = ReporterUtils.createDefaultMap();
            value.put("name", mRule.getRuleName());
            value.put("totalTime", String.valueOf(mRule.getTotalTime()));
            value.put("daily", mRule.getDays());
            ReporterUtils.report(rid, value);
        } else {
            Logger.warn(TAG, "reportRuleSave -> rule is empty?");
        }
    }

    /**
     * 上报当前规则信息及是否修改
     * @param rid 上报事件id
     * @param nameIsChange is change
     */
    final void reportTimeRuleByIdWithChange(int rid, boolean nameIsChange) {
        if (mRule != null) {
            Map<String, String> value = ReporterUtils.createDefaultMap();
            value.put("name", mRule.getRuleName());
            value.put("totalTime", String.valueOf(mRule.getTotalTime()));
            value.put("daily", mRule.getDays());
            value.put("isChanged", String.valueOf(nameIsChange));
            ReporterUtils.report(rid, value);
        } else {
            Logger.warn(TAG, "reportRuleDelete -> rule is empty?");
        }
    }
}
