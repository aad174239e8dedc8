/*
 * Hosts the screen for adding or editing a deactivation-time rule, and leaves the form itself to a
 * fragment. initView reads the isModify, isFromGuide and mRule extras, and closes the screen if
 * there is no rule. It loads the student id from preferences and the parent id from the logged-in
 * account, then installs an edit or add fragment with those values. The toolbar's done button
 * calls the fragment's save method and reports an event when the save goes through. The cancel
 * button calls the fragment's cancel method, or does a plain back press if no fragment exists.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.DeactivationTimeRule;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.ui.fragment.AddDeactivationTimeFragment;
import com.huawei.parentcontrol.parent.ui.fragment.DeactivationTimeDetailFragment;
import com.huawei.parentcontrol.parent.ui.fragment.EditDeactivationTimeFragment;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.parent.view.IBaseView;

/**
 * 新增或编辑停用时间规则页面, 由fragment承载具体功能
 */
public class DeactivationTimeDetailActivity extends SimpleBaseActivity implements IBaseView {
    private static final String TAG = "DeactivationTimeDetailActivity";

    private String mStudentId;

    /**
     * Stays null when no account info is available, and is then passed to the fragment as null.
     */
    private String mParentId;

    /**
     * Set only by initFragment; both click handlers check it for null because initView can return
     * before a fragment is created.
     */
    private DeactivationTimeDetailFragment mFragment;

    private ImageView mEditDoneView;

    /**
     * 准备工作
     */
    private void initData() {
        mStudentId = SharedPreferencesUtils.getStringValue(this, "my_last_selected_account");
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        if (accountInfo != null) {
            mParentId = accountInfo.getUserId();
        }
    }

    /**
     * isFromGuide reaches only the edit fragment. replace swaps out any fragment already in
     * fragment_container.
     */
    private void initFragment(boolean isModify, boolean isFromGuide, DeactivationTimeRule rule) {
        if (isModify) {
            mFragment = EditDeactivationTimeFragment.newInstance(rule, mParentId, mStudentId, isFromGuide);
        } else {
            mFragment = AddDeactivationTimeFragment.newInstance(rule, mParentId, mStudentId);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, mFragment, null);
        ft.commit();
    }

    private void initTitle(boolean isModify) {
        if (isModify) {
            setTitle(R.string.new_edit_deactivation_time);
        } else {
            setTitle(R.string.new_add_deactivation_time);
        }
    }

    /**
     * The click first checks the network, and that check shows its own toast on failure. A report
     * is sent only when onSaveClick returns true: event 175 for an edit fragment, 173 for an add
     * fragment.
     */
    private void setActionBarToEditMode() {
        mEditDoneView = findViewById(R.id.base_add);
        mEditDoneView.setVisibility(View.VISIBLE);
        mEditDoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.checkNetworkConnectWithToast(DeactivationTimeDetailActivity.this)) {
                    return;
                }
                if (mFragment != null) {
                    //响应Fragment里的【保存】点击事件
                    boolean isSaveClick = mFragment.onSaveClick();

                    //编辑停用时间规则点击保存事件上报到后台
                    if (isSaveClick && mFragment instanceof EditDeactivationTimeFragment) {
                        mFragment.reportDeactivationTimeByEventId(175);
                    }
                    //新增停用时间规则点击保存事件上报到后台
                    if (isSaveClick && mFragment instanceof AddDeactivationTimeFragment) {
                        mFragment.reportDeactivationTimeByEventId(173);
                    }
                }
            }
        });
    }

    /**
     * 处理返回按钮点击事件
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When no fragment was installed, the click falls through to the activity's default
            // back handling.
            if (mFragment != null) {
                mFragment.onCancelClick();
            } else {
                DeactivationTimeDetailActivity.super.onBackPressed();
            }
        }
    };

    @Override
    protected void initToolbar() {
        setCancelToolBar(cancelListener);
    }

    @Override
    public void initView() {
        // Each early exit calls finish and skips all later setup, so none of the init steps below
        // run for a bad launch.
        if (getIntent() == null) {
            finish();
            Logger.warn(TAG, "getIntent = null");
            return;
        }
        setContentView(R.layout.activity_deactivation_time_detail);

        boolean isModify = getIntent().getBooleanExtra("isModify", false);
        boolean isFromGuide = getIntent().getBooleanExtra("isFromGuide", false);
        DeactivationTimeRule rule = getIntent().getParcelableExtra("mRule");


        if (rule == null) {
            finish();
            Logger.warn(TAG, "rule = null");
            return;
        }

        // Must run before initFragment, because both ids are handed to the fragment's newInstance.
        initData();

        initTitle(isModify);

        initFragment(isModify, isFromGuide, rule);

        setActionBarToEditMode();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Also copies a non-empty title to the framework action bar when there is one, in addition to
     * the base title handling.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getActionBar() != null && !TextUtils.isEmpty(title)) {
            getActionBar().setTitle(title);
        }
    }
}
