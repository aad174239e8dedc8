/*
 * Shows two switches for the currently selected child account, one for the screen-gray mode
 * (stored as "saturation_status") and one for app limiting ("applimit_status"), each stored as 0
 * or 1 through BedtimeProviderHelper. onCreate resolves the parent and student ids and prepares
 * the bedtime table before any view exists, so the first query in initView already has both ids. A
 * user toggle is accepted only when the network check passes; it then writes the new value,
 * reports an event and asks a hosting DeactivationTimeActivity to upload the change. onResume
 * re-reads the stored values so the switches follow edits made elsewhere.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.helper.BedtimeProviderHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.ui.activity.DeactivationTimeActivity;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;

import java.util.Map;

/**
 * 子女设备设置页面上部的2个独立显示的开关控件
 *
 */

public class DeactivationSwitchFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "DeactivationSwitchFragment";
    private Context mContext;
    private String mParentId;
    private String mStudentId;

    private Switch mGraySwitch;
    private Switch mAppLimitSwitch;

    /**
     * Shared helper obtained in onCreate; every read and write of switch state goes through it,
     * keyed by mParentId and mStudentId.
     */
    private BedtimeProviderHelper bedtimeProviderHelper;

    /**
     * 获取应用限制开关状态
     *
     * @return 应用限制开关状态
     */
    private int getAppLimitStatus() {
        // Returns the stored app-limit value; refreshSwitchStatus treats only 1 as on.
        return bedtimeProviderHelper.querySwitchStatus(mContext, mParentId, mStudentId,
                "applimit_status");
    }

    /**
     * 获取手机设备灰色
     *
     * @return 手机设备灰色状态
     */
    private int getGrayStatus() {
        return bedtimeProviderHelper.querySwitchStatus(mContext, mParentId, mStudentId,
                "saturation_status");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The student id is whichever account was last selected and saved in shared preferences.
        mStudentId = SharedPreferencesUtils.getStringValue(mContext, "my_last_selected_account");
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        // Without a logged-in account mParentId stays null, and the provider queries run with a
        // null parent id.
        if (accountInfo != null) {
            mParentId = accountInfo.getUserId();
        }
    }

    /**
     * 初始化view
     *
     * @param view 父容器
     */
    private void initView(View view) {
        mGraySwitch = view.findViewById(R.id.switch_gray);
        mAppLimitSwitch = view.findViewById(R.id.switch_app_limit);
        // Refreshes before the listeners are attached, so loading the stored state does not count
        // as a user change and triggers no write, report or upload.
        refreshSwitchStatus();

        mGraySwitch.setOnCheckedChangeListener(this);
        mAppLimitSwitch.setOnCheckedChangeListener(this);

        TextView textView = view.findViewById(R.id.tv_summary_app_limit);
        // Phone-capable devices and tablets get different summary wording for the app-limit
        // switch.
        if (CommonUtils.isSupportTelephoneEx(mContext)) {
            textView.setText(R.string.new_deactivation_time_forbid_app_2);
        } else {
            textView.setText(R.string.new_deactivation_time_forbid_app_tablet_2);
        }
    }

    /**
     * 应用限制开关变化
     *
     * @param isChecked 是否开启
     */
    private void onAppLimitSwitchChanged(boolean isChecked) {
        Logger.info(TAG, "onAppLimitSwitchChanged -> isChecked: " + isChecked);
        // Maps the switch state to the stored encoding: checked becomes 1 and unchecked becomes 0,
        // matching the "== 1" test in refreshSwitchStatus.
        int status = isChecked ? 1 : 0;
        setAppLimitStatus(status);
    }

    /**
     * 灰色模式开关变化
     *
     * @param isChecked 是否开启
     */
    private void onGraySwitchChanged(boolean isChecked) {
        Logger.info(TAG, "onGraySwitchChanged -> isChecked: " + isChecked);
        int status = isChecked ? 1 : 0;
        setGrayStatus(status);
    }

    /**
     * 刷新switch的状态
     */
    private void refreshSwitchStatus() {
        // Any stored value other than 1 shows the switch as off.
        mGraySwitch.setChecked(getGrayStatus() == 1);
        mAppLimitSwitch.setChecked(getAppLimitStatus() == 1);
    }

    /**
     * 设置应用限制状态到数据库
     *
     * @param status 应用限制状态（0或1）
     */
    private void setAppLimitStatus(int status) {
        // Persists the value first and then reports an event whose "status" parameter carries the
        // same 0 or 1.
        bedtimeProviderHelper.updateApplimitStatus(mContext, mParentId, mStudentId, status);

        Map<String, String> params = ReporterUtils.createDefaultMap();
        params.put("status", String.valueOf(status));
        ReporterUtils.report(171, params);
    }

    /**
     * 设置灰色模式状态到数据库
     *
     * @param status 灰色模式状态（0或1）
     */
    private void setGrayStatus(int status) {
        bedtimeProviderHelper.updateSaturationStatus(mContext, mParentId, mStudentId, status);

        Map<String, String> params = ReporterUtils.createDefaultMap();
        params.put("status", String.valueOf(status));
        ReporterUtils.report(170, params);
    }

    private void uploadSwitchChanged() {
        FragmentActivity activity = getActivity();
        // Uploading is delegated to the host activity and is skipped when the fragment sits in any
        // other activity.
        if (activity instanceof DeactivationTimeActivity) {
            ((DeactivationTimeActivity) activity).uploadSwitchChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == null) {
            Logger.error(TAG, "onCheckedChanged -> buttonView is null");
            return;
        }

        // Switches are matched by view id, so each of the two switches routes to its own write
        // path.
        if (buttonView.getId() == mGraySwitch.getId()) {
            if (!NetworkUtil.checkNetworkConnectWithToast(mContext)) {
                // With no network the switch is put back to its previous state and nothing is
                // stored, so the UI never shows a value that was not saved.
                mGraySwitch.setChecked(!isChecked);
                return;
            }
            onGraySwitchChanged(isChecked);
            uploadSwitchChanged();
        } else if (buttonView.getId() == mAppLimitSwitch.getId()) {
            if (!NetworkUtil.checkNetworkConnectWithToast(mContext)) {
                mAppLimitSwitch.setChecked(!isChecked);
                return;
            }
            onAppLimitSwitchChanged(isChecked);
            uploadSwitchChanged();
        } else {
            Logger.debug(TAG, "onCheckedChanged -> unkown buttonView");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as the Context for preferences, provider queries and toasts for
        // the fragment's lifetime.
        mContext = getActivity();
        initData();
        bedtimeProviderHelper = BedtimeProviderHelper.getInstance();
        // The table for this parent and student pair is prepared here, before onCreateView runs
        // the first status query.
        bedtimeProviderHelper.initBedtimeTable(mContext, mParentId, mStudentId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            Logger.error(TAG, "onCreateView -> inflater is null");
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_deactivation_switch, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSwitchStatus();
    }
}
