/*
 * Fetches the push token on MyThreadPool. It reads the app id from the AGConnect config, requests
 * an "HCM" token from HmsInstanceId, and passes a non-empty token to AccountLoginClient. An
 * ApiException becomes a sticky login FAIL event with code 2005.
 */
package com.huawei.parentcontrol.parent.adapter.push;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.AccountLoginInfoEvent;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Push token getter
 */
public class PushTokenGetter {
    private static final String TAG = "PushTokenGetter";
    private static final int GET_TOKEN_FAIL = 2005;

    /**
     * Private, so the class is used only through its static method.
     */
    private PushTokenGetter() {
    }

    /**
     * get push token
     *
     * @param context the context
     */
    public static void requestPushToken(final Context context) {
        Logger.info(TAG, "requestPushToken");
        MyThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    String pushToken = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    Logger.info(TAG, "get token.");
                    // An empty token is only logged. No event is posted and AccountLoginClient is
                    // not called, so nothing else learns of the result.
                    if (TextUtils.isEmpty(pushToken)) {
                        Logger.warn(TAG, "get token empty");
                    } else {
                        AccountLoginClient.getInstance().onGetToken(pushToken);
                    }
                } catch (ApiException e) {
                    // Posted as sticky, so a subscriber that registers after this background task
                    // finishes still receives the failure.
                    EventBusUtils.postSticky(new AccountLoginInfoEvent(AccountLoginInfoEvent.Status.FAIL, null)
                            .setErrorCode(GET_TOKEN_FAIL));
                    Logger.error(TAG, "get token failed." + e.getMessage());
                }
            }
        });
    }
}
