/*
 * Turns account broadcasts into start commands for MainService. A login-success broadcast becomes
 * the service login action with no user id. Remove-account and prepare-logout broadcasts become
 * the logout action and carry the userId extra, and any other action is ignored. All forwarding
 * goes through sendMessage, which always adds a userId extra, possibly null, and starts the
 * service so the work runs outside this short-lived receiver.
 */
package com.huawei.parentcontrol.parent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.parentcontrol.parent.service.MainService;
import com.huawei.parentcontrol.parent.tools.Logger;

public class MyAccountReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ((context == null) || (intent == null)) {
            Logger.w("MyAccountReceiver", "onReceive ->> get null parameters.");
            return;
        }

        // get right action
        String action = intent.getAction();
        Logger.d("MyAccountReceiver", "onReceive ->> get action: " + action);

        // decide to call service to handle account related message
        // login message
        if ("com.huawei.hwid.loginSuccess.anonymous".equals(action)) {
            sendLoginSuccessMsg(context);
        }

        // logout message
        else if ("com.huawei.hwid.ACTION_REMOVE_ACCOUNT".equals(action)
                || "com.huawei.hwid.ACTION_PREPARE_LOGOUT_ACCOUNT".equals(action)) {
            String usrId = intent.getStringExtra("userId");
            Logger.d("MyAccountReceiver", "onReceive usrId: " + usrId);
            // Logout must know whose account is going away, so a logout broadcast without a userId
            // is logged and not forwarded.
            if (usrId != null) {
                sendAccountDisavailableMsg(context, usrId);
            } else {
                Logger.e("MyAccountReceiver", "onReceive ->> get null usr id in action: " + action);
            }
        }
    }

    /**
     * when login success, notify MainService
     *
     * @param context context
     */
    private void sendLoginSuccessMsg(Context context) {
        Logger.d("MyAccountReceiver", "sendLoginSuccessMsg ->> begin.");
        sendMessage(context, "service.MainService.action_login_account", null);
    }

    private void sendAccountDisavailableMsg(Context context, String usrId) {
        Logger.d("MyAccountReceiver", "sendAccountDisavailableMsg ->> begin.");
        sendMessage(context, "com.huawei.parentcontrol.Action.logout", usrId);
    }

    /**
     * Builds an explicit intent to MainService, where the action picks the handler in
     * handleOnStartCommand.
     */
    private void sendMessage(Context context, String action, String userId) {
        Intent service = new Intent(context, MainService.class);
        service.setAction(action);
        service.putExtra("userId", userId);
        context.startService(service);
    }
}
