package com.huawei.parentcontrol.parent.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.datastructure.AlertRule;
import com.huawei.parentcontrol.parent.helper.AlertAlarmHelper;
import com.huawei.parentcontrol.parent.tools.BottomSheetManager;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.time.FormatTime;
import com.huawei.parentcontrol.parent.ui.activity.SettingsRuleActivity;
import com.huawei.parentcontrol.parent.utils.TimeUtils;

import java.util.List;

/**
 * Shows the place reminder rules of the current child in the bottom sheet; a tap on a rule opens
 * it for editing.
 */
public class AlertRuleDplayFragment extends Fragment {
    private static final String TAG = "AlertRuleDplayFragment";

    /**
     * Data version of the fences written from alert rules (AlertAlarmHelper.convertAlertRuleToFence).
     */
    private static final int ALERT_RULE_DATA_VERSION = 1;

    private BottomSheetManager mBottomSheetManager;

    private String mUserId;

    private ViewGroup mRuleListView;

    public static AlertRuleDplayFragment newInstance(BottomSheetManager bottomSheetManager) {
        AlertRuleDplayFragment fragment = new AlertRuleDplayFragment();
        fragment.mBottomSheetManager = bottomSheetManager;
        return fragment;
    }

    /**
     * Asks the alarm service to set or delete the alarm of a rule.
     */
    public static void updateAlarm(Context context, String action, int alarmRuleId, String userId) {
        AlertAlarmHelper.updateAlarm(context, action, alarmRuleId, userId);
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_rule_display, container, false);
        mRuleListView = view.findViewById(R.id.alert_rule_list);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rules may have been added, edited or deleted in SettingsRuleActivity.
        reloadAlertView();
    }

    /**
     * Lists the child's rules again and lets the bottom sheet fit the new height.
     */
    public void reloadAlertView() {
        if (mRuleListView == null) {
            Logger.debug(TAG, "reloadAlertView -> view not created yet");
            return;
        }
        mRuleListView.removeAllViews();
        List<AlertRule> rules = AlertAlarmHelper.getRulesByUserId(mUserId, ALERT_RULE_DATA_VERSION);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (AlertRule rule : rules) {
            View item = inflater.inflate(R.layout.item_alert_rule, mRuleListView, false);
            ((TextView) item.findViewById(R.id.alert_rule_name)).setText(rule.getPlaceName());
            ((TextView) item.findViewById(R.id.alert_rule_time)).setText(getAlarmTimeString(rule.getAlarmTime()));
            item.setOnClickListener(view -> startSettingsRuleActivity(rule));
            mRuleListView.addView(item);
        }
        if (mBottomSheetManager != null) {
            mBottomSheetManager.refreshBottomSheet(rules.isEmpty());
        }
    }

    /**
     * The alarm time is kept in minutes since midnight.
     */
    private String getAlarmTimeString(int time) {
        long timeStamp = 60L * time * 1000L;
        return new FormatTime(getActivity(), TimeUtils.getCalendarByGivingTime(timeStamp))
            .getTimeString(FormatTime.STYLE_TIME);
    }

    private void startSettingsRuleActivity(AlertRule rule) {
        Intent intent = new Intent(getActivity(), SettingsRuleActivity.class);
        intent.putExtra("alarmRuleId", rule.getId());
        intent.putExtra("userId", mUserId);
        intent.putExtra("userName", rule.getUserName());
        startActivity(intent);
    }
}
