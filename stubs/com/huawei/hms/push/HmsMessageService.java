/*
 * Stand-in for the vendor push service's receiving service: a plain Service whose onNewToken and
 * onMessageReceived a run calls to deliver a token or a message to the app's subclass.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called when the push service issues a new token for this app.
     *
     * @param token the new token
     */
    public void onNewToken(String token) {
    }

    /**
     * Called when a push message for this app arrives.
     *
     * @param message the message
     */
    public void onMessageReceived(RemoteMessage message) {
    }
}
