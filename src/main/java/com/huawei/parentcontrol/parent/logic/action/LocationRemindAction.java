/*
 * Turns a location-request intent into a command for MainService. The constructor saves the user
 * id extra and the context. doAction starts the service with the login action, operation type 101
 * and that user id.
 */
package com.huawei.parentcontrol.parent.logic.action;

import android.content.Context;
import android.content.Intent;

import com.huawei.parentcontrol.parent.interfaces.IEventAction;
import com.huawei.parentcontrol.parent.service.MainService;
import com.huawei.parentcontrol.parent.tools.Logger;

public class LocationRemindAction implements IEventAction {

    private String mUsrID = null;

    private Context mContext = null;

    public LocationRemindAction(Context context, Intent intent) {
        // With a null intent or context, both fields stay null.
        if ((null == intent) || (null == context)) {
            Logger.e(TAG, "LocationRemindAction ->> get null parameters.");
            return;
        }
        mUsrID = intent.getStringExtra("userId");
        mContext = context;
    }

    @Override
    public void doAction() {
        Logger.d(TAG, "doAction ->> begin.");
        sendGetLocationMsg(mContext, mUsrID);
    }

    private void sendGetLocationMsg(Context context, String usrId) {
        Logger.d(TAG, "sendGetLocationMsg ->> send location message.");

        // The intent targets MainService explicitly and carries the user id under the same
        // "userId" key it was read from.
        Intent intent = new Intent(context, MainService.class);
        intent.setAction("service.MainService.action_login_account");
        intent.putExtra("com.huawei.parentcontrol.Operation.type", 101);
        intent.putExtra("userId", usrId);
        context.startService(intent);
    }

    private static final String TAG = "LocationRemindAction";
}
