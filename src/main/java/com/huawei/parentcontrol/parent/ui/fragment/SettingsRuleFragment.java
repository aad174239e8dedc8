/*
 * Edits or creates one location alert rule for a user: a name, a place picked in a separate
 * location activity, an arrival time kept as minutes since midnight, and the weekdays it repeats
 * on. The host sets the user id, user name and rule id before the activity is created.
 * onActivityCreated then loads the rule, binds the views and checks for clashes with the user's
 * other rules. The repeat and time dialogs change mSelected and mTotalTime, and each change
 * recomputes the clash warning and whether the OK icon is enabled. onOK writes the edits back into
 * the rule and saves it through AlertAlarmHelper, while onDelete removes it through
 * GeoFenceDbHelper after the user confirms.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import outline.text.builder.helper.LogFormatter;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.CustomDialogListAdapter;
import com.huawei.parentcontrol.parent.data.database.helper.GeoFenceDbHelper;
import com.huawei.parentcontrol.parent.datastructure.AlertRule;
import com.huawei.parentcontrol.parent.helper.AlertAlarmHelper;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.time.FormatTime;
import com.huawei.parentcontrol.parent.ui.activity.PoiLocationActivity;
import com.huawei.parentcontrol.parent.ui.activity.SettingsRuleActivity;
import com.huawei.parentcontrol.parent.utils.PermissionsUtil;
import com.huawei.parentcontrol.parent.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class SettingsRuleFragment extends Fragment {
    /**
     * Most lines the repeat summary may show before it is cut and ends in "...".
     */
    private static final int MAX_LINE = 2;
    private static final int REQUEST_FOR_ADDRESS = 100;
    private static final int EMPTY_SIZE = 0;
    /**
     * Number of characters removed from the end of the second line to make room for "...".
     */
    private static final int ECLIPSE_LENGTH = 3;

    public static final int SWITCH_ON = 1;
    public static final int SKIP_YES = 1;
    public static final int SKIP_NO = 0;

    /**
     * Minutes: another rule on a shared day with an alarm time less than this far away triggers
     * the clash warning.
     */
    private static final int SHORTEST_INTERVAL_TIME = 6;

    private static final String TAG = "SettingsRuleFragment";

    /**
     * the repeat variable
     *
     */
    public static final int MONDAY = 1; // Monday
    public static final int TUESDAY = 2; // Tuesday
    public static final int WEDNESDAY = 3; // Wednesday
    public static final int THURSDAY = 4; // Thursday
    public static final int FRIDAY = 5; // Friday

    /**
     * The rule being edited, loaded from AlertAlarmHelper, or a fresh AlertRule when no stored
     * rule has the id; onOK writes into this object before saving it.
     */
    private AlertRule mRule;

    private ImageView mOkView;

    /**
     * Seven flags indexed Sunday = 0, Monday = 1 through Saturday = 6, unlike the stored day
     * values, which use 7 for Sunday.
     */
    private boolean[] mSelected;

    private String[] mWeekDays;

    /**
     * Negative values mean a new rule in initData; setAlarmRuleID treats only -1 as "not editing".
     */
    private int mAlarmRuleID;

    private String mUserId;
    private String mUserName;
    /**
     * Arrival time in minutes since midnight, e.g. 08:30 is 510.
     */
    private int mTotalTime;

    private double mLatitude;
    private double mLongitude;

    private String mPlaceAddress;
    private String mPlaceName;

    private EditText mRuleName;
    private TextView mAddressSum;
    private LinearLayout mRepeatLayout;
    private LinearLayout mArriveTimeLayout;
    private TextView mRepeatDays;
    private TextView mArriveTime;
    private TextView mTimeWarn;

    private TimePickerDialog mTimePickerDlog;
    /**
     * Read from the loaded rule and written back unchanged in onOK; no control here changes it.
     */
    private boolean mHolidayCheckStatus;
    private boolean isEditRuleMode = false;
    private TextWatcher mTextWatcher = new TextWatcher() {
        private static final long REPORT_TIME_INTERVAL = 5000;
        private long lastTextEditTime = 0;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateOkViewStatus();

            // Reports at most once per 5000 ms window: the first edit always reports because
            // lastTextEditTime starts at 0, and later edits report only once 5 seconds have passed
            // since the last report.
            if (lastTextEditTime == 0 || System.currentTimeMillis() - lastTextEditTime >= REPORT_TIME_INTERVAL) {
                lastTextEditTime = System.currentTimeMillis();
                if (isEditRuleMode) {
                    ReporterUtils.report(323);
                } else {
                    ReporterUtils.report(308);
                }
            }
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.layout_item_arrive_time:
                    showTimeSetDialog();
                    break;
                case R.id.layout_item_repeat:
                    showMultiDialog();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The user's rules fetched in initIsWarnOrNot for the clash check; stays empty if there is no
     * user id or the helper returns a list that is not an ArrayList.
     */
    ArrayList<AlertRule> mRuleList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, LogFormatter.newBuilder("onCreateView ->> begin. savedInstanceState : ").append(savedInstanceState == null).toString());
        LayoutInflater layoutInflater = inflater;
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(getActivity());
        }
        // Falls back to an inflater from the host activity when none is passed in.
        return layoutInflater.inflate(R.layout.fragment_rule_settings, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initData must run first: initViews reads mRule, mSelected and mTotalTime, and
        // initIsWarnOrNot needs mTimeWarn and mOkView, which initViews binds.
        initData();
        initViews();

        initIsWarnOrNot();
    }

    /**
     * get views
     *
     */
    private void initViews() {
        mTimeWarn = (TextView) getActivity().findViewById(R.id.alert_arrive_time_warn);
        mRuleName = (EditText) getActivity().findViewById(R.id.name_edit);
        // The name and address fields are filled only when the loaded rule has non-empty values,
        // so a new rule starts with both blank and OK disabled.
        if (!(mRule.getPlaceName() == null || mRule.getPlaceName().isEmpty())) {
            mRuleName.setText(mPlaceName);
        }

        mAddressSum = (TextView) getActivity().findViewById(R.id.address_sum);
        // The place is picked on PoiLocationActivity, which uses the own position only with the permission.
        mAddressSum.setOnClickListener(view -> startActivity(PermissionsUtil.getDeniedPermissions(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION).isEmpty()));
        if (!(mRule.getPlaceAddress() == null || mRule.getPlaceAddress().isEmpty())) {
            mAddressSum.setText(mPlaceAddress);
        }

        mRepeatLayout = (LinearLayout) getActivity().findViewById(R.id.layout_item_repeat);
        mRepeatLayout.setOnClickListener(onClickListener);
        mRepeatDays = (TextView) getActivity().findViewById(R.id.alert_repeat_sum);
        updateRepeatSummary();

        mArriveTimeLayout = (LinearLayout) getActivity().findViewById(R.id.layout_item_arrive_time);
        mArriveTimeLayout.setOnClickListener(onClickListener);
        mArriveTime = (TextView) getActivity().findViewById(R.id.alert_arrive_time_sum);
        updateTimeSummary();

        // The OK icon belongs to the host, which must be a SettingsRuleActivity, or this cast
        // fails.
        mOkView = ((SettingsRuleActivity) getActivity()).getOkView();

        mRuleName.addTextChangedListener(mTextWatcher);
        mRuleName.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                if (isEditRuleMode) {
                    ReporterUtils.report(323);
                } else {
                    ReporterUtils.report(308);
                }
            }
        });

        View mTitleBackgroundView = getActivity().findViewById(R.id.subtitle_alter_rule);
        // Makes the subtitle background fully transparent (alpha 0).
        mTitleBackgroundView.setBackgroundColor(0x00000000);
        TextView mTitleTextView = (TextView) mTitleBackgroundView.findViewById(R.id.hwsubheader_title_left);
        mTitleTextView.setText(R.string.settings_txt_alert_title);

    }

    /**
     * get and set data from database
     *
     */
    private void initData() {
        // Uses the first match for the id; an empty result, as for a new rule, gives a blank
        // AlertRule.
        List<AlertRule> ruleslist = AlertAlarmHelper.getRulesById(mAlarmRuleID);
        if (ruleslist.isEmpty()) {
            mRule = new AlertRule();
        } else {
            mRule = ruleslist.get(0);
        }

        mPlaceName = mRule.getPlaceName();
        mPlaceAddress = mRule.getPlaceAddress();
        mLatitude = mRule.getLatitude();
        mLongitude = mRule.getLongitude();
        initWeekSelected();

        initAlertTimeAndSwitch();

        mHolidayCheckStatus = mRule.getSkipHoliday() != SKIP_NO;
    }

    private void initAlertTimeAndSwitch() {
        mTotalTime = mRule.getAlarmTime();
        // A new rule defaults to the current time, e.g. 14:35 gives 14 * 60 + 35 = 875, and is
        // created switched on.
        if (mAlarmRuleID < 0) {
            Calendar now = Calendar.getInstance();
            mTotalTime = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            mRule.setAlertSwitch(SWITCH_ON);
        }
    }

    private void initIsWarnOrNot() {
        mRuleList = new ArrayList<>();
        if (mUserId != null) {
            // Only rules fetched with SWITCH_ON are compared for clashes.
            List<AlertRule> ruleslist = AlertAlarmHelper.getRulesByUserId(mUserId, SWITCH_ON);
            if (ruleslist instanceof ArrayList) {
                mRuleList = (ArrayList<AlertRule>) ruleslist;
            }
        }
        updateWarnAndOkViewStatus(isNeedWarn());
    }

    private void initWeekSelected() {
        ArrayList<Integer> dayList = new ArrayList<>();
        // A new rule defaults to Monday through Friday.
        if (mAlarmRuleID < 0) {
            dayList.add(MONDAY);
            dayList.add(TUESDAY);
            dayList.add(WEDNESDAY);
            dayList.add(THURSDAY);
            dayList.add(FRIDAY);
        } else {
            dayList = mRule.getDaySection().getDays();
            // Stored days use 7 for Sunday, and the loop below only checks 0..6, so Sunday must
            // become 0 or its flag would be lost.
            filterSunday(dayList);
        }
        mSelected = new boolean[7];
        for (int i = 0; i < 7; i++) {
            if (dayList.contains(i)) {
                mSelected[i] = true;
            } else {
                mSelected[i] = false;
            }
        }

        // weekDays order is Monday to Sunday, while the selected mSelected order is sunday to saturday
        mWeekDays = getActivity().getResources().getStringArray(R.array.week_hobby);
    }

    private void filterSunday(ArrayList<Integer> dayList) {
        // Replaces the first 7 in the given list with 0, changing that list in place, e.g. [1, 7]
        // becomes [1, 0].
        Integer sunday = 7;
        if (dayList.contains(sunday)) {
            dayList.set(dayList.indexOf(sunday), 0);
        }
    }

    /**
     * Returns true when some other rule in mRuleList shares a selected weekday with this one and
     * its alarm is under SHORTEST_INTERVAL_TIME minutes away: e.g. 480 against 485 differs by 5
     * and warns, while 480 against 486 does not. The rule with this fragment's own id is skipped
     * so it never clashes with itself.
     */
    private boolean isNeedWarn() {
        if (mRuleList.size() == 0) {
            return false;
        }
        int count = mRuleList.size();
        for (int i = 0; i < count; i++) {
            AlertRule rule = mRuleList.get(i);
            if (rule.getId() != mAlarmRuleID) {
                int time = rule.getAlarmTime();
                ArrayList<Integer> days = rule.getDaySection().getDays();
                filterSunday(days);
                for (int j = 0; j < 7; j++) {
                    if (days.contains(j) && j < mSelected.length && mSelected[j]) {
                        if (Math.abs(time - mTotalTime) < SHORTEST_INTERVAL_TIME) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void showMultiDialog() {
        if (isEditRuleMode) {
            ReporterUtils.report(324);
        } else {
            ReporterUtils.report(309);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.settings_repeat_title));
        // The dialog toggles a copy, so Cancel leaves mSelected untouched; only Confirm copies the
        // edits back and refreshes the summary and warning.
        final boolean[] selected = mSelected.clone();
        final View multiDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_multi_dialog, null);
        builder.setView(multiDialogView);
        builder.setPositiveButton(getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelected = selected.clone();
                updateRepeatSummary();
                updateWarnAndOkViewStatus(isNeedWarn());
                if (isEditRuleMode) {
                    ReporterUtils.report(326);
                } else {
                    ReporterUtils.report(311);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isEditRuleMode) {
                    ReporterUtils.report(325);
                } else {
                    ReporterUtils.report(310);
                }
            }
        });
        // The adapter gets mSelected for the initial check states, while clicks are recorded in
        // the copy through MultiDialogListener.
        CustomDialogListAdapter multiAdapter = new CustomDialogListAdapter(getActivity(), mSelected);
        ListView multiList = (ListView) multiDialogView.findViewById(R.id.multi_list);
        multiList.setAdapter(multiAdapter);
        multiList.setOnItemClickListener(new MultiDialogListener(selected).listListener);
        builder.create().show();
    }

    private void showTimeSetDialog() {
        if (isEditRuleMode) {
            ReporterUtils.report(327);
        } else {
            ReporterUtils.report(312);
        }
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                Logger.debug(TAG, "onTimeChanged HOUR is: " + hour + " MIN is: " + minute);
                if (isEditRuleMode) {
                    ReporterUtils.report(329);
                } else {
                    ReporterUtils.report(314);
                }
                // E.g. 7:45 becomes 7 * 60 + 45 = 465 minutes.
                mTotalTime = hour * 60 + minute;
                updateTimeSummary();
                updateWarnAndOkViewStatus(isNeedWarn());
                mTimePickerDlog.dismiss();
            }
        };
        mTimePickerDlog = new TimePickerDialog(getActivity(), listener,
                mTotalTime / 60, mTotalTime % 60, DateFormat.is24HourFormat(getContext()));
        // Display cancel button
        mTimePickerDlog.setButton(TimePickerDialog.BUTTON_NEGATIVE,
                getString(R.string.btn_cancel),
                (dialog, which) -> {
                    if (isEditRuleMode) {
                        ReporterUtils.report(328);
                    } else {
                        ReporterUtils.report(313);
                    }
                });
        mTimePickerDlog.show();
    }

    /**
     * Holds the dialog's working copy of the day flags; each row click flips the row's checkbox
     * and stores the new state at the row's position in that array.
     */
    static class MultiDialogListener {
        boolean[] selected;

        MultiDialogListener(boolean[] selected) {
            this.selected = selected;
        }

        AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.debug(TAG, "onItemClick setChecked~");
                if (view == null) {
                    Logger.error(TAG, "onItemClick -> view is null");
                    return;
                }
                Object viewHolderObj = view.getTag();
                // Rows whose tag is not the adapter's ViewHolder are ignored.
                if (!(viewHolderObj instanceof CustomDialogListAdapter.ViewHolder)) {
                    return;
                }

                CustomDialogListAdapter.ViewHolder viewHolder = (CustomDialogListAdapter.ViewHolder) viewHolderObj;
                boolean checked = viewHolder.checkBox.isChecked();
                selected[position] = !checked;
                viewHolder.checkBox.setChecked(!checked);
                Logger.debug(TAG, "onItemClick setChecked:" + selected[position]);
            }
        };
    }

    private String getSectionTimeString(int time) {
        // Converts minutes to milliseconds, e.g. 510 gives 60 * 510 * 1000 = 30,600,000, for the
        // calendar TimeUtils builds; long arithmetic avoids int overflow.
        long timeStamp = 60L * time * 1000L;
        FormatTime formatTime = new FormatTime(getActivity(), TimeUtils.getCalendarByGivingTime(timeStamp));
        return formatTime.getTimeString(8);
    }

    /**
     * Builds a space-led list of day names, Monday to Saturday first and then Sunday, since
     * mWeekDays runs Monday to Sunday while flags run Sunday to Saturday. ruleUid sums the weekday
     * indices, so Monday to Friday gives count 5 and sum 15 and shows as a range from mWeekDays[0]
     * to mWeekDays[4]; all seven days show the "every day" text.
     */
    private String getReptSummary(boolean[] selected) {
        int count = 0;
        int ruleUid = 0;
        StringBuffer buf = new StringBuffer();
        for (int i = 1; i < selected.length; i++) {
            if (selected[i]) {
                buf.append(" ").append(mWeekDays[i - 1]);
                count++;
                ruleUid += i;
            }
        }
        // EMPTY_SIZE is 0, so this is the Sunday flag, whose name is the last entry of mWeekDays.
        if (selected[EMPTY_SIZE]) {
            buf.append(" ").append(mWeekDays[6]);
            count++;
        }
        if (count == FRIDAY && ruleUid == MONDAY + TUESDAY + WEDNESDAY + THURSDAY + FRIDAY) {
            return getString(R.string.consequent_selected, mWeekDays[EMPTY_SIZE], mWeekDays[4]);
        } else if (count == 7) {
            return getString(R.string.everyday);
        } else {
            return buf.toString();
        }
    }

    private void updateOkViewStatus() {
        boolean shouldEnable = true;
        String addrSum = mAddressSum.getText().toString();
        String ruleName = mRuleName.getText().toString();
        // OK stays disabled until there is an address, a rule name and a user id and no clash
        // warning is showing; a disabled icon is also made unclickable.
        if (TextUtils.isEmpty(addrSum) || TextUtils.isEmpty(ruleName)
                || mUserId == null || mUserId.isEmpty()
                || mTimeWarn.getVisibility() == View.VISIBLE) {
            shouldEnable = false;
        }
        int res;
        if (shouldEnable) {
            res = R.drawable.ic_public_ok;
        } else {
            res = R.drawable.ic_public_ok_gray;
        }
        mOkView.setImageResource(res);
        mOkView.setClickable(shouldEnable);
    }

    private void updateRepeatSummary() {
        mRepeatDays.setText(getReptSummary(mSelected));
        if (mRepeatDays.getLineCount() > MAX_LINE) {
            // Keeps the text up to the end of the second line less three characters and appends
            // "...", so the summary fits in MAX_LINE lines.
            int end = mRepeatDays.getLayout().getLineEnd(1);
            CharSequence newContent = getReptSummary(mSelected).subSequence(0, end - ECLIPSE_LENGTH) + "...";
            mRepeatDays.setText(newContent);
        }
    }

    private void updateTimeSummary() {
        mArriveTime.setText(getSectionTimeString(mTotalTime));
    }

    private void updateWarnAndOkViewStatus(boolean isNeedWarn) {
        if (isNeedWarn) {
            mTimeWarn.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the warning's space in the layout;
            // updateOkViewStatus checks this visibility, so it must be set first.
            mTimeWarn.setVisibility(View.INVISIBLE);
        }
        updateOkViewStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "resultCode = " + resultCode + " requestCode =" + requestCode);
        // Only the place picker's result is handled. On success the address and coordinates are
        // replaced, with -1 for a coordinate missing from the result, while the rule name is left
        // as typed.
        if (requestCode == REQUEST_FOR_ADDRESS) {
            // resultCode = RESULT_OK means success
            if (resultCode == Activity.RESULT_OK && data != null) {
                mPlaceAddress = data.getStringExtra("KEY_POI_ADDRESS");
                mAddressSum.setText(mPlaceAddress);
                mLatitude = data.getDoubleExtra("KEY_POI_LATITUDE", -1);
                mLongitude = data.getDoubleExtra("KEY_POI_LONGITUDE", -1);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onDelete() {
        ReporterUtils.report(333);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setMessage(getContext().getResources().getString(R.string.delete_location_alert_message));
        // Only the two buttons can close the confirmation.
        builder.setCancelable(false);
        builder.setNegativeButton(getContext().getString(R.string.btn_cancel), (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton(getContext().getString(R.string.delete_from_members_btn),
                (dialog, which) -> {
                    if (mRule == null) {
                        Logger.error(TAG, "delete failed. rule is null");
                        return;
                    }
                    GeoFenceDbHelper db = GeoFenceDbHelper.getInstance();
                    final boolean ret = db.deleteFenceById(mRule.getId());
                    // The delete is reported whether or not the database call succeeded.
                    reportRuleDelete(mRule);
                    if (ret) {
                        db.resetLastTimeValue(mRule.getUserId());
                        Logger.debug(TAG, "delete alert rule succ");
                        // On success the alarm is updated with the "alarm.delete" action for this
                        // rule id and user, and the screen closes.
                        AlertRuleDplayFragment.updateAlarm(getActivity(), "alarm.delete", mAlarmRuleID, mUserId);
                        getActivity().finish();
                    } else {
                        Logger.debug(TAG, "delete alert rule fail");
                    }
                });
        builder.show();
    }

    public void onOK() {
        // Nothing is saved without a user id, which matches the OK icon staying disabled in that
        // case.
        if (mUserId != null && !mUserId.isEmpty()) {
            // An existing owner and name on the rule are kept; the fragment's values only fill in
            // blanks.
            if (mRule.getUserId() == null) {
                mRule.setUserId(mUserId);
            }
            if (mRule.getUserName() == null) {
                mRule.setUserName(mUserName);
            }
            mRule.setPlaceName(mRuleName.getText().toString());
            mRule.setPlaceAddress(mPlaceAddress);
            mRule.setLatitude(mLatitude);
            mRule.setLongitude(mLongitude);
            mRule.setAlarmTime(mTotalTime);
            mRule.setSkipHoliday(mHolidayCheckStatus ? SKIP_YES : SKIP_NO);
            // Must run before the save so the stored days match the dialog's choices.
            dayListHandle();

            boolean ret = AlertAlarmHelper.setAlertRule(mRule);
            reportRuleSave(mRule);
            if (ret) {
                Logger.debug(TAG, "save rule succ");
                getActivity().finish();
                // The alarm is refreshed only for rules that are switched on; a new rule always
                // is, from initAlertTimeAndSwitch.
                if (mRule.getAlertSwitch() == SWITCH_ON) {
                    AlertRuleDplayFragment.updateAlarm(getActivity(), "alarm.set", mAlarmRuleID, mUserId);
                }
            } else {
                Logger.debug(TAG, "save rule fail");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes OK on every resume, since the address may have changed through
        // onActivityResult.
        updateOkViewStatus();
    }

    private void reportRuleSave(AlertRule rule) {
        final Map<String, String> params = ReporterUtils.createDefaultMap();
        params.put("ruleName", rule.getPlaceName());
        // The repeat value is the day section's string form, which holds the 1..7 day values
        // written by dayListHandle.
        params.put("ruleRepeat", rule.getDaySection().toString());
        params.put("ruleTime", String.valueOf(rule.getAlarmTime()));
        if (isEditRuleMode) {
            ReporterUtils.report(332, params);
        } else {
            ReporterUtils.report(331, params);
        }
    }

    private void reportRuleDelete(AlertRule rule) {
        final Map<String, String> params = ReporterUtils.createDefaultMap();
        params.put("ruleName", rule.getPlaceName());
        params.put("ruleRepeat", rule.getRepeatDay());
        params.put("ruleTime", String.valueOf(rule.getAlarmTime()));
        ReporterUtils.report(335, params);
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    /**
     * set the alarm ID
     *
     */
    public void setAlarmRuleID(int alarmRuleID) {
        mAlarmRuleID = alarmRuleID;
        isEditRuleMode = mAlarmRuleID != -1;
    }

    /**
     * Rewrites the list returned by getDaySection().getDays() from mSelected, mapping flag 0
     * (Sunday) to 7, e.g. flags for Sunday and Monday give [7, 1].
     */
    private void dayListHandle() {
        ArrayList<Integer> days = mRule.getDaySection().getDays();
        days.clear();
        for (int i = 0; i < mSelected.length; i++) {
            if (mSelected[i]) {
                if (i == 0) {
                    days.add(7);
                } else {
                    days.add(i);
                }
            }
        }
    }

    /**
     * Opens the place picker with the current coordinates, the edit mode and the location
     * permission flag; its result comes back through onActivityResult under REQUEST_FOR_ADDRESS.
     */
    private void startActivity(boolean isLocationGranted) {
        Intent intent = new Intent(getActivity(), PoiLocationActivity.class);
        intent.putExtra("isEditRuleMode", isEditRuleMode);
        intent.putExtra("KEY_POI_LONGITUDE", mLongitude);
        intent.putExtra("KEY_POI_LATITUDE", mLatitude);
        intent.putExtra("KEY_LOCATION_GRANTED", isLocationGranted);
        startActivityForResult(intent, REQUEST_FOR_ADDRESS);
    }
}
