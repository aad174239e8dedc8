/*
 * Takes push tokens and push payloads and hands them to MainService as start commands. A token
 * that arrives through the three-argument onToken is forwarded under the push-token action, while
 * the two-argument variant does nothing. A payload is decoded as UTF-8 and its target user name is
 * parsed out. The payload is forwarded under the push-message action only when an account is
 * logged in and that name equals the current login user name. The payload is decoded twice, once
 * for the name check and once for the service intent.
 */
package com.huawei.parentcontrol.parent.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.parentcontrol.parent.data.account.AccountHelper;
import com.huawei.parentcontrol.parent.metadata.PushMessage;
import com.huawei.parentcontrol.parent.service.MainService;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.io.UnsupportedEncodingException;

public class MyPushReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token) {
        // nothing to do here
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        onGetToken(context, token, extras);
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        Logger.d("MyPushReceiver", "onPushMsg ->> begin.");
        if (context == null) {
            Logger.w("MyPushReceiver", "onPushMsg ->> get null context.");
            return;
        }

        String toUsrName = parseUsrNameFromPushMsg(msg);
        Logger.d("MyPushReceiver", "get to usr name: " + toUsrName);

        // check account login state
        if (AccountHelper.isAccountLogin(context)) {
            // get current login usr info
            if (isToCurrentUsrCount(context, toUsrName)) {
                onGetPushMsg(context, msg, token);
            }
        }
    }

    private void onGetToken(Context context, String token, Bundle extras) {
        Logger.d("MyPushReceiver", "onGetToken ->> token: " + token + ", extras: " + extras);
        if (context == null) {
            Logger.e("MyPushReceiver", "get null context para.");
            return;
        }

        // send token to service
        sendToken(context, token);
    }

    /**
     * send the push token to the service.
     * 
     * @param context context
     * @param token push token
     */
    private void sendToken(Context context, String token) {
        Intent service = new Intent(context, MainService.class);
        service.setAction("push.action.on_push_token");
        service.putExtra("push_token", token);
        context.startService(service);
    }

    private void onGetPushMsg(Context context, byte[] msg, String token) {
        Logger.d("MyPushReceiver", "onGetPushMsg ->> token: " + token);
        if (context == null) {
            Logger.e("MyPushReceiver", "get null context para.");
            return;
        }

        // send push message to service
        sendPushMsg(context, msg, token);
    }

    /**
     * The service is started only if decoding succeeds. Any exception, including one from a null
     * payload, is logged, and the message is lost without the service being started.
     */
    private void sendPushMsg(Context context, byte[] msg, String token) {
        Intent service = new Intent(context, MainService.class);
        service.setAction("push.action.on_push_msg");
        service.putExtra("push_token", token);
        try {
            String strMsg = new String(msg, "UTF-8");
            service.putExtra("push_msg", strMsg);
            context.startService(service);
        } catch (UnsupportedEncodingException e) {
            Logger.e("MyPushReceiver", "sendPushMsg ->> get exception: " + e.toString());
        } catch (Exception e) {
            Logger.e("MyPushReceiver", "sendPushMsg ->> get exception: " + e.toString());
        }
    }

    /**
     * Returns whatever PushMessage.parseToUsrName makes of the decoded text. If decoding throws,
     * for example on a null array, the text stays empty and is still passed to the parser.
     */
    private String parseUsrNameFromPushMsg(byte[] msg) {

        String message = "";
        try {
            message = new String(msg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e("MyPushReceiver", "parseUsrNameFromPushMsg ->> get exception: " + e.toString());
        } catch (Exception e) {
            Logger.e("MyPushReceiver", "parseUsrNameFromPushMsg ->> get exception: " + e.toString());
        }

        String usrName = PushMessage.parseToUsrName(message);
        Logger.d("MyPushReceiver", "parseUsrNameFromPushMsg ->> push message targe usrName: " + usrName);
        return usrName;
    }

    /**
     * Matches only on exact, case-sensitive equality, and a null current user or a null or
     * different target gives false. Example: current user "kid01" with target "kid01" gives true,
     * but target "Kid01" gives false.
     */
    private boolean isToCurrentUsrCount(Context context, String toUsrName) {
        String curLoginUsr = CloudAccount.getCurrLoginUserName(context);
        Logger.d("MyPushReceiver", "isToCurrentUsrCount ->> current logion usr:" + curLoginUsr);

        if (curLoginUsr == null) {
            return false;
        }

        // current usr is the dest usr, accept
        if (curLoginUsr.equals(toUsrName)) {
            return true;
        }

        return false;
    }
}
