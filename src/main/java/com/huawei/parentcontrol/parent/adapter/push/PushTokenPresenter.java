/*
 * Subscribes to PushTokenEvent and forwards any non-empty token to AccountLoginClient.
 */
package com.huawei.parentcontrol.parent.adapter.push;

import android.text.TextUtils;

import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.presenter.BasePresenter;
import com.huawei.parentcontrol.parent.tools.Logger;

import org.greenrobot.eventbus.Subscribe;

/**
 * push token presenter
 *
 */
public class PushTokenPresenter extends BasePresenter {
    private static final String TAG = "PushTokenPresenter";

    /**
     * onToken receives events only while this presenter is registered.
     */
    @Override
    protected boolean isNeedRegister() {
        return true;
    }

    /**
     * the push token get
     *
     * @param event token event
     */
    @Subscribe(priority = 100, sticky = true)
    public void onToken(PushTokenEvent event) {
        // Because the subscription is sticky, a token posted before registration still arrives
        // here. Null events and empty tokens are dropped with a log message.
        if (event == null || TextUtils.isEmpty(event.getToken())) {
            Logger.error(TAG, "onToken -> get invalid params");
        } else {
            AccountLoginClient.getInstance().onGetToken(event.getToken());
        }
    }
}
