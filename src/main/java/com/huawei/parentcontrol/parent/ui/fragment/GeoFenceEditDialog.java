/*
 * Shows a bottom dialog for creating or editing one geofence: its place, its radius (a seek bar
 * from 100 to 1500), its label, and an arrival reminder with repeat days and a time. The host
 * activity must implement IEditFenceListener. onAttach registers a callback through which the host
 * can close the dialog and read or set the radius. onCreate reads the arguments, and onCreateView
 * must run initDialog before fillsDialog because filling writes into the views that initDialog
 * finds. Every edit goes into the working copy mFence, which the host receives through onOK;
 * mSelected and mAlarmDays are two forms of the same day selection and are kept in step.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.help.Tip;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.CustomDialogListAdapter;
import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.datastructure.FenceLabel;
import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;
import com.huawei.parentcontrol.parent.helper.GeoFenceHelper;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.ui.fragment.callback.IEditFenceDataCallback;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

import java.util.ArrayList;
import java.util.List;

public class GeoFenceEditDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Number of characters dropped from the end of the second summary line in updateRepeatSummary,
     * to make room for "...".
     */
    private static final int ECLIPSE_LENGTH = 3;

    private static final String GEO_FENCE_PARA = "geo_fence_parameters";

    private static final String GEO_LOCATION_DATA_PARA = "geo_location_data_parameters";

    private static final int HIDDEN_ALPHA = 1;

    /**
     * Most lines the repeat-days summary may take before updateRepeatSummary shortens it.
     */
    private static final int MAX_LINE = 2;

    private static final String POS_ALER_PARA = "pos_alert_parameters";

    private static final String TAG = "GeoFenceEditDialog";

    /**
     * Used as the "reminder off" alert status.
     */
    public static final int ZERO = 0;

    private TextView mAlert;

    /**
     * Day indexes 0 to 6 that are selected, in ascending order; GeoFenceHelper turns them into the
     * alert-days string stored in mFence.
     */
    private ArrayList<Integer> mAlarmDays = new ArrayList<>();

    private AlertDialog mAlertDayDialog;

    private TextView mArriveTime;

    private LinearLayout mArriveTimeLayout;

    private TextView mCancel;

    private TextView mConfirm;

    private Context mContext;

    private Button mDelete;

    private View mDialogView;

    private ImageView mDivider1;

    private ImageView mDivider2;

    private IEditFenceListener mEditFenceListener;

    private List<RadioButton> mFenceLabelRadioButton = new ArrayList<>();

    private RadioGroup mFenceLabelRadioGroup;

    /**
     * Working copy of the fence, created fresh in fillsDialog; the listeners change it, onOk
     * passes it to the host, and getFence returns it.
     */
    private GeoFenceInfo.Fence mFence;

    private TextView mFencePos;

    private ImageView mIconDown;

    private ImageView mIconUp;

    /**
     * Fence passed in the arguments; when it is null the dialog starts a new fence from
     * mLocationData instead.
     */
    private GeoFenceInfo.Fence mInitFence;

    /**
     * Argument that, for a new fence only, sets the starting reminder switch state and whether the
     * dialog opens expanded.
     */
    private boolean mIsSwitchOpen;

    private LinearLayout mLabelLayout;

    /**
     * Gives the default name, address and centre for a new fence; it is read only in
     * clearEditDialog.
     */
    private LocationData mLocationData;

    private LinearLayout mOldLabelLayout;

    private TextView mOldLabelText;

    private Switch mOntimeArrive;

    private TextView mRadius;

    private LinearLayout mReminder;

    private TextView mRepeatDays;

    private LinearLayout mRepeatLayout;

    private LinearLayout mSaveOrDeleteLayout;

    private TextView mSaveOrDeleteText;

    private HwSeekBar mSeekBar;

    /**
     * 每周七天的选中状态，index 0 ～ 6
     */
    private boolean[] mSelected;

    private TimePickerDialog mTimePickerDialog;

    /**
     * 进度条的拖动会存在多次回调onProgressChanged的情况
     * 刷新地图发起请求费时，因此这里记录开始拖动，以控制在结束的时候发请求
     */
    private HwSeekBar.OnSeekBarChangeListener mSeekbarListener = new HwSeekBar.OnSeekBarChangeListener() {
        // This flag is set when a drag starts and cleared when the drag stops.
        private boolean isTrackingTouch = false;

        // Every change updates the radius text and the host's radius preview. The zoom refresh and
        // the write to mFence happen once when a drag stops, or on each change outside a drag when
        // accessibility is enabled. A setProgress call outside a drag with accessibility off, such
        // as one from filling or from the host's setFenceRadius, does not change mFence's radius.
        @Override
        public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
            mRadius.setText(mContext.getResources().getQuantityString(R.plurals.geo_fence_guard_radius, progress,
                    progress));
            mSeekBar.setProgress(progress);
            mEditFenceListener.refreshFenceEditInfoRadius(progress);
            if (isTrackingTouch) {
                return;
            }
            if (CommonUtils.isAccessibilityEnabled(mContext)) {
                mEditFenceListener.refreshFenceEditInfoAndZoom(mSeekBar.getProgress());
                mFence.setFenceRadius(mSeekBar.getProgress());
            }
        }

        @Override
        public void onStartTrackingTouch(HwSeekBar seekBar) {
            isTrackingTouch = true;
        }

        @Override
        public void onStopTrackingTouch(HwSeekBar seekBar) {
            // The flag is cleared before committing, so a drag from 100 to 600 fires
            // onProgressChanged many times but refreshFenceEditInfoAndZoom only once, with 600.
            isTrackingTouch = false;
            mEditFenceListener.refreshFenceEditInfoAndZoom(mSeekBar.getProgress());
            mFence.setFenceRadius(mSeekBar.getProgress());
        }
    };

    /**
     * Maps the checked radio button to the label key stored in mFence. clearCheck reports the id
     * -1, for which findViewById returns null, so clearing the group leaves the stored label
     * unchanged.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            View radioBtn = mDialogView.findViewById(checkedId);
            if (radioBtn == null) {
                return;
            }
            int id = radioBtn.getId();
            if (id == R.id.home) {
                mFence.setFenceLabel("home");
            } else if (id == R.id.parent_home) {
                mFence.setFenceLabel("parent_home");
            } else if (id == R.id.school) {
                mFence.setFenceLabel("school");
            }
        }
    };

    /**
     * Switching off sets alert status 0, hides the repeat row, the time row and both dividers
     * (visibility 8 is View.GONE), and clears the warning. Switching on always resets the days to
     * GeoFenceHelper's default selection and the time to the current time, so earlier choices are
     * lost. setChecked in the fill methods also triggers this listener when the state changes,
     * which is why those methods set the days and time again afterwards.
     */
    private CompoundButton.OnCheckedChangeListener mSwitchChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mFence.setAlertStatus(isChecked ? 1 : 0);
            if (!isChecked) {
                mRepeatLayout.setVisibility(8);
                mArriveTimeLayout.setVisibility(8);
                mDivider1.setVisibility(8);
                mDivider2.setVisibility(8);
                updateWarnAndOkViewStatus(false);
                return;
            }
            mRepeatLayout.setVisibility(0);
            mArriveTimeLayout.setVisibility(0);
            mDivider1.setVisibility(0);
            mDivider2.setVisibility(0);
            GeoFenceHelper.refreshSelected(mSelected, mAlarmDays);
            mFence.setAlertDays(GeoFenceHelper.getAlertDaysString(mAlarmDays));
            mFence.setAlertTime(GeoFenceHelper.getCurrentTotalTime());
            updateRepeatSummary();
            updateTimeSummary();
            // The warning depends on the host's current fence list and on the new days and time;
            // onOk later reads the text this sets.
            updateWarnAndOkViewStatus(GeoFenceHelper.isNeedWarn(mEditFenceListener.getFenceList(), mFence, mSelected));
        }
    };

    /**
     * A fence that already has a label name shows it read-only in the old-label row and hides the
     * radio group; a fence without one shows the radio group.
     */
    private void changeFenceLabel() {
        if (TextUtils.isEmpty(mFence.getFenceLabelName())) {
            mLabelLayout.setVisibility(0);
            mOldLabelLayout.setVisibility(8);

        } else {
            mLabelLayout.setVisibility(8);
            mOldLabelLayout.setVisibility(0);
            mOldLabelText.setText(mFence.getFenceLabelName());
        }
    }

    /**
     * Sets up a new fence. The empty id keeps the delete button hidden in expendDialog, and the
     * radius of 100 matches the seek bar minimum. The alert status starts at 0, but setting the
     * switch to mIsSwitchOpen runs the switch listener if the state changes, and that listener
     * writes status 1.
     */
    private void clearEditDialog() {
        mFence.setFenceId("");
        mFence.setFenceName(mLocationData.getAoiName());
        mFence.setFenceAddress(mLocationData.getAddress());
        mFence.setCenterLatitude(mLocationData.getLatitude());
        mFence.setCenterLongitude(mLocationData.getLongitude());
        mFence.setFenceLabel("");
        mFence.setFenceLabelName("");
        mFence.setFenceRadius(100.0d);
        mFence.setAlertStatus(ZERO);
        mFencePos.setText(mLocationData.getAoiName());
        mFenceLabelRadioGroup.clearCheck();

        mRadius.setText(mContext.getResources().getQuantityString(R.plurals.geo_fence_guard_radius, 100,
                100));
        mSeekBar.setProgress(100);
        mOntimeArrive.setChecked(mIsSwitchOpen);
        GeoFenceHelper.refreshSelected(mSelected, mAlarmDays);
        mFence.setAlertTime(GeoFenceHelper.getCurrentTotalTime());
        mFence.setAlertDays(GeoFenceHelper.getAlertDaysString(mAlarmDays));
        updateTimeSummary();
        updateRepeatSummary();
        updateWarnAndOkViewStatus(false);
        mDelete.setVisibility(8);
        if (mIsSwitchOpen) {
            expendDialog();
        } else {
            collapseDialog();
        }
        mLabelLayout.setVisibility(0);
        mOldLabelLayout.setVisibility(8);
    }

    /**
     * Hides the reminder section, the alert text and delete, and shows the up icon that expands
     * the dialog again.
     */
    private void collapseDialog() {
        mAlert.setVisibility(8);
        mReminder.setVisibility(8);
        mDelete.setVisibility(8);
        mIconUp.setVisibility(0);
        mIconDown.setVisibility(8);
    }

    /**
     * Delete appears only for a stored fence, one with a non-empty id, so new fences can never
     * show it here.
     */
    private void expendDialog() {
        mReminder.setVisibility(0);
        mAlert.setVisibility(0);
        if (!TextUtils.isEmpty(mFence.getFenceId())) {
            mDelete.setVisibility(0);
        }
        mIconUp.setVisibility(8);
        mIconDown.setVisibility(0);
    }

    /**
     * A new Fence object is made on each fill, so edits never touch mInitFence, and the listeners
     * that fire during filling already have a target.
     */
    private void fillsDialog() {
        mFence = new GeoFenceInfo.Fence();
        if (mInitFence == null) {
            clearEditDialog();
        } else {
            getCurrentFenceInfo();
        }
    }

    /**
     * Copies the stored fence's fields into mFence; the alert time and days are set further down,
     * depending on the reminder state.
     */
    private void getCurrentFenceInfo() {
        mFence.setFenceId(mInitFence.getFenceId());
        mFence.setFenceName(mInitFence.getFenceName());
        mFence.setFenceAddress(mInitFence.getFenceAddress());
        mFence.setCenterLatitude(mInitFence.getCenterLatitude());
        mFence.setCenterLongitude(mInitFence.getCenterLongitude());
        mFence.setFenceLabel(mInitFence.getFenceLabel());
        mFence.setFenceLabelName(mInitFence.getFenceLabelName());
        mFence.setFenceRadius(mInitFence.getFenceRadius());
        mFence.setAlertStatus(mInitFence.getAlertStatus());

        mFencePos.setText(mInitFence.getFenceName());
        mFenceLabelRadioGroup.clearCheck();
        // The radio button whose id equals the label's view id is checked. Checking it fires
        // mOnCheckedChangeListener, which writes the same key back into mFence. Unknown or empty
        // keys leave every button unchecked.
        if (!TextUtils.isEmpty(mFence.getFenceLabel())
                && GeoFenceHelper.FENCE_LABEL_KEY_TO_LABEL.containsKey(mFence.getFenceLabel())) {
            FenceLabel label = GeoFenceHelper.FENCE_LABEL_KEY_TO_LABEL.get(mFence.getFenceLabel());
            for (RadioButton button : mFenceLabelRadioButton) {
                if (button.getId() == label.getViewId()) {
                    button.setChecked(true);
                    break;
                }
            }
        }

        // The radius is truncated for the text and the slider; for example 250.7 shows as 250,
        // while mFence keeps 250.7 until the slider commits a new value.
        int radius = (int) mInitFence.getFenceRadius();
        mRadius.setText(mContext.getResources().getQuantityString(R.plurals.geo_fence_guard_radius, radius, radius));
        mSeekBar.setProgress(radius);
        boolean isRemindOpen = mInitFence.getAlertStatus() == 1;
        mOntimeArrive.setChecked(isRemindOpen);
        // Runs after setChecked, so these values replace the defaults the switch listener may have
        // just written. When the reminder is on, the saved days and time are restored; when it is
        // off, the defaults are used.
        if (isRemindOpen) {
            GeoFenceHelper.refreshSelected(mInitFence, mSelected, mAlarmDays);
            mFence.setAlertTime(mInitFence.getAlertTime());
        } else {
            GeoFenceHelper.refreshSelected(mSelected, mAlarmDays);
            mFence.setAlertTime(GeoFenceHelper.getCurrentTotalTime());
        }
        mFence.setAlertDays(GeoFenceHelper.getAlertDaysString(mAlarmDays));
        updateTimeSummary();
        updateRepeatSummary();
        updateWarnAndOkViewStatus(false);
        // Set visible here and then hidden again by collapseDialog when the reminder is off;
        // expendDialog shows it for any fence with an id.
        mDelete.setVisibility(0);
        if (isRemindOpen) {
            expendDialog();
        } else {
            collapseDialog();
        }

        // Runs last, so its label-row visibility is the final state.
        changeFenceLabel();
    }

    /**
     * Undoes showWaitingLoading; the host triggers it through the registered closeDialog callback.
     */
    private void hideWaitingLoading() {
        mSaveOrDeleteLayout.setVisibility(8);
        mCancel.setTextColor(mContext.getColor(R.color.colorAccent));
        mCancel.setAlpha(1.0f);
        mCancel.setEnabled(true);
        mConfirm.setTextColor(mContext.getColor(R.color.colorAccent));
        mConfirm.setAlpha(1.0f);
        mConfirm.setEnabled(true);
    }

    /**
     * Inflates the layout, keeps references to its views and attaches the listeners. The seek bar
     * range and the labels beside it both use 100 and 1500. mFenceLabelRadioButton is used later
     * to find a button by its view id, and mSelected holds one entry for each of the seven days.
     */
    private void initDialog() {
        mDialogView = View.inflate(getActivity(), R.layout.dialog_edit_fence_info, null);
        mReminder = mDialogView.findViewById(R.id.on_time_arrival_reminder);
        mAlert = mDialogView.findViewById(R.id.alert_text);
        mDelete = mDialogView.findViewById(R.id.delete);
        mDelete.setOnClickListener(this);
        mIconUp = mDialogView.findViewById(R.id.icon_up);
        mIconDown = mDialogView.findViewById(R.id.icon_down);
        mIconUp.setOnClickListener(this);
        mIconDown.setOnClickListener(this);
        mCancel = mDialogView.findViewById(R.id.cancels);
        mCancel.setOnClickListener(this);
        mConfirm = mDialogView.findViewById(R.id.confirms);
        mConfirm.setOnClickListener(this);
        mSeekBar = mDialogView.findViewById(R.id.fence_radius_seekbar);
        mSeekBar.setMin(100);
        mSeekBar.setMax(1500);
        mSeekBar.setOnSeekBarChangeListener(mSeekbarListener);
        TextView min = mDialogView.findViewById(R.id.fence_radius_min);
        TextView max = mDialogView.findViewById(R.id.fence_radius_max);
        min.setText(String.valueOf(100));
        max.setText(String.valueOf(1500));
        mRadius = mDialogView.findViewById(R.id.fence_radius_number);

        LinearLayout fencePos = mDialogView.findViewById(R.id.layout_item_address);
        fencePos.setOnClickListener(this);
        mFencePos = mDialogView.findViewById(R.id.address_sum);
        mLabelLayout = mDialogView.findViewById(R.id.edit_fence_label);
        mFenceLabelRadioGroup = mDialogView.findViewById(R.id.fence_label_radiogroup);
        mFenceLabelRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mFenceLabelRadioButton.add((RadioButton) mDialogView.findViewById(R.id.home));
        mFenceLabelRadioButton.add((RadioButton) mDialogView.findViewById(R.id.school));
        mFenceLabelRadioButton.add((RadioButton) mDialogView.findViewById(R.id.parent_home));
        mOldLabelLayout = mDialogView.findViewById(R.id.old_fence_label);
        mOldLabelText = mDialogView.findViewById(R.id.old_label);

        mSaveOrDeleteLayout = mDialogView.findViewById(R.id.save_and_delete_layout);
        mSaveOrDeleteText = mDialogView.findViewById(R.id.save_and_delete_text);
        mOntimeArrive = mDialogView.findViewById(R.id.ontime_arrive_switch);
        mOntimeArrive.setOnCheckedChangeListener(mSwitchChangeListener);
        mDivider1 = mDialogView.findViewById(R.id.divider1);
        mDivider2 = mDialogView.findViewById(R.id.divider2);
        mRepeatLayout = mDialogView.findViewById(R.id.layout_item_repeat);
        mRepeatLayout.setOnClickListener(this);
        mRepeatDays = mDialogView.findViewById(R.id.alert_repeat_sum);
        mArriveTimeLayout = mDialogView.findViewById(R.id.layout_item_arrive_time);
        mArriveTimeLayout.setOnClickListener(this);
        mArriveTime = mDialogView.findViewById(R.id.alert_arrive_time_sum);
        mSelected = new boolean[7];
    }

    /**
     * Packs the reminder flag, the fence and the location into the arguments that onCreate reads;
     * passing a null fence makes the dialog start a new one from locationData.
     */
    public static GeoFenceEditDialog newInstance(boolean isAlertOpen, GeoFenceInfo.Fence info, LocationData locationData) {
        Bundle args = new Bundle();
        args.putBoolean(POS_ALER_PARA, isAlertOpen);
        args.putParcelable(GEO_FENCE_PARA, info);
        args.putParcelable(GEO_LOCATION_DATA_PARA, locationData);
        GeoFenceEditDialog geoFenceEditDialog = new GeoFenceEditDialog();
        geoFenceEditDialog.setArguments(args);
        return geoFenceEditDialog;
    }

    /**
     * Without a network connection nothing happens. Otherwise the buttons are locked behind the
     * loading text until the host calls closeDialog.
     */
    private void onDelete() {
        if (!NetworkUtil.isNetworkConnect(mContext)) {
            return;
        }
        showWaitingLoading(getResources().getString(R.string.geo_fence_info_is_delete));
        mEditFenceListener.onDelete();
    }

    /**
     * Works out the warning again before deciding. The fence is sent only if the reminder is off
     * or the alert text is not the error text; for example, a reminder that clashes makes
     * isNeedWarn true, the error text appears, and nothing is sent.
     */
    private void onOk() {
        if (!NetworkUtil.isNetworkConnect(mContext)) {
            return;
        }
        updateWarnAndOkViewStatus(GeoFenceHelper.isNeedWarn(mEditFenceListener.getFenceList(), mFence, mSelected));
        if (!mOntimeArrive.isChecked()
                || !mContext.getString(R.string.arrive_time_error_remind).equals(mAlert.getText().toString())) {
            showWaitingLoading(getResources().getString(R.string.geo_fence_info_is_saving));
            mEditFenceListener.onOK(mFence);
        }
    }

    /**
     * Sets the gravity of the dialog window when a dialog and its window exist; otherwise it does
     * nothing.
     */
    private void setStyle() {
        Window window = null;
        if (getDialog() != null) {
            window = getDialog().getWindow();
        }
        WindowManager.LayoutParams params = null;
        if (window != null) {
            params = window.getAttributes();
            window.setGravity(80);
            window.setAttributes(params);
        }
        if (params != null) {
            params.flags = 8;
        }
    }

    /**
     * The check boxes write into the copy selectedNow, so Cancel discards them. The adapter starts
     * from mSelected. On confirm the copy replaces mSelected and mAlarmDays is rebuilt in index
     * order; for example, checking items 1 and 3 gives [1, 3].
     */
    private void showMultiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.settings_repeat_title));
        boolean[] selectedNow = mSelected.clone();
        View view = View.inflate(mContext, R.layout.custom_multi_dialog, null);
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.btn_confirm), (dialog, which) -> {
            mAlarmDays.clear();
            mSelected = selectedNow.clone();
            for (int i = 0; i < 7; i++) {
                if (mSelected[i]) {
                    mAlarmDays.add(i);
                }
            }
            mFence.setAlertDays(GeoFenceHelper.getAlertDaysString(mAlarmDays));
            updateRepeatSummary();
            updateWarnAndOkViewStatus(GeoFenceHelper.isNeedWarn(mEditFenceListener.getFenceList(), mFence,
                                mSelected));
        });
        builder.setNegativeButton(getString(R.string.btn_cancel), (dialog, which) -> dialog.dismiss());
        CustomDialogListAdapter multiCheckAdapter = new CustomDialogListAdapter(mContext, mSelected);
        ListView multiListView = view.findViewById(R.id.multi_list);
        multiListView.setAdapter(multiCheckAdapter);

        MultiDialogListener multiDialogListener = new MultiDialogListener(selectedNow);
        multiListView.setOnItemClickListener(multiDialogListener.listListener);
        mAlertDayDialog = builder.create();
        mAlertDayDialog.show();
    }

    /**
     * The alert time is stored as minutes since midnight; 510 opens the picker at 8:30, and
     * picking 9:15 stores 555. The system 24-hour setting decides the picker style.
     */
    private void showTimeSetDialog() {
        mTimePickerDialog = new TimePickerDialog(mContext, (view, hour, minute) -> {
            Logger.debug(TAG, "onTimeChanged HOUR is: " + hour + " MIN is: " + minute);
            mFence.setAlertTime(hour * 60 + minute);
            updateTimeSummary();
            updateWarnAndOkViewStatus(GeoFenceHelper.isNeedWarn(mEditFenceListener.getFenceList(), mFence, mSelected));
            mTimePickerDialog.dismiss();
        }, this.mFence.getAlertTime() / 60, this.mFence.getAlertTime() % 60, DateFormat.is24HourFormat(mContext));
        mTimePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel),
                (dialog, which) -> dialog.dismiss());
        mTimePickerDialog.show();
    }

    /**
     * Dims Cancel and Confirm with the theme's tertiary alpha and disables them, so neither can be
     * pressed again while the host is working.
     */
    private void showWaitingLoading(final String text) {
        TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.emui_tertiary_content_alpha, value, true);
        mSaveOrDeleteLayout.setVisibility(0);
        mSaveOrDeleteText.setText(text);
        mCancel.setTextColor(mContext.getColor(R.color.textColorPrimary));
        mCancel.setAlpha(value.getFloat());
        mCancel.setEnabled(false);
        mConfirm.setTextColor(mContext.getColor(R.color.textColorPrimary));
        mConfirm.setAlpha(value.getFloat());
        mConfirm.setEnabled(false);
    }

    /**
     * If the summary wraps past two lines, it is cut three characters before the end of the second
     * line and "..." is added; if the second line ends at character 40, the first 37 characters
     * are kept.
     */
    private void updateRepeatSummary() {
        mRepeatDays.setText(GeoFenceHelper.getReptSummary(mContext, mSelected));
        if (mRepeatDays.getLineCount() > MAX_LINE) {
            int charSum = mRepeatDays.getLayout().getLineEnd(1) - ECLIPSE_LENGTH;
            String abbrString = GeoFenceHelper.getReptSummary(mContext, mSelected).subSequence(0, charSum)
                    + "...";
            mRepeatDays.setText(abbrString);
        }
    }

    private void updateTimeSummary() {
        mArriveTime.setText(GeoFenceHelper.getSectionTimeString(mContext, mFence.getAlertTime()));
    }

    /**
     * Shows the clash error in red, or the normal reminder description; onOk compares against this
     * text.
     */
    private void updateWarnAndOkViewStatus(boolean warnResult) {
        if (warnResult) {
            mAlert.setText(mContext.getString(R.string.arrive_time_error_remind));
            mAlert.setTextColor(mContext.getColor(R.color.text_red));
        } else {
            mAlert.setText(getResources().getString(R.string.arrive_reminder_desc));
            mAlert.setTextColor(mContext.getColor(R.color.textColorSecondary));
        }
    }

    /**
     * Returns the live working copy, not a snapshot.
     */
    public GeoFenceInfo.Fence getFence() {
        return mFence;
    }

    /**
     * Only a context that implements IEditFenceListener is wired up. The registered callback lets
     * the host end saving or deleting (closeDialog dismisses any open day or time picker first)
     * and read or set the slider.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IEditFenceListener) {
            mEditFenceListener = (IEditFenceListener) context;
            mEditFenceListener.register(new IEditFenceDataCallback() {
                @Override
                public void closeDialog() {
                    hideWaitingLoading();
                    if (mAlertDayDialog != null) {
                        mAlertDayDialog.dismiss();
                    }
                    if (mTimePickerDialog != null) {
                        mTimePickerDialog.dismiss();
                    }
                    dismiss();
                }

                @Override
                public int getFenceRadius() {
                    if (mSeekBar != null) {
                        return mSeekBar.getProgress();
                    }
                    // The slider minimum is returned when the views do not exist yet.
                    return 100;
                }

                @Override
                public void setFenceRadius(int radius) {
                    if (mSeekBar != null) {
                        mSeekBar.setProgress(radius);
                    }
                }
            });
        }
    }

    /**
     * Sends each clickable view to its action; ids that are not recognised are only logged.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            Logger.error(TAG, "onClick -> null view");
            return;
        }
        int id = v.getId();
        if (id == R.id.confirms) {
            onOk();
        } else if (id == R.id.cancels) {
            mEditFenceListener.onCancel();
        } else if (id == R.id.layout_item_address) {
            mEditFenceListener.showLocationSearchDialog();
        } else if (id == R.id.icon_up) {
            expendDialog();
        } else if (id == R.id.icon_down) {
            collapseDialog();
        } else if (id == R.id.delete) {
            onDelete();
        } else if (id == R.id.layout_item_repeat) {
            showMultiDialog();
        } else if (id == R.id.layout_item_arrive_time) {
            showTimeSetDialog();
        } else {
            Logger.debug(TAG, "onClick ->> get unknow view clicked. v:0x".concat(Integer.toHexString(v.getId())));
        }
    }

    /**
     * Reads the arguments written by newInstance; without arguments, every field keeps its
     * default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsSwitchOpen = bundle.getBoolean(POS_ALER_PARA);
            mInitFence = bundle.getParcelable(GEO_FENCE_PARA);
            mLocationData = bundle.getParcelable(GEO_LOCATION_DATA_PARA);
        }
        setStyle(0, R.style.fencedialogstyle);
    }

    /**
     * The views are built, then filled, and only then is the window styled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initDialog();
        fillsDialog();
        setStyle();
        return mDialogView;
    }

    /**
     * Only tips that GeoFenceHelper accepts are used. The host moves its preview to the new centre
     * with the current radius truncated to int, and mFence takes the tip's name, address and
     * coordinates.
     */
    public void updateLocation(Tip tip) {
        if (tip == null) {
            Logger.error(TAG, "updateLocation -> tip is null");
            return;
        }
        if (GeoFenceHelper.isTipValid(tip)) {
            mFencePos.setText(tip.getName());
            mEditFenceListener.refreshFenceEditInfoCenter(
                    new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude()),
                    (int) mFence.getFenceRadius());
            mFence.setFenceName(tip.getName());
            mFence.setFenceAddress(tip.getAddress());
            mFence.setCenterLatitude(tip.getPoint().getLatitude());
            mFence.setCenterLongitude(tip.getPoint().getLongitude());
        }
    }

    /**
     * Toggles a day in the array it is given, keeping the check box and the array entry in step;
     * the list position is the day index 0 to 6.
     */
    static class MultiDialogListener {
        boolean[] selected;

        AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.debug(TAG, "onItemClick setChecked~");
                if (view == null) {
                    Logger.error(TAG, "onItemClick -> view is null");
                    return;
                }
                CustomDialogListAdapter.ViewHolder viewHolder = null;
                if (view.getTag() instanceof CustomDialogListAdapter.ViewHolder) {
                    viewHolder = (CustomDialogListAdapter.ViewHolder) view.getTag();
                }
                if (viewHolder != null) {
                    boolean checkState = viewHolder.checkBox.isChecked();
                    selected[position] = !checkState;
                    viewHolder.checkBox.setChecked(!checkState);
                }

                // Logs the entry even when no view holder was found, in which case nothing
                // changed.
                Logger.debug(TAG, "onItemClick setChecked:" + selected[position]);
            }
        };

        MultiDialogListener(boolean[] selected) {
            this.selected = selected;
        }
    }

    /**
     * 回调接口，给主界面提供接口函数
     */
    public interface IEditFenceListener {
        /**
         * 取消新增或编辑
         */
        void onCancel();

        /**
         * Ok按钮事件
         *
         * @param fence 编辑后的围栏信息
         */
        void onOK(GeoFenceInfo.Fence fence);

        /**
         * 删除按钮点击事件
         */
        void onDelete();

        /**
         * 更新半径时回调
         *
         * @param radius 半径
         */
        void refreshFenceEditInfoRadius(int radius);

        /**
         * 更新中心点及半径时回调
         *
         * @param point 中心点
         * @param radius 半径
         */
        void refreshFenceEditInfoCenter(LatLng point, int radius);

        /**
         * 更新进度条时，刷新半径并重新缩放
         *
         * @param radius 半径
         */
        void refreshFenceEditInfoAndZoom(int radius);

        /**
         * 拉起地点搜索页面
         */
        void showLocationSearchDialog();

        /**
         * 获取当前围栏列表
         *
         * @return list 当前围栏列表
         */
        List<GeoFenceInfo.Fence> getFenceList();

        /**
         *  在activity中注册接口给Dialog调用
         *
         * @param fenceCallback 数据回调接口
         */
        void register(IEditFenceDataCallback fenceCallback);
    }
}
