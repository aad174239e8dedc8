/*
 * Stand-in for the vendor's legacy push agent on this device. getToken issues a token of its own
 * making for the app's package, keeps it for the process and broadcasts it to the app; a
 * PushReceiver subclass registered for ACTION_TOKEN / ACTION_MESSAGE passes such intents on to
 * onToken and onPushMsg. A run delivers a message by broadcasting ACTION_MESSAGE with the message
 * bytes in EXTRA_MESSAGE and the token in EXTRA_TOKEN.
 */
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.pushagent.action.TOKEN";

    public static final String ACTION_MESSAGE = "com.huawei.android.pushagent.action.MESSAGE";

    public static final String EXTRA_TOKEN = "token";

    public static final String EXTRA_MESSAGE = "message";

    private static final Map<String, String> TOKENS = new HashMap<>();

    /**
     * Asks for the app's push token; it arrives through onToken.
     *
     * @param context the context
     */
    public static void getToken(Context context) {
        String packageName = context.getPackageName();
        String token;
        synchronized (TOKENS) {
            token = TOKENS.get(packageName);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                TOKENS.put(packageName, token);
            }
        }
        Intent intent = new Intent(ACTION_TOKEN);
        intent.setPackage(packageName);
        intent.putExtra(EXTRA_TOKEN, token);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String token = intent.getStringExtra(EXTRA_TOKEN);
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, token, intent.getExtras());
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            onPushMsg(context, intent.getByteArrayExtra(EXTRA_MESSAGE), token);
        }
    }

    public void onToken(Context context, String token) {
    }

    public void onToken(Context context, String token, Bundle extras) {
        onToken(context, token);
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }
}
