/*
 * Receives Huawei push callbacks and republishes them as sticky events through EventBusUtils, so
 * other parts of the app get messages and tokens without talking to the push service. A message's
 * data string becomes a PushMessageEvent. A non-empty token becomes a PushTokenEvent, and an empty
 * token is reported as a failed AccountLoginInfoEvent.
 */
package com.huawei.parentcontrol.parent.service;

import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.parentcontrol.parent.adapter.push.PushMessageEvent;
import com.huawei.parentcontrol.parent.adapter.push.PushTokenEvent;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.AccountLoginInfoEvent;
import com.huawei.parentcontrol.parent.tools.CloudLogger;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 获取华为推送的消息
 *
 */
public class HmsPushMessageService extends HmsMessageService
{
    private static final String TAG = "HmsPushMessageService";

    /**
     * 收到推送消息数据后，通过事件总线发送出去
     *
     * @param msg string Msg
     * @param token string Token
     */
    private void onGetPushMsg(String msg, String token)
    {
        // The token parameter is not used here. Only a non-empty data string is published, and
        // empty data ends with a warning.
        if (TextUtils.isEmpty(msg))
        {
            Logger.warn(TAG, "onGetMsg -> get empty data");
            return;
        }
        EventBusUtils.postSticky(new PushMessageEvent(msg));
    }

    private void onGetToken(String token)
    {
        EventBusUtils.postSticky(new PushTokenEvent(token));
    }

    /**
     * 收到推送消息
     *
     * @param message RemoteMessage对象
     */
    @Override
    public void onMessageReceived(RemoteMessage message)
    {
        super.onMessageReceived(message);
        Logger.warn(TAG, "onMessageReceived called");
        if (message != null)
        {
            onGetPushMsg(message.getData(), message.getToken());
        }
        else
        {
            Logger.error(TAG, "onMessageReceived get empty msg");
        }
    }

    /**
     * 当应用接收到一个自己的push token的时候会回调到这个接口
     *
     * @param token String token
     */
    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);
        Logger.warn(TAG, "onNewToken() called");
        CloudLogger.log("onNewToken() called");
        // A null or empty token is treated as a login failure, so AccountLoginInfoEvent listeners
        // receive a FAIL status with null data instead of a PushTokenEvent.
        if (!TextUtils.isEmpty(token))
        {
            onGetToken(token);
        }
        else
        {
            Logger.error(TAG, "onNewToken get invalid token");
            EventBusUtils.postSticky(new AccountLoginInfoEvent(AccountLoginInfoEvent.Status.FAIL, null));
        }
    }

}
