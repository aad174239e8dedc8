/*
 * Entry screen that runs checks before routing the user. If SystemPropertiesEx cannot be loaded,
 * it opens a tip screen for other manufacturers' phones and closes. Otherwise it makes sure the
 * intent extras unparcel cleanly and passes the familyUserId extra to the presenter's doJumpLogic.
 * The presenter then calls back one of the start methods below to open the next screen. The base
 * class account and permission checks are turned off for this screen.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.parentcontrol.parent.eventbus.EventBusPresenter;
import com.huawei.parentcontrol.parent.presenter.HomePresenter;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.SafeContext;
import com.huawei.parentcontrol.parent.utils.SafeIntent;
import com.huawei.parentcontrol.parent.view.IHomeView;

/**
 * 打开应用Activity,做前置检查
 *
 */
public class HomeActivity extends BaseActivity implements IHomeView {
    private static final String TAG = "HomeActivity";

    private static final String MANUFACTURER = "ro.product.manufacturer";

    private HomePresenter mPresenter;

    @Override
    public void initView() {
        try {
            // If the platform class is missing, this throws NoClassDefFoundError, which is how the
            // device is treated as a non-Huawei phone.
            Logger.info(TAG, "this phone manufacturer:" + SystemPropertiesEx.get(MANUFACTURER, ""));
        } catch (NoClassDefFoundError e) {
            Logger.info(TAG, "this is a third-party phone");
            startThirdPartyPhoneTipActivity();
            finishActivity();
            return;
        }

        Logger.debug(TAG, "HomeActivity -> do jump logic");
        Intent intent = getIntent();
        // Stays empty when there is no intent, and is passed to the presenter as is.
        String itemId = "";
        if (intent != null) {
            Bundle bundle = SafeIntent.getExtras(intent);
            if (bundle != null) {
                try {
                    // Calling isEmpty forces the bundle to unparcel, so malformed extras throw
                    // here and close the screen instead of failing later.
                    bundle.isEmpty();
                } catch (BadParcelableException e) {
                    finish();
                    Logger.error("HomeActivity", "onCreate attacked by someone");
                    return;
                }
            }

            itemId = SafeIntent.getStringExtra(intent, "familyUserId");
        }

        mPresenter.doJumpLogic(itemId);
    }

    @Override
    public void startHmsUpdateActivity() {
        Intent intent = new Intent(this, HmsUpdateActivity.class);
        startActivity(intent);
    }

    @Override
    public void startHwAccountLoginActivity() {
        Intent intent = new Intent(this, HwAccountLoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void startMainActivity(String itemId) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("familyUserId", itemId);
        startActivity(intent);
    }

    @Override
    public void startNetErrorActivity() {
        Intent intent = new Intent(this, NetErrorActivity.class);
        // Tells NetErrorActivity which action to take once the network is back.
        intent.putExtra("action_on_network_connected",
            "action_to_login_activity");
        startActivity(intent);
    }

    @Override
    public void startPrivacyActivity() {
        Intent intent = new Intent(this, PrivacyActivity.class);
        startActivity(intent);
    }

    @Override
    public void startTestActivity() {
        Intent intent = new Intent(this, TestActivity.class);
        startActivity(intent);
    }

    @Override
    public void startThirdPartyPhoneTipActivity() {
        // Started through SafeContext with a label naming the target screen.
        SafeContext.startActivity(
            this, new Intent(this, ThirdPartyPhoneTipActivity.class),
            "ThirdPartyPhoneTipActivity");
    }

    @Override
    protected EventBusPresenter onCreatePresenter() {
        mPresenter = new HomePresenter(this, this);
        return mPresenter;
    }

    /**
     * Turns off the base class account check for this entry screen.
     */
    @Override
    protected boolean isNeedCheckAccount() {
        return false;
    }

    @Override
    protected boolean isNeedCheckPermission() {
        return false;
    }
}
