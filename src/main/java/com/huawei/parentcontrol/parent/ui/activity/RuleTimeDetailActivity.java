/*
 * Hosts the add or edit form for one available-time rule passed in the launching intent. initView
 * ends the activity when the intent or its "mRule" extra is missing. Otherwise it reads the
 * student and parent IDs, sets the title, and puts an edit fragment (when isModify) or an add
 * fragment into the container. The toolbar cancel and done icons hand control to that fragment.
 * Done first checks the network, then asks the fragment to save, and reports only when the save
 * returns true, with a code chosen by fragment type.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.DailyTimeRule;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.ui.fragment.AddRuleTimeDetailFragment;
import com.huawei.parentcontrol.parent.ui.fragment.EditRuleTimeDetailFragment;
import com.huawei.parentcontrol.parent.ui.fragment.RuleTimeDetailFragment;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;

/**
 * 可用时长规则详情页
 *
 */
public class RuleTimeDetailActivity extends SimpleBaseActivity {
    private static final String TAG = "RuleTimeDetailActivity";

    private String mStudentId;

    /**
     * Set in initFragment; stays null when initView returned early.
     */
    private RuleTimeDetailFragment mFragment;

    private String mParentId;

    private ImageView mEditDoneView;

    /**
     * Cancel is delegated to the fragment; without one it falls back to the base class back
     * behavior.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mFragment != null) {
                mFragment.onCancelClick();
            } else {
                RuleTimeDetailActivity.super.onBackPressed();
            }
        }
    };

    @Override
    protected void initToolbar() {
        setCancelToolBar(cancelListener);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            Logger.warn(TAG, "getIntent = null");
            return;
        }
        setContentView(R.layout.activity_rule_time_detail);
        // Missing extras default to add mode, not launched from the guide.
        boolean isModify = getIntent().getBooleanExtra("isModify", false);
        boolean isFromGuide = getIntent().getBooleanExtra("isFromGuide", false);
        DailyTimeRule rule = getIntent().getParcelableExtra("mRule");
        // Without a rule nothing is built, so mFragment stays null and the activity finishes.
        if (rule == null) {
            finish();
            Logger.warn(TAG, "rule = null");
            return;
        }

        initData();
        initTitle(isModify);
        initFragment(isModify, isFromGuide, rule);
        setActionBarToEditMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Activity.setTitle(int) ends up here, so the resource titles set in initTitle also reach
        // the action bar; an empty title leaves the action bar title unchanged.
        super.setTitle(title);
        if (this.getActionBar() != null && !TextUtils.isEmpty(title)) {
            this.getActionBar().setTitle(title);
        }
    }

    private void initData() {
        mStudentId = SharedPreferencesUtils.getStringValue(this, "my_last_selected_account");
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        if (accountInfo != null) {
            mParentId = accountInfo.getUserId();
        }
    }

    private void initFragment(boolean isModify, boolean isFromGuide, DailyTimeRule rule) {
        // Only the edit fragment receives isFromGuide; the add fragment is built without it.
        if (isModify) {
            mFragment = EditRuleTimeDetailFragment.newInstance(rule, mParentId, mStudentId, isFromGuide);
            ReporterUtils.report(240);
        } else {
            mFragment = AddRuleTimeDetailFragment.newInstance(rule, mParentId, mStudentId);
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in the container; commit only schedules the transaction, so the
        // fragment is attached later.
        fragmentTransaction.replace(R.id.rule_fragment_container, mFragment, null);
        fragmentTransaction.commit();
    }

    private void initTitle(boolean isModify) {
        if (isModify) {
            setTitle(R.string.new_edit_available_time);
        } else {
            setTitle(R.string.new_add_available_time);
        }
    }

    private void setActionBarToEditMode() {
        mEditDoneView = findViewById(R.id.base_add);
        mEditDoneView.setVisibility(View.VISIBLE);
        mEditDoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connection a toast is shown and nothing is saved.
                if (!NetworkUtil.checkNetworkConnectWithToast(RuleTimeDetailActivity.this)) {
                    return;
                }

                if (mFragment != null) {
                    // A false result from onSaveClick skips reporting; otherwise edit reports 137
                    // and add reports 141.
                    boolean isUploadStrategy = mFragment.onSaveClick();
                    if (isUploadStrategy && mFragment instanceof EditRuleTimeDetailFragment) {
                        ((EditRuleTimeDetailFragment) mFragment)
                            .reportTimeRuleSave(137);
                    }
                    if (isUploadStrategy && mFragment instanceof AddRuleTimeDetailFragment) {
                        mFragment.reportTimeRuleById(141);
                    }
                }
            }
        });
    }
}
