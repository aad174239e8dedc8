/*
 * Runs background account and push work, driven by start intents from the account and push
 * receivers and by clients that bind to it. onCreate gets the login client first, because the push
 * and request clients are built around it, and then wraps the login and request clients in the
 * MainBinder that onBind returns. Each start command goes by action to one handler, and each
 * handler ends its work with stopSelf for its own start id, either at once or from a completion
 * callback. Every start command returns START_NOT_STICKY, so the system does not restart the
 * service with a null intent after killing it.
 */
package com.huawei.parentcontrol.parent.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.parentcontrol.parent.callback.CallbackFactory;
import com.huawei.parentcontrol.parent.datastructure.AccountInfo;
import com.huawei.parentcontrol.parent.interfaces.ILoginInterface;
import com.huawei.parentcontrol.parent.logic.client.LocationLoginClient;
import com.huawei.parentcontrol.parent.logic.client.LocationRequestClient;
import com.huawei.parentcontrol.parent.logic.client.PushMessageClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;

public class MainService extends Service {

    private LocationLoginClient mLocationLoginClient = null;

    private PushMessageClient mPushMessageClient = null;

    private LocationRequestClient mLocationRequestClient = null;

    private MainBinder mBinder;

    @Override
    public void onCreate() {
        Logger.d("MainService", "onCreate ->> begin.");
        super.onCreate();

        mLocationLoginClient = LocationLoginClient.getInstance(getApplicationContext());
        mPushMessageClient = PushMessageClient.getInstance(getApplicationContext(), mLocationLoginClient);
        mLocationRequestClient = LocationRequestClient.getInstance(mLocationLoginClient);
        mBinder = new MainBinder(mLocationLoginClient, mLocationRequestClient);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.d("MainService", "onStart ->> begin." + "intent: " + intent + ", startId = " + startId);
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("MainService", "onStartCommand ->> begin. intent: " + intent + ", flags = "
                + Integer.toHexString(flags) + ", startId = " + startId);

        return handleOnStartCommand(intent, flags, startId);
    }

    private int handleOnStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no action to route, so nothing is started and no stop is requested
        // for this start id.
        if (intent == null) {
            Logger.w("MainService", "handleOnStartCommand ->> get null intent.");
            return Service.START_NOT_STICKY;
        }

        // distinguish action
        String action = intent.getAction();
        Logger.d("MainService", "handleOnStartCommand ->> get action: " + action);

        // These action strings must match the ones set by MyPushReceiver and MyAccountReceiver.
        if ("push.action.on_push_token".equals(action)) {
            handlePushTokenAction(intent, startId);
        }

        else if ("push.action.on_push_msg".equals(action)) {
            handlePushMsgAction(intent, startId);
        }

        else if ("com.huawei.parentcontrol.Action.logout".equals(action)) {
            handleLogoutAction(intent, startId);
        }

        else if ("service.MainService.action_login_account".equals(action)) {
            handleLoginAction(intent, startId);
        }

        // action we not cared
        else {
            Logger.d("MainService", "handleOnStartCommand ->> get unknown action: " + action + " stop self.");
            // stopSelf(startId) stops the service only when startId is the latest one delivered,
            // so an unknown action does not end work that is still pending for later commands.
            stopSelf(startId);
        }

        return Service.START_NOT_STICKY;
    }

    /**
     * The listener keeps the start id so the service stops for this command only when the push
     * client reports the job done. A false return from handlePushMsg means no completion will
     * come, so the stop happens here instead.
     */
    private void handlePushMsgAction(Intent intent, final int startId) {
        Logger.d("MainService", "handlePushMsgAction ->> intent: " + intent);

        // define callback
        PushMessageClient.IOnJobDoneListener callback = new PushMessageClient.IOnJobDoneListener() {
            private int mStartId = startId;

            @Override
            public void onJobDone() {
                Logger.d("MainService", "handlePushMsgAction::onJobDone ->> we exit service.");
                stopSelf(mStartId);
            }
        };

        String pushMsg = intent.getStringExtra("push_msg");
        boolean optRet = mPushMessageClient.handlePushMsg(startId, pushMsg, callback);

        // if operation go some wrong, stop self
        if (!optRet) {
            Logger.e("MainService", "handlePushMsgAction ->> handle push message failed. stopself.");
            stopSelf(startId);
        }
    }

    private void handleLogoutAction(Intent intent, final int startId) {
        Logger.d("MainService", "handleLogoutAction ->> intent: " + intent);

        // MyAccountReceiver sends this action only with a non-null id.
        String usrId = intent.getStringExtra("userId");

        // hold a wake lock while logging out
        CommonUtils.acquireWakeLock(getApplicationContext(), 10000L);

        // define callback
        LocationLoginClient.IAccountLogout callback = new LocationLoginClient.IAccountLogout() {
            private int mStartId = startId;

            @Override
            public void onAccountLogout(String userId) {
                Logger.d("MainService", "handleLogoutAction::onAccountLogout ->> user: " + userId
                        + " logout. we exit service.");
                stopSelf(mStartId);
            }
        };

        // trigger logout
        mLocationLoginClient.logout(usrId, callback);
    }

    /**
     * No completion callback is used here, so the start id is stopped right after the token is
     * handed to the login client.
     */
    private void handlePushTokenAction(Intent intent, int startId) {
        Logger.d("MainService", "handlePushTokenAction ->> intent: " + intent);

        String token = intent.getStringExtra("push_token");
        mLocationLoginClient.onPushToken(token);

        stopSelf(startId);
    }

    /**
     * One login receives two callbacks. The first is the one CallbackFactory picks from the
     * intent, built with the request client. The second is a LoginCallback that stops this start
     * id once a login result arrives.
     */
    private void handleLoginAction(Intent intent, final int startId) {
        Logger.d("MainService", "handleLoginAction ->> begin.");

        // hold a wake lock while logging in
        CommonUtils.acquireWakeLock(getApplicationContext(), 10000L);

        // trigger whole login process
        mLocationLoginClient.login(new ILoginInterface[] {
                // common login callback for all request
                CallbackFactory.getCallback(intent, mLocationRequestClient),
                // login callback for exit service
                new LoginCallback(startId) });
    }

    @Override
    public void onDestroy() {
        Logger.d("MainService", "onDestroy ->> begin.");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Logger.d("MainService", "onLowMemory ->> begin.");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.d("MainService", "onTrimMemory ->> begin. level = " + level);
        super.onTrimMemory(level);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d("MainService", "onUnbind ->> begin. intent = " + intent);
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same MainBinder instance created in onCreate.
        Logger.d("MainService", "onBind ->> begin. intent = " + intent);
        // now just return the simple mainBinder
        return mBinder;
    }

    /**
     * Stops the service for its start id on any login result, success or not, and hands the
     * account back unchanged.
     */
    private class LoginCallback implements ILoginInterface {

        private int mStartId;

        public LoginCallback(int startId) {
            mStartId = startId;
        }

        @Override
        public AccountInfo onLogin(int result, AccountInfo account) {
            Logger.d("MainService", "handleLoginAction::onLogin ->> login result: " + result + ", we exit service.");
            stopSelf(mStartId);
            return account;
        }
    }
}
