/*
 * Shows a modal dialog for choosing how one app, or a batch of packages treated as a group, may be
 * used: a daily time limit, always allowed, forbidden, or none of these. onCreate reads the app
 * info and the batch flags from the intent, loads the stored AppTime record for a single app, and
 * builds the dialog. Three mutually exclusive switches route through setLimitDataByChoose, which
 * writes the chosen mode into the shared mSimpleAppInfo and mAppTime and refreshes the confirm
 * button. A second dialog edits background time and swaps places with the main one. On confirm
 * with a network connection, the settings are saved through AppTimeProviderHelper or
 * GroupInfoProviderHelper and returned with setResult, and analytics events are reported on open,
 * confirm and cancel.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.AppTime;
import com.huawei.parentcontrol.parent.data.GroupInfo;
import com.huawei.parentcontrol.parent.data.SimpleAppInfo;
import com.huawei.parentcontrol.parent.helper.AppTimeProviderHelper;
import com.huawei.parentcontrol.parent.helper.GroupInfoProviderHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.utils.SafeIntent;
import com.huawei.parentcontrol.parent.utils.TimeUtils;

import java.util.List;
import java.util.Map;

/**
 * 应用或分组使用时间限制设置对话框
 */
public class TimeLimitDialogActivity extends Activity {
    /**
     * Alpha used to dim the time picker while it is disabled.
     */
    private static final float NUM_02F = 0.2F;

    private static final String TAG = "TimeLimitDialogActivity";

    // 限制时间
    private static final int CHOOSE_TIME_LIMIT = 1;

    // 允许总是使用
    private static final int CHOOSE_TIME_ENABLE = 2;

    // 禁用
    private static final int CHOOSE_TME_FORBID = 3;

    // 不设置
    private static final int CHOOSE_TIME_DEFAUT = 0;

    /**
     * Set to this activity in onCreate, and used for dialogs, provider calls, toasts and
     * resources.
     */
    private Context mContext;

    /**
     * Main settings dialog, built lazily by showDialog and kept while the background dialog is on
     * screen so it can be shown again.
     */
    private AlertDialog mDialog = null;

    /**
     * Background-time dialog, built on the first click of the background text and reused after
     * that.
     */
    private AlertDialog mBackgroundTimeDialog = null;

    /**
     * The three switches are kept mutually exclusive by mSwitchCheckedChangeListener; at most one
     * is on at a time.
     */
    private Switch mTimeLimitSwitch;

    private Switch mEnableSwitch;

    private Switch mForbidSwitch;

    /**
     * Daily total picker; the minutes are split into hours and minutes in a 24-hour view, and it
     * is enabled only in time-limit mode.
     */
    private TimePicker mTimePicker;

    /**
     * Exists only after showBackgroundTimeDialog has built its dialog; setBackgroundTime reads it.
     */
    private TimePicker mBackgroundTimePicker;

    /**
     * Shows the current background limit or a prompt to add one; clicking it opens the
     * background-time dialog.
     */
    private TextView mBackgroundUsageText;

    /**
     * Stored limit record for a single app; it stays null in batch mode, so every access sits
     * behind a check of mIsBatchStatus.
     */
    private AppTime mAppTime;

    /**
     * Cached id of the logged-in user, passed to the providers as the student id.
     */
    private String mStudentId;

    /**
     * App or group being edited; read from the intent, changed by the choose handlers and the
     * pickers, and returned as the result for a single app.
     */
    private SimpleAppInfo mSimpleAppInfo = null;

    // 是否为分组设置的标识位
    private boolean mIsBatchStatus = false;

