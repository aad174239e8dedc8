package com.huawei.parentcontrol.parent.logic.handler;

import android.content.Context;

import com.huawei.parentcontrol.parent.metadata.PushMessage;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * error push message handler.
 * this handler used for handle push service response error message.
 * if receive error push response, get error push response message then print log
 *
 */
public class ErrorPushMessageHandler extends BasePushMessageHandler {
    private static final String TAG = "ErrorPushMessageHandler";

    /**
     * <br> constructor </br>
     *
     * @param context Context
     * @param data PushMessage
     */
    public ErrorPushMessageHandler(Context context, PushMessage data) {
        super(context, data);
    }

    /**
     * Only logs command and push code; no state changes or notifications.
     */
    public void processMsg() {
        // handle error message: log the error message
        PushMessage data = getPushData();

        String cmd = data.getCommand();
        String pushCode = data.getPushCode();

        Logger.w(TAG, "getErrorMsgString ->> get cmd: " + cmd + ", pushCode: " + pushCode);
    }
}
