/*
 * Runs the account login screen: the activity shows a launch page and hands the login flow to
 * HwAccountLoginPresenter, which reports back through the IHwAccountLoginView callbacks.
 * mPresenter is only assigned in onCreatePresenter, so startLogin in onCreate and startCheckFinish
 * in onResume both need that to have run first. The callbacks switch between the launch page and
 * the progress view. On failure they send the user to LoginErrorActivity, and on success to
 * MainActivity or ChildLoginControlActivity.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.eventbus.EventBusPresenter;
import com.huawei.parentcontrol.parent.presenter.HwAccountLoginPresenter;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.display.ScreenUtils;
import com.huawei.parentcontrol.parent.view.IHwAccountLoginView;

/**
 * 账号登录流程页面
 *
 */
public class HwAccountLoginActivity extends BaseActivity implements IHwAccountLoginView {
    private static final String TAG = "HwAccountLoginActivity";

    private View mProgressView;

    private View mLaunchPage;

    private ImageView mImageView;

    private HwAccountLoginPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Event 210 is reported on every creation, before the login logic starts.
        ReporterUtils.report(210);
        startLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes back to the front, the presenter is asked to check whether
        // the flow has finished.
        mPresenter.startCheckFinish();
    }

    @Override
    protected EventBusPresenter onCreatePresenter() {
        mPresenter = new HwAccountLoginPresenter(this);
        return mPresenter;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_hw_account_login);
        setToolbarVisable(false);
        TextView txtView = (TextView) findViewById(R.id.app_copyright);
        txtView.setText(getResources().getString(R.string.hw_parent_control_parent_copyright,
                Integer.valueOf(2011), Integer.valueOf(2024)));
        // These lookups must run before showLoading or dismissLoading is called, since those
        // methods use the fields without null checks.
        mProgressView = findViewById(R.id.progress_view);
        mLaunchPage = findViewById(R.id.launch_page);
        mImageView = (ImageView) findViewById(R.id.loading_image);
    }

    /**
     * 注册并启动登录逻辑
     */
    private void startLogin() {
        // Registration comes before startLoginLogic, so the presenter is registered before the
        // login logic it drives can produce results.
        mPresenter.register();
        mPresenter.startLoginLogic();
    }

    @Override
    public void showLoading() {
        mLaunchPage.setVisibility(View.GONE);
        mProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingImage() {
        // 适配全面屏状态栏显示问题
        ScreenUtils.setStatusBarTranslucent(this);
        mImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSuccessMsg() {
    }

    @Override
    public void showFailMsg(int errorCode) {
        Logger.debug(TAG, "showFailMsg -> code: " + errorCode);
        // The error code is only logged; the error screen is opened without it, and this screen is
        // finished.
        startActivity(new Intent(this, LoginErrorActivity.class));
        finishActivity();
    }

    @Override
    public void startNextActivity() {
        // Unlike the failure and child-control paths, this one does not finish the activity.
        ReporterUtils.report(212);
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void startChildLoginControlActivity() {
        startActivity(new Intent(this, ChildLoginControlActivity.class));
        finishActivity();
    }

    @Override
    public void dismissLoading() {
        // INVISIBLE rather than GONE keeps the progress view's layout space.
        mProgressView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean isNeedCheckPermission() {
        // Returning false opts this screen out of the base class's permission check.
        return false;
    }

    @Override
    protected boolean isNeedCheckAccount() {
        // Returning false opts this screen out of the base class's account check.
        return false;
    }
}