    // 是否为分组编辑的标识位
    private boolean isGroupEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must be read before initData, because queryAppTime there uses it.
        mStudentId = AccountLoginClient.getInstance().getCacheUserId();
        Intent activityFrom = getIntent();
        if (activityFrom == null) {
            Logger.error(TAG, "onCreate -> intent is null");
            finishActivity();
            return;
        }
        initData(activityFrom);
        if (mSimpleAppInfo == null) {
            Logger.warn(TAG, "onCreate -> mSimpleAppInfo = null");
            finishActivity();
            return;
        }
        // In single-app mode, getTotalTime, the handlers and the buttons read mAppTime directly,
        // so a missing record ends the activity instead of showing the dialog.
        if (!mIsBatchStatus && mAppTime == null) {
            Logger.warn(TAG, "onCreate -> mAppTime = null");
            finishActivity();
            return;
        }
        showDialog();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity goes away, so its window is not left attached
        // to a destroyed activity.
        dismissDialog();
        super.onDestroy();
    }

    private void dismissDialog() {
        // mDialog is cleared only when it was showing; a hidden dialog, such as while the
        // background dialog is up, keeps its reference.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        } else {
            Logger.debug(TAG, "the mDialog is null");
        }
    }

    private void showDialog() {
        // The first call builds the dialog; later calls only show it again, for example when
        // control returns from the background-time dialog.
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.activity_time_limit_dialog, null);
            builder.setView(dialogView);
            if (mSimpleAppInfo != null) {
                List<String> temp = mSimpleAppInfo.getBatchPackages();
                // Batch entries get the package count in the title, e.g. label "Games" with 3
                // packages gives "Games (3)".
                if (temp == null || temp.isEmpty()) {
                    builder.setTitle(mSimpleAppInfo.getLabel());
                } else {
                    builder.setTitle(mSimpleAppInfo.getLabel() + " (" + temp.size() + ")");
                }
            } else {
                Logger.debug(TAG, "the mSimpleAppInfo is null");
            }
            builder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
                reportCancelClick();
                finishActivity();
            });
            builder.setPositiveButton(R.string.btn_confirm, (dialog, which) -> {
                // Without a connection the check shows its toast and the activity finishes without
                // saving anything; otherwise the choice is reported and then saved in the mode
                // that matches mIsBatchStatus.
                if (!NetworkUtil.checkNetworkConnectWithToast(mContext)) {
                    finishActivity();
                } else {
                    Logger.debug(TAG, "showDialog -> report onclick message");
                    reportLimitSet();
                    if (mIsBatchStatus) {
                        handleGroupSettings(mSimpleAppInfo);
                    } else {
                        handleAppSettings(mSimpleAppInfo);
                    }
                }
            });
            mDialog = builder.create();
            // Outside touches are ignored, while the back key cancels and finishes the whole
            // activity.
            mDialog.setCanceledOnTouchOutside(false);
            // refreshPositiveButtonStatus does nothing while the dialog is hidden, so the confirm
            // button's first state is set here once the dialog is shown.
            mDialog.setOnShowListener(dialog -> refreshPositiveButtonStatus(mDialog));
            mDialog.setOnCancelListener(dialog -> finishActivity());
            // initView runs before show, so the switch changes made while setting it up reach
            // setLimitDataByChoose while the button refresh is still skipped.
            initView(dialogView);
            mDialog.show();
        } else if (!mDialog.isShowing()) {
            mDialog.show();
        } else {
            Logger.debug(TAG, "the mDialog is showed");
        }
    }

    private void refreshPositiveButtonStatus(AlertDialog dialog) {
        // Passes false, so the forbid override in the two-argument version is not applied.
        refreshPositiveButtonStatus(dialog, false);
    }

    private void finishActivity() {
        dismissDialog();
        // The guard keeps finish from running twice when a button and the cancel listener both
        // lead here.
        if (!this.isFinishing()) {
            finish();
        } else {
            Logger.debug(TAG, "finish method is down");
        }
    }

    private void handleAppSettings(SimpleAppInfo simpleAppInfo) {
        Logger.debug(TAG, "handleAppSettings -> start");
        // 如果不是限制时间，则将后台时间修改为0
        if (simpleAppInfo.getType() != 1) {
            // In this dialog only the always-allow choice gives a single app a type other than 1;
            // forbid has already zeroed both times, and the default choice keeps type 1.
            mAppTime.setBackgroundTime(0);
            simpleAppInfo.setRestrictedBackgroundTimeMin(0);
        }
        // The record is saved first, and then the saved total and status are copied back into
        // mSimpleAppInfo, so the returned result matches what was stored.
        AppTimeProviderHelper.updateAppTime(mContext, mAppTime, mStudentId);
        simpleAppInfo.setRestrictedTimeMin(mAppTime.getTimeTotal());
        simpleAppInfo.setTimeEnabled(mAppTime.isAppStatusOn());
        setActivityResult();
    }

    private void reportPkg(int eventId, String pkg) {
        // Nothing is reported for a null or empty package, so every pkg event carries a value.
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        Map<String, String> defaultMap = ReporterUtils.createDefaultMap();
        defaultMap.put("pkg", pkg);
        ReporterUtils.report(eventId, defaultMap);
    }

    private void reportBatchSet(int eventId, List<String> pkgs) {
        // Only the number of packages is reported, not their names; a null or empty list reports
        // nothing.
        if (pkgs == null || pkgs.isEmpty()) {
            return;
        }
        Map<String, String> defaultMap = ReporterUtils.createDefaultMap();
        defaultMap.put("count", String.valueOf(pkgs.size()));
        ReporterUtils.report(eventId, defaultMap);
    }

    private void reportPkgAndTime(int eventId, String packageName, int timeTotal) {
        // Same as reportPkg, with the time in minutes added to the event.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Map<String, String> defaultMap = ReporterUtils.createDefaultMap();
        defaultMap.put("pkg", packageName);
        defaultMap.put("time", String.valueOf(timeTotal));
        ReporterUtils.report(eventId, defaultMap);
    }

    private void reportBatchSetAndTime(int eventId, List<String> groupIds, int timeTotal) {
        // Reports the group size and the time in minutes; a null or empty list reports nothing.
        if (groupIds == null || groupIds.isEmpty()) {
            return;
        }
        Map<String, String> defaultMap = ReporterUtils.createDefaultMap();
        defaultMap.put("count", String.valueOf(groupIds.size()));
        defaultMap.put("time", String.valueOf(timeTotal));
        ReporterUtils.report(eventId, defaultMap);
    }

    private void initData(Intent intent) {
        mSimpleAppInfo = (SimpleAppInfo) SafeIntent.getParcelableExtra(intent, "set_time_limit_app");
        mIsBatchStatus = SafeIntent.getBooleanExtra(intent, "set_time_limit_is_batch", false);
        isGroupEdit = SafeIntent.getBooleanExtra(intent, "set_time_is_batch_edit", false);
        // Only a single app loads its stored AppTime; in batch mode all values live in
        // mSimpleAppInfo.
        if (!mIsBatchStatus && mSimpleAppInfo != null) {
            String pkg = mSimpleAppInfo.getPackageName();
            mAppTime = AppTimeProviderHelper.queryAppTime(mContext, pkg, mStudentId);
            reportPkg(255, pkg);
        }
        if (mIsBatchStatus) {
            if (mSimpleAppInfo == null) {
                Logger.warn(TAG, "initData get null data info");
                return;
            }
            List<String> groups = mSimpleAppInfo.getBatchPackages();
            // Opening an existing group for editing and opening a new group report different event
            // ids.
            if (isGroupEdit) {
                reportBatchSet(262, groups);
            } else {
                reportBatchSet(158, groups);
            }
        }
    }

    private void initView(View dialogView) {
        View item = dialogView.findViewById(R.id.third);
        TextView title = item.findViewById(R.id.title);
        // In batch mode the third item's title changes to the group-total wording.
        if (mIsBatchStatus) {
            title.setText(R.string.new_group_time_limit_for_total);
        }
        mTimeLimitSwitch = dialogView.findViewById(R.id.switch_time_limit_dialog);
        mEnableSwitch = dialogView.findViewById(R.id.switch_enableSwitch_dialog);
        mForbidSwitch = dialogView.findViewById(R.id.switch_forbid_switch_dialog);
        mTimePicker = dialogView.findViewById(R.id.guide_dialog_picker);
        mTimePicker.setIs24HourView(Boolean.TRUE);
        mBackgroundUsageText = dialogView.findViewById(R.id.background_usage_text);
        // The background label is filled from mSimpleAppInfo before any switch is changed.
        selectButtonDisplay();
        mBackgroundUsageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The main dialog is dismissed directly, not through dismissDialog, so mDialog
                // keeps its reference and can be shown again by the background dialog's buttons.
                mDialog.dismiss();
                showBackgroundTimeDialog();
            }
        });
        // The listeners are attached before the initial setChecked calls, so setting the starting
        // state also runs the matching choose handler, e.g. handleChooseTimeLimit, which attaches
        // the picker listener.
        mTimeLimitSwitch.setOnCheckedChangeListener(mSwitchCheckedChangeListener);
        mEnableSwitch.setOnCheckedChangeListener(mSwitchCheckedChangeListener);
        mForbidSwitch.setOnCheckedChangeListener(mSwitchCheckedChangeListener);
        // The picker starts dimmed and disabled; only the time-limit state below turns it on.
        mTimePicker.setAlpha(NUM_02F);
        mTimePicker.setEnabled(false);
        // The total in minutes is split for the picker, e.g. 95 minutes shows as 1:35.
        mTimePicker.setHour(getTotalTime() / 60);
        mTimePicker.setMinute(getTotalTime() % 60);
        // Always-allow is checked first, so an entry that matches it and another state opens as
        // always-allow.
        if (isAlwaysAllowState(mSimpleAppInfo)) {
            mEnableSwitch.setChecked(true);
            mTimeLimitSwitch.setChecked(false);
            mForbidSwitch.setChecked(false);
        } else if (isTimeLimitState(mSimpleAppInfo)) {
            mEnableSwitch.setChecked(false);
            mTimeLimitSwitch.setChecked(true);
            mForbidSwitch.setChecked(false);
            mTimePicker.setAlpha(1.0f);
            mTimePicker.setEnabled(true);
        } else if (isForbidUseState(mSimpleAppInfo)) {
            mEnableSwitch.setChecked(false);
            mTimeLimitSwitch.setChecked(false);
            mForbidSwitch.setChecked(true);
        } else {
            mEnableSwitch.setChecked(false);
            mTimeLimitSwitch.setChecked(false);
            mForbidSwitch.setChecked(false);
        }
    }

    private int getBackgroundTime() {
        // Background limit in minutes, taken from mSimpleAppInfo in batch mode and from the stored
        // record for a single app.
        int time;
        if (mIsBatchStatus) {
            time = mSimpleAppInfo.getRestrictedBackgroundTimeMin();
        } else {
            time = mAppTime.getBackgroundTime();
        }
        return time;
    }

    private int getTotalTime() {
        // Daily total in minutes, taken from the same source as getBackgroundTime.
        int time;
        if (mIsBatchStatus) {
            time = mSimpleAppInfo.getRestrictedTimeMin();
        } else {
            time = mAppTime.getTimeTotal();
        }
        return time;
    }

    private void handleGroupSettings(SimpleAppInfo simpleAppInfo) {
        String groupName = simpleAppInfo.getLabel();
        int groupType = simpleAppInfo.getType();
        // These values were written into mSimpleAppInfo by the choose handlers and the pickers
        // while the dialog was open.
        int timeMin = simpleAppInfo.getRestrictedTimeMin();
        int backgroundTime = simpleAppInfo.getRestrictedBackgroundTimeMin();
        // 如果不是限制时间，则将后台时间记为0
        if (groupType != 1) {
            backgroundTime = 0;
        }
        List<String> packages = simpleAppInfo.getBatchPackages();
        GroupInfo groupInfo = new GroupInfo(groupName, groupType, timeMin, packages, backgroundTime);
        // Edit mode updates the existing group by its id; otherwise a new group is inserted.
        if (simpleAppInfo.isGroupEditMode()) {
            groupInfo.setGroupId(simpleAppInfo.getGroupId());
            GroupInfoProviderHelper.updateGroupInfo(TimeLimitDialogActivity.this, groupInfo, mStudentId);
        } else {
            GroupInfoProviderHelper.insertGroupInfo(TimeLimitDialogActivity.this, groupInfo, mStudentId);
        }
        Intent intent = new Intent();
        // The batch flag lets the caller tell a group result from a single-app result, which uses
        // only "set_time_limit_app".
        intent.putExtra("set_time_limit_is_batch", true);
        intent.putExtra("set_time_limit_group", groupInfo);
        setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    private void setBackgroundTime() {
        // Picker time becomes minutes, e.g. 2:15 gives 135.
        int hour = mBackgroundTimePicker.getHour();
        int minute = mBackgroundTimePicker.getMinute();
        int backgroundTime = hour * 60 + minute;
        // Always stored on mSimpleAppInfo, because selectButtonDisplay reads it from there; it is
        // copied to mAppTime only for a single app.
        mSimpleAppInfo.setRestrictedBackgroundTimeMin(backgroundTime);
        if (!mIsBatchStatus) {
            mAppTime.setBackgroundTime(backgroundTime);
        }
    }

    private void selectButtonDisplay() {
        // Zero means no background limit, so the prompt text is shown instead of a formatted time.
        if (mSimpleAppInfo.getRestrictedBackgroundTimeMin() == 0) {
            mBackgroundUsageText.setText(R.string.add_background_use_time);
        } else {
            String timeText = mContext.getString(R.string.background_use_restrict_time, TimeUtils.formatMinsToHourandMin(mContext, mSimpleAppInfo.getRestrictedBackgroundTimeMin()));
            mBackgroundUsageText.setText(timeText);
        }
    }

    private void setLimitDataByChoose(int chooseStatus) {
        switch (chooseStatus) {
            case CHOOSE_TIME_DEFAUT: {
                handleChooseTimeDefault();
                break;
            }

            case CHOOSE_TIME_LIMIT: {
                handleChooseTimeLimit();
                break;
            }

            case CHOOSE_TIME_ENABLE: {
                handleChooseTimeEnable();
                break;
            }

            case CHOOSE_TME_FORBID: {
                handleChooseTimeForbid();
                break;
            }

            default:break;
        }
        // A single app set to forbid is left with a total of 0, which the default check rejects
        // when its status is on, so forbid forces the confirm button on.
        if (chooseStatus == CHOOSE_TME_FORBID) {
            refreshPositiveButtonStatus(mDialog, true);
        } else {
            refreshPositiveButtonStatus(mDialog);
        }
    }

    private void handleChooseTimeDefault() {
        // A batch entry uses type 0 for no choice; a single app keeps type 1 with status 0.
        if (mIsBatchStatus) {
            mSimpleAppInfo.setType(0);
        } else {
            mSimpleAppInfo.setType(1);
            mAppTime.setStatus(0);
            mAppTime.setType(1);
        }
        TimePicker timePicker = mTimePicker;
        if (null != timePicker) {
            timePicker.setAlpha(0.2F);
            timePicker.setEnabled(false);
            mBackgroundUsageText.setEnabled(false);
        }
        // The background text is disabled because a background limit is offered only in time-limit
        // mode.
        TextView textView = mBackgroundUsageText;
        if (null != textView) {
            textView.setEnabled(false);
        }
    }

    private void handleChooseTimeEnable() {
        // A batch entry uses type 2 for always allowed, while a single app uses type 0 with status
        // 0.
        if (mIsBatchStatus) {
            mSimpleAppInfo.setType(2);
        } else {
            mSimpleAppInfo.setType(0);
            mAppTime.setStatus(0);
            mAppTime.setType(0);
        }
        TimePicker timePicker = mTimePicker;
        if (null != timePicker) {
            timePicker.setAlpha(0.2F);
            timePicker.setEnabled(false);
        }
    }

    private void handleChooseTimeForbid() {
        // A batch entry only gets type 3; its background time is zeroed later by
        // handleGroupSettings because the type is not 1.
        if (mIsBatchStatus) {
            mSimpleAppInfo.setType(3);
        } else {
            // A single app is forbidden as type 1 with status 1 and both totals at zero.
            mSimpleAppInfo.setType(1);
            mSimpleAppInfo.setRestrictedBackgroundTimeMin(0);
            mAppTime.setStatus(1);
            mAppTime.setType(1);
            mAppTime.setTimeTotal(0);
            mAppTime.setBackgroundTime(0);
        }

        TimePicker timePicker = mTimePicker;
        if (null != timePicker) {
            timePicker.setAlpha(0.2F);
            timePicker.setEnabled(false);
        }
    }

    private void handleChooseTimeLimit() {
        if (mIsBatchStatus) {
            mSimpleAppInfo.setType(1);
            // A fresh limit defaults to 30 minutes with no background time, so the picker shows
            // 0:30 and confirm stays enabled.
            if (mSimpleAppInfo.getRestrictedTimeMin() == 0) {
                mSimpleAppInfo.setRestrictedTimeMin(30);
                mSimpleAppInfo.setRestrictedBackgroundTimeMin(0);
            }
        } else {
            mSimpleAppInfo.setType(1);
            mAppTime.setStatus(1);
            mAppTime.setType(1);
            if (mAppTime.getTimeTotal() == 0) {
                mAppTime.setTimeTotal(30);
                mAppTime.setBackgroundTime(0);
            }
        }
        TimePicker timePicker = mTimePicker;
        if (null != timePicker) {
            // The picker is refilled after any default is applied, so it shows the total that will
            // be saved.
            timePicker.setHour(getTotalTime() / 60);
            timePicker.setMinute(getTotalTime() % 60);
            timePicker.setAlpha(1.0f);
            timePicker.setEnabled(true);
            // The picker listener is attached only here, so picker edits update the data only
            // after time-limit mode has been entered.
            timePicker.setOnTimeChangedListener(onTimeChangedListener);
        }
    }

    private void reportLimitSet() {
        // The switches are null only if initView never ran; the report follows the switch states,
        // not the stored type.
        if (mTimeLimitSwitch == null || mEnableSwitch == null || mForbidSwitch == null) {
            return;
        }
        boolean isLimitedSwitchOn = mTimeLimitSwitch.isChecked();
        boolean isEnableSwitchOn = mEnableSwitch.isChecked();
        boolean isForBidSwitchOn = mForbidSwitch.isChecked();
        if (mIsBatchStatus) {
            reportBatchSet(isLimitedSwitchOn, isEnableSwitchOn, isForBidSwitchOn);
        } else {
            reportSingleAppSet(isLimitedSwitchOn, isEnableSwitchOn, isForBidSwitchOn);
        }

    }

    private void reportSingleAppSet(boolean isLimitedSwitchOn, boolean isEnableSwitchOn, boolean isForBidSwitchOn) {
        String pkg = mSimpleAppInfo.getPackageName();
        // Event 256 is always sent for a confirm, followed by exactly one event for the chosen
        // state.
        reportPkg(256, pkg);
        if (isLimitedSwitchOn) {
            reportPkgAndTime(150, pkg, mAppTime.getTimeTotal());
        } else if (isEnableSwitchOn) {
            reportPkg(148, pkg);
        } else if (isForBidSwitchOn) {
            reportPkg(149, pkg);
        } else {
            // 无操作状态
            reportPkg(161, pkg);
        }
    }

    private void reportBatchSet(boolean isLimitedSwitchOn, boolean isEnableSwitchOn, boolean isForBidSwitchOn) {
        List<String> packages = mSimpleAppInfo.getBatchPackages();
        // The group-edit and new-group flows use separate event ids for the confirm and for each
        // state.
        if (isGroupEdit) {
            reportBatchSet(165, packages);
        } else {
            reportBatchSet(160, packages);
        }
        if (isLimitedSwitchOn) {
            if (isGroupEdit) {
                // The reported time is the group total in minutes from mSimpleAppInfo.
                reportBatchSetAndTime(263, packages, mSimpleAppInfo.getRestrictedTimeMin());
            } else {
                reportBatchSetAndTime(153, packages, mSimpleAppInfo.getRestrictedTimeMin());
            }
        } else if (isEnableSwitchOn) {
            if (isGroupEdit) {
                reportBatchSet(264, packages);
            } else {
                reportBatchSet(151, packages);
            }
        } else if (isForBidSwitchOn) {
            if (isGroupEdit) {
                reportBatchSet(265, packages);
            } else {
                reportBatchSet(152, packages);
            }
        } else {
            // 无操作状态
            reportBatchSet(162, packages);
        }
    }

    private void reportCancelClick() {
        // Cancel reports by group size in batch mode and by package name for a single app.
        if (mIsBatchStatus) {
            List<String> packages = mSimpleAppInfo.getBatchPackages();
            if (isGroupEdit) {
                reportBatchSet(266, packages);
            } else {
                reportBatchSet(159, packages);
            }
        } else {
            String pkg = mSimpleAppInfo.getPackageName();
            reportPkg(257, pkg);
        }
    }

    private CompoundButton.OnCheckedChangeListener mSwitchCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
            if (compoundButton == null) {
                Logger.error(TAG, "onCheckedChanged -> compoundButton is null");
                return;
            }
            // Turning one switch on turns the other two off; those calls come back here with isOn
            // false, and isAllNotCheck is then false because the new switch is already on, so the
            // default is not applied.
            switch (compoundButton.getId()) {
                case R.id.switch_time_limit_dialog: {
                    if (isOn) {
                        mEnableSwitch.setChecked(false);
                        mForbidSwitch.setChecked(false);
                        setLimitDataByChoose(CHOOSE_TIME_LIMIT);
                        // handleChooseTimeLimit does not touch the background text, so it is
                        // enabled here after that call.
                        mBackgroundUsageText.setEnabled(true);
                    } else {
                        // Turning off the only switch that was on leaves none checked, and the
                        // entry falls back to the default choice.
                        if (isAllNotCheck()) {
                            setLimitDataByChoose(CHOOSE_TIME_DEFAUT);
                        }
                    }
                    break;
                }

                case R.id.switch_enableSwitch_dialog: {
                    if (isOn) {
                        mTimeLimitSwitch.setChecked(false);
                        mForbidSwitch.setChecked(false);
                        mBackgroundUsageText.setEnabled(false);
                        setLimitDataByChoose(CHOOSE_TIME_ENABLE);
                    } else {
                        if (isAllNotCheck()) {
                            setLimitDataByChoose(CHOOSE_TIME_DEFAUT);
                        }
                    }
                    break;
                }

                case R.id.switch_forbid_switch_dialog: {
                    if (isOn) {
                        mEnableSwitch.setChecked(false);
                        mTimeLimitSwitch.setChecked(false);
                        mBackgroundUsageText.setEnabled(false);
                        setLimitDataByChoose(CHOOSE_TME_FORBID);
                    } else {
                        if (isAllNotCheck()) {
                            setLimitDataByChoose(CHOOSE_TIME_DEFAUT);
                        }
                    }
                    break;
                }

                default: {
                    Logger.debug(TAG, "the unkown click");
                    break;
                }
            }
        }
    };

    private void setActivityResult() {
        // The app info goes back to the caller with RESULT_OK, and the activity then finishes.
        Intent intent = new Intent();
        intent.putExtra("set_time_limit_app", mSimpleAppInfo);
        setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    private void showBackgroundTimeDialog() {
        if (mBackgroundTimeDialog == null) {
            AlertDialog.Builder backgroundBuilder = new AlertDialog.Builder(mContext);
            View backgroundView = LayoutInflater.from(mContext).inflate(R.layout.activity_background_time_limit_dialog, null);
            backgroundView.setFocusable(false);
            backgroundBuilder.setView(backgroundView);
            // Cancel shows the main dialog again without saving the background time.
            backgroundBuilder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> mDialog.show());
            backgroundBuilder.setPositiveButton(R.string.btn_confirm, (dialog, which) -> {
                // Confirm stores the minutes, updates the label and brings the main dialog back
                // through showDialog's reuse branch.
                setBackgroundTime();
                selectButtonDisplay();
                showDialog();
            });
            mBackgroundTimeDialog = backgroundBuilder.create();
            mBackgroundTimeDialog.setCanceledOnTouchOutside(false);
            // Backing out of this dialog ends the whole activity, not just this dialog.
            mBackgroundTimeDialog.setOnCancelListener(dialog -> finishActivity());
            mBackgroundTimePicker = backgroundView.findViewById(R.id.background_time_dialog_picker);
            mBackgroundTimePicker.setIs24HourView(Boolean.TRUE);
            mBackgroundTimePicker.setEnabled(true);
            // The picker is filled only when the dialog is first built; later openings show
            // whatever value it last held.
            mBackgroundTimePicker.setHour(getBackgroundTime() / 60);
            mBackgroundTimePicker.setMinute(getBackgroundTime() % 60);
            mBackgroundTimeDialog.show();
        } else if (!mBackgroundTimeDialog.isShowing()) {
            mBackgroundTimeDialog.show();
        } else {
            Logger.debug(TAG, "the mDialog is showed");
        }
    }

    private void refreshPositiveButtonStatus(AlertDialog dialog, boolean status) {
        // Does nothing while the dialog is hidden or missing; the OnShowListener sets the state
        // once the dialog appears.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        boolean enable = false;
        if (mIsBatchStatus) {
            // Batch: disabled only for a time limit of zero, e.g. type 1 with the picker at 0:00.
            if (mSimpleAppInfo.getType() != 1 || mSimpleAppInfo.getRestrictedTimeMin() != 0) {
                enable = true;
            }
        } else {
            // Single app: status true forces the button on; otherwise it is off only when the app
            // status is on and the total is 0.
            if (status) {
                enable = true;
            } else {
                if (mAppTime != null && mAppTime.isAppStatusOn() && mAppTime.getTimeTotal() == 0) {
                    enable = false;
                } else {
                    enable = true;
                }
            }
        }
        Button butn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // getButton can return null, so the button is changed only when it exists.
        if (butn == null) {
            return;
        }
        butn.setEnabled(enable);
    }

    private boolean isTimeLimitState(SimpleAppInfo simpleAppInfo) {
        boolean ret = false;
        if (mIsBatchStatus) {
            // Batch entries use type 1 for a time limit; single apps need the time switch enabled
            // and a positive total.
            if (simpleAppInfo.getType() == 1) {
                ret = true;
            } else {
                ret = false;
            }
        } else {
            if (simpleAppInfo.isTimeEnabled() && simpleAppInfo.getRestrictedTimeMin() > 0) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    private boolean isForbidUseState(SimpleAppInfo simpleAppInfo) {
        boolean ret = false;
        if (mIsBatchStatus) {
            // Batch entries use type 3 for forbidden; single apps are forbidden when the time
            // switch is enabled and the total is zero.
            if (mSimpleAppInfo.getType() == 3) {
                ret = true;
            } else {
                ret = false;
            }
        } else {
            if (mSimpleAppInfo.isTimeEnabled() && simpleAppInfo.getRestrictedTimeMin() == 0) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    private boolean isAlwaysAllowState(SimpleAppInfo simpleAppInfo) {
        boolean ret = false;
        if (mIsBatchStatus) {
            // Always-allow is type 2 for a batch entry and type 0 for a single app.
            if (simpleAppInfo.getType() == 2) {
                ret = true;
            } else {
                ret = false;
            }

        } else {
            if (simpleAppInfo.getType() == 0) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    private boolean isAllNotCheck() {
        //当mEnableSwitch，mTimeLimitSwitch,mForbidSwitch状态均不选中返回true
        if (mEnableSwitch != null && mTimeLimitSwitch != null && mForbidSwitch != null) {
            if (!mEnableSwitch.isChecked() && !mTimeLimitSwitch.isChecked() && !mForbidSwitch.isChecked()) {
                return true;
            }
        }
        return false;
    }

    private TimePicker.OnTimeChangedListener onTimeChangedListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            // The value is read back from mTimePicker, so 1:45 gives 105 minutes, stored in the
            // group info or the app record depending on the mode.
            int timeMin = mTimePicker.getHour() * 60 + mTimePicker.getMinute();
            if (mIsBatchStatus) {
                mSimpleAppInfo.setRestrictedTimeMin(timeMin);
            } else {
                mAppTime.setTimeTotal(timeMin);
            }
            // The refresh disables confirm as soon as a limit reaches 0:00.
            refreshPositiveButtonStatus(mDialog);
        }
    };
}
