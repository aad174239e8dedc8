/*
 * Hosts a rule editor that passes its intent extras to a SettingsRuleFragment and sends toolbar
 * and button taps to that fragment. initView reads the rule id, user id and user name and hands
 * them to the fragment. It then chooses add mode (rule id -1) or edit mode. The mode sets the
 * title, whether the delete button shows, a report code, and the isEditRule flag that the cancel
 * listener reads later. Confirm and delete taps call the fragment's onOK and onDelete. Cancel runs
 * the superclass back handling and reports by mode.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.ui.fragment.SettingsRuleFragment;
import com.huawei.parentcontrol.parent.utils.SafeIntent;

public class SettingsRuleActivity extends SimpleBaseActivity {
    private static final String TAG = "SettingsRuleActivity";
    private ImageView mOk;
    private Button mBtnDel;
    private SettingsRuleFragment mSettingsRuleFragment;
    /**
     * -1 means a new rule; any other value read from the "alarmRuleId" extra puts the screen in
     * edit mode.
     */
    private int mAlarmRuleID = -1;
    private String mUserId;
    private String mUserName;
    private boolean isEditRule = false;
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The report code after going back depends on the mode: 330 when leaving an edit, 315
            // when leaving an add.
            SettingsRuleActivity.super.onBackPressed();
            if (isEditRule) {
                ReporterUtils.report(330);
            } else {
                ReporterUtils.report(315);
            }
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            // base_add and btn_rule_del forward to mSettingsRuleFragment, which stays null unless
            // initView found a SettingsRuleFragment under alert_rule_fragment.
            switch (v.getId()) {
                case R.id.base_add:
                    mSettingsRuleFragment.onOK();
                    break;
                case R.id.btn_rule_del:
                    mSettingsRuleFragment.onDelete();
                    break;
                case R.id.cancel_action:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs at the end of initView, after setContentView, so findViewById can resolve base_add; the
     * icon shares onClickListener with the delete button.
     */
    private void setActionBarToEditMode() {
        mOk = findViewById(R.id.base_add);
        mOk.setVisibility(View.VISIBLE);
        mOk.setOnClickListener(onClickListener);
    }

    /**
     * get ok view.
     * @return ImageView
     */
    public ImageView getOkView() {
        // Returns null until initView has run setActionBarToEditMode.
        return mOk;
    }

    @Override
    protected void initToolbar() {
        super.setCancelToolBar(cancelListener);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_settings_rule);
        mBtnDel = (Button) findViewById(R.id.btn_rule_del);
        // 给删除按钮设置了监听器
        mBtnDel.setOnClickListener(onClickListener);
        // The fragment comes from the layout just inflated, so this lookup must follow
        // setContentView.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.alert_rule_fragment);
        if (fragment instanceof SettingsRuleFragment) {
            mSettingsRuleFragment = (SettingsRuleFragment) fragment;
        }

        Intent intent = getIntent();
        // With no intent the fragment gets no ids and mAlarmRuleID stays -1, so the screen opens
        // in add mode.
        if (intent != null) {
            mAlarmRuleID = SafeIntent.getIntExtra(intent, "alarmRuleId", -1);
            mUserId = SafeIntent.getStringExtra(intent, "userId");
            mUserName = SafeIntent.getStringExtra(intent, "userName");
            mSettingsRuleFragment.setUserId(mUserId);
            mSettingsRuleFragment.setAlarmRuleID(mAlarmRuleID);
            mSettingsRuleFragment.setUserName(mUserName);
        }
        // Example: alarmRuleId 5 shows the delete button and the edit title and reports 317; a
        // missing extra gives -1, which hides the button, uses the add title and reports 302.
        if (mAlarmRuleID == -1) {
            isEditRule = false;
            mBtnDel.setVisibility(View.GONE);
            setTitle(R.string.settings_rule_action_title);
            ReporterUtils.report(302);
        } else {
            isEditRule = true;
            mBtnDel.setVisibility(View.VISIBLE);
            setTitle(R.string.settings_rule_action_title_edit);
            ReporterUtils.report(317);
        }
        setActionBarToEditMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "onCreate ->> begin." + " savedInstanceState = " + (savedInstanceState == null));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy ->> begin.");
        super.onDestroy();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Also pushes a non-empty title onto the platform action bar when one exists; null or
        // empty titles only reach the superclass.
        if (getActionBar() != null && !TextUtils.isEmpty(title)) {
            getActionBar().setTitle(title);
        }
    }
}
