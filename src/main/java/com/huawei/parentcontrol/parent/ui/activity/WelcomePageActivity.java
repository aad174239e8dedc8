/*
 * Entry page of the contract setup flow for the cached user. onCreate builds two buttons and
 * records through ContractUtils that this user has reached the welcome page. The left button
 * closes the page; the right one opens ContractGuideActivity and then closes this page, so back
 * from the guide does not return here.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.utils.ContractUtils;
import com.huawei.parentcontrol.parent.utils.SafeContext;
import com.huawei.uikit.hwbutton.widget.HwButton;

/**
 * The purpose of this activity is to process the model of contract page
 *
 */
public class WelcomePageActivity extends Activity {
    private static final String TAG = "WelcomePageActivity";

    private Context mContext;

    private String mStudentId;

    /**
     * Left button; tapping it finishes the activity.
     */
    private HwButton mPreTv;

    /**
     * Right button; tapping it opens ContractGuideActivity.
     */
    private HwButton mNextTv;

    @SuppressLint("InlinedApi")
    private void initView() {
        setContentView(R.layout.activity_welcome_page);

        mPreTv = findViewById(R.id.step_left);
        mNextTv = findViewById(R.id.step_right);

        // Both buttons are made visible here, whatever visibility the layout gives them.
        mPreTv.setVisibility(View.VISIBLE);
        mNextTv.setVisibility(View.VISIBLE);

        mNextTv.setOnClickListener(onClickListener);
        mPreTv.setOnClickListener(onClickListener);

        // On the new UI style the status and navigation bars are made transparent; a null theme is
        // passed to getColor because the color is a fixed system resource.
        if (CommonUtils.isFitNewUi()) {
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent,
                    null));
            getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent,
                    null));
        }
    }

    /**
     * One listener serves both buttons, told apart by view id; a null view is ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.step_left:
                    finish();
                    break;
                case R.id.step_right:
                    // The guide is started only if onCreate has already set mContext, but the page
                    // finishes either way.
                    if (mContext != null) {
                        Intent intent = new Intent(mContext, ContractGuideActivity.class);
                        SafeContext.startActivity(mContext, intent,
                                "WelcomePageActivity: ContractGuideActivity");
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initView();
        // The user id comes from the login client's cache and may differ from the student chosen
        // on other screens.
        mStudentId = AccountLoginClient.getInstance().getCacheUserId();
        ContractUtils.setStepInWelComePage(mStudentId, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only logged; nothing on this page depends on them.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivityResult requestCode:" + requestCode + " resultCode: "
                + resultCode);
    }
}
