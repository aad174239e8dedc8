/*
 * Drives a login state machine for the location service on one worker thread: get a push token,
 * sign in to the account, then register the token with LocationRequestAgent. Public calls such as
 * login, logout and the adapter callbacks only queue observers or post messages; processMsg
 * handles them in order on the HandlerThread, and every change to mAccountStatus happens in
 * methods reached from there. Each login attempt ends in notifyLoginResult, which gives one status
 * code to the queued ILoginInterface callbacks, clears them, and schedules a retry alarm to
 * MainService after a failure. Account changes go to IOnAccount listeners, which stay registered.
 */
package com.huawei.parentcontrol.parent.logic.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.LoginHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.parentcontrol.parent.adapter.hwaccount.HwAccountAdapter;
import com.huawei.parentcontrol.parent.adapter.push.PushTokenAdapter;
import com.huawei.parentcontrol.parent.data.account.AccountHelper;
import com.huawei.parentcontrol.parent.datastructure.AccountInfo;
import com.huawei.parentcontrol.parent.interfaces.ILoginInterface;
import com.huawei.parentcontrol.parent.logic.agent.LocationRequestAgent;
import com.huawei.parentcontrol.parent.service.MainService;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 定位查询登录管理模块. <br>
 * 包括请求PushToken和登录华为帐号. <br>
 */

public class LocationLoginClient {

    /**
     * 单例模式下的实例.
     */
    private static volatile LocationLoginClient mInstance = null;

    /**
     * Push令牌请求对象.
     */
    private PushTokenAdapter mPushTokenAdapter = null;

    /**
     * 华为帐号请求对象.
     */
    private HwAccountAdapter mHwAccountAdapter = null;

    /**
     * Context from the first getInstance call, kept for the singleton's lifetime and used for
     * preferences, the alarm and starting activities.
     */
    private Context mContext = null;

    /**
     * 登录的重试次数.
     */
    private int mMaxRetryCount = 0;

    /**
     * 重试登录间隔.
     */
    private final long TRIGGER_TIME = 2 * 60 * 1000;

    /**
     * 登录工作线程的Handler.
     */
    private Handler mHandler = null;

    /**
     * 工作线程.
     */
    private HandlerThread mLoginHandlerThread = null;

    /**
     * 定位服务请求代理对象.
     */
    private LocationRequestAgent mLocationRequestClient = null;

    /**
     * 登录状态.
     * 0:未登录 1:请求PushToken 2:PushToken获取成功 3:请求登录华为帐号
     * 4:待注册定位服务 5:注册定位服务中 6:注册定位服务成功
     */
    private int mAccountStatus = 0;

    /**
     * 当前推送令牌.
     */
    private String mPushToken = null;

    /**
     * 华为帐号信息.
     */
    private AccountInfo mAccountInfo = null;

    /**
     * 监听帐号信息的队列.
     */
    private List<IOnAccount> mOnAccountObservers = new ArrayList<>();

    /**
     * 监听登录结果的队列.
     */
    private List<ILoginInterface> mLoginObservers = new ArrayList<>();

    /**
     * 监听注销结果的队列.
     */
    private List<IAccountLogout> mLogoutObservers = new ArrayList<>();

    /**
     * 消息处理参数
     */
    private static final int MSG_LOGIN = 100;

    private static final int MSG_PUSH = 101;

    /**
     * MSG_PUSH and MSG_LOGIN_RESULT are posted by the two adapter listeners below; MSG_LOGOUT
     * carries the user id from logout() in msg.obj.
     */
    private static final int MSG_LOGIN_RESULT = 102;

    private static final int MSG_LOGOUT = 103;

    /**
     * Stores the token before posting MSG_PUSH, so handlePushTokenMsg sees it when it runs on the
     * worker thread.
     */
    PushTokenAdapter.PushTokenListener mPushTokenListener = new PushTokenAdapter.PushTokenListener() {

        @Override
        public void onPushTokenResult(String pushToken) {
            mPushToken = pushToken;
            mHandler.sendMessage(mHandler.obtainMessage(MSG_PUSH));
        }
    };

    /**
     * Runs on whatever thread delivers the result, either the adapter's or loginWithAuth's
     * handler. Account listeners and LocationRequestAgent get the new account at once, and only
     * the state decision is deferred to handleLoginResultMsg through MSG_LOGIN_RESULT.
     */
    HwAccountAdapter.AccountLoginListener mHwAccountAdapterListener = new HwAccountAdapter.AccountLoginListener() {

        @Override
        public void onLoginResult(AccountInfo accountInfo) {
            mAccountInfo = accountInfo;
            updateAccountListener(mAccountInfo);
            mLocationRequestClient.setAccount(mAccountInfo);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_LOGIN_RESULT));
        }
    };

    /**
     * 华为帐号认证进行中的标志，防止多次请求华为帐号认证.
     */
    private boolean mHasLoginWithAuth = false;

    // 帐号管理模块监听回调，用于监听帐号状态变化信息.
    public interface IOnAccount {
        void onAccount(AccountInfo accountInfo);
    }

    // 退出帐号请求结果监听回调.
    public interface IAccountLogout {
        void onAccountLogout(String sourceId);
    }

    /**
     * initWorkThread must create mHandler before any listener passed to the adapters here can post
     * a message.
     */
    private LocationLoginClient(Context context) {
        mContext = context;
        mPushTokenAdapter = new PushTokenAdapter(context, mPushTokenListener);
        mHwAccountAdapter = new HwAccountAdapter(context, mHwAccountAdapterListener);
        initWorkThread(context);
        mLocationRequestClient = new LocationRequestAgent();
    }

    /**
     * Double-checked locking on the volatile field creates the instance once; the context passed
     * on later calls is ignored.
     */
    public static LocationLoginClient getInstance(Context context) {

        if (null == mInstance) {
            synchronized (LocationLoginClient.class) {
                if (null == mInstance) {
                    mInstance = new LocationLoginClient(context);
                }
            }
        }

        return mInstance;
    }

    protected LocationRequestAgent getLocationRequestClient() {
        return mLocationRequestClient;
    }

    private void initWorkThread(Context context) {
        mLoginHandlerThread = new HandlerThread("LocationLoginWorkThread");
        mLoginHandlerThread.start();

        // Bound to the new thread's Looper, so messages are processed one at a time, in the order
        // they were sent.
        mHandler = new Handler(mLoginHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (false == processMsg(msg)) {
                    super.handleMessage(msg);
                }
            }
        };
    }

    /**
     * Returns false only for unknown what values, which then fall through to Handler's default
     * handling.
     */
    private boolean processMsg(Message msg) {

        switch (msg.what) {
            case MSG_LOGIN:
                handleLoginMsg(msg);
                break;
            case MSG_PUSH:
                handlePushTokenMsg();
                break;
            case MSG_LOGIN_RESULT:
                handleLoginResultMsg();
                break;
            case MSG_LOGOUT:
                handleLogoutMsg((String) msg.obj);
                break;
            default:
                Logger.w("LocationLoginClient", "processMsg ->> get unkown message: " + msg.what);
                return false;
        }

        return true;
    }

    /**
     * 响应退出请求.
     * <br>
     *
     * @param sourceId 源标识
     */
    private void handleLogoutMsg(String sourceId) {
        Logger.d("LocationLoginClient", "handleLogoutMsg ->> begin. account status: " + mAccountStatus);

        // A null or empty id returns without notifying, so callbacks queued by logout stay in
        // mLogoutObservers until a later logout succeeds.
        if (null == sourceId || "".equals(sourceId)) {
            Logger.e("LocationLoginClient", "handleLogoutMsg ->> get unkown usr id: " + sourceId);
            return;
        }

        // 只有是登录后才有退出请求
        switch (mAccountStatus) {
            // Only state 6 (registered) with a matching user id logs out. In every other case,
            // including a different id, nothing is notified and the callbacks stay queued.
            case 6:
                if (sourceId.equals(mAccountInfo.getUserId())) {
                    requestunRegisterLoaction();
                    notifyLogoutResult(sourceId);
                }
                break;
            default:
                Logger.w("LocationLoginClient", "handleLogoutMsg ->> get logout message in status: "
                        + mAccountStatus);
                break;
        }
    }

    /**
     * 应用退出后，进行退出定位服务请求.
     * <br>
     */
    private void requestunRegisterLoaction() {
        // 恢复为PushToken已获取成功的状态
        mAccountStatus = 2;
        // mPushToken is kept with state 2, so the next handleLoginMsg goes straight to
        // requestAccountLogin. Listeners and the agent then receive null and stop using the old
        // account.
        resetAccountInfo();
        updateAccountListener(null);

        mLocationRequestClient.setAccount(null);
        SharedPreferencesUtils.setBooleanValue(mContext, "key_location_service_login", false);
    }

    /**
     * 通知退出结果.
     * <br>
     *
     * @param accountId 用户id
     */
    private void notifyLogoutResult(String accountId) {

        // Each queued callback fires once and the list is then cleared, so a caller must pass a
        // new callback on every logout call.
        synchronized (mLogoutObservers) {
            Iterator<IAccountLogout> iter = mLogoutObservers.iterator();
            while (iter.hasNext()) {
                IAccountLogout item = iter.next();
                if (null != item) {
                    item.onAccountLogout(accountId);
                }
            }

            mLogoutObservers.clear();
        }
    }

    private void resetAccountInfo() {
        mAccountInfo = null;
    }

    /**
     * A result that arrives in state 4, 5 or 6 is ignored, so a repeated login callback cannot
     * register again. A valid account moves to 4 and registers at once; otherwise the state falls
     * back to 2 with the token kept, and observers get code 2.
     */
    private void handleLoginResultMsg() {
        Logger.d("LocationLoginClient", "handleLoginResultMsg ->> begin. account status: " + mAccountStatus);

        if (mAccountStatus >= 4) {
            return;
        }

        if (null != mAccountInfo && mAccountInfo.isValid()) {
            mAccountStatus = 4;
            requestRegisterLoaction();
        } else {
            mAccountStatus = 2;
            notifyLoginResult(2);
        }
    }

    /**
     * Ignored once the state is 2 or higher, for example when requestPushToken already got a valid
     * token synchronously. A valid token continues to account login; an invalid one resets the
     * state to 0 and reports code 1.
     */
    private void handlePushTokenMsg() {
        Logger.d("LocationLoginClient", "handlePushTokenMsg -> account status: " + mAccountStatus);

        if (mAccountStatus >= 2) {
            return;
        }

        if (mPushTokenAdapter.isValid(mPushToken)) {
            mAccountStatus = 2;
            requestAccountLogin();
        } else {
            mAccountStatus = 0;
            notifyLoginResult(1);
        }
    }

    /**
     * Resumes from the current state: 0 starts with the push token, 2 with account login, 4 with
     * registration, and 6 reports success at once. In states 1 and 3 a step is waiting on an
     * adapter callback, so nothing runs now and the newly queued observers are answered when that
     * step finishes.
     */
    private void handleLoginMsg(Message msg) {

        if (null == msg || null == msg.obj) {
            Logger.e("LocationLoginClient", "handleLoginMsg -> get invalid msg");
            return;
        }

        Boolean forceReload = (Boolean) msg.obj;
        if (forceReload) {
            mAccountStatus = 0;
        }
        Logger.d("LocationLoginClient", "handleLoginMsg -> account status: " + mAccountStatus);

        // If no valid token comes back synchronously, the state stays 1 and the flow waits for
        // mPushTokenListener to post MSG_PUSH; observers are not answered yet.
        if (mAccountStatus <= 0) {
            String pushToken = requestPushToken();
            if (mPushTokenAdapter.isValid(pushToken)) {
                requestAccountLogin();
            }
        } else if (2 == mAccountStatus) {
            // PushToken已经获取成功，直接请求登录华为帐号
            requestAccountLogin();
        } else if (4 == mAccountStatus) {
            requestRegisterLoaction();
        } else if (6 == mAccountStatus) {
            // Already registered: success is reported without contacting any service.
            notifyLoginResult(0);
        }
    }

    /**
     * 定位服务登录请求.
     * <br>
     */
    private void requestRegisterLoaction() {
        Logger.d("LocationLoginClient", "requestRegisterLoaction ->> begin.");
        // State 5 is visible only while registerToken runs, because registration is synchronous.
        mAccountStatus = 5;

        // A return of 0 means success: the state becomes 6, the login flag is persisted and code 0
        // is reported. Any other value returns the state to 4, so the next login retries only this
        // step, and code 3 is reported.
        int ret = mLocationRequestClient.registerToken(mPushToken);
        if (0 == ret) {
            mAccountStatus = 6;
            SharedPreferencesUtils.setBooleanValue(mContext, "key_location_service_login", true);
            notifyLoginResult(0);
        } else {
            mAccountStatus = 4;
            notifyLoginResult(3);
        }
    }

    /**
     * Sets state 1 before asking. A valid token is stored and moves the state to 2; an invalid one
     * leaves 1 so a later MSG_PUSH can finish the step. The raw result is returned so the caller
     * can check it itself.
     */
    private String requestPushToken() {
        mAccountStatus = 1;
        String pushToken = mPushTokenAdapter.requestPushToken(mContext);

        if (mPushTokenAdapter.isValid(pushToken)) {
            mPushToken = pushToken;
            mAccountStatus = 2;
        }

        return pushToken;
    }

    private void requestAccountLogin() {
        mAccountStatus = 3;

        // A true return means the result will arrive through mHwAccountAdapterListener, so the
        // state stays 3. On false the state returns to 2 if a token is held, or to 0 otherwise,
        // and observers get code 2.
        boolean ret = mHwAccountAdapter.login();
        if (false == ret) {
            mAccountStatus = mPushTokenAdapter.isValid(mPushToken) ? 2
                    : 0;
            notifyLoginResult(2);
        }
    }

    /**
     * Codes used here: 0 success, 1 no push token, 2 account login failed, 3 location registration
     * failed. Any non-zero code counts as a failure and adds one to the retry count, while success
     * resets it. The count is persisted before operateLoginAlarm reads it back. Example: the fifth
     * failure in a row stores 5, 5 < 5 is false, so no further alarm is set.
     */
    private void notifyLoginResult(int status) {
        boolean isNeedOffer = false;
        if (status != 0) {
            mMaxRetryCount += 1;
            isNeedOffer = true;
        } else {
            mMaxRetryCount = 0;
        }
        SharedPreferencesUtils.setIntegerValue(mContext, "retry_login_max_count", mMaxRetryCount);
        operateLoginAlarm(isNeedOffer);

        // Each observer gets the status and the AccountInfo from getAccountInfo, which is null
        // when no account is stored. The list is then cleared, so the callbacks from each login()
        // call fire once.
        synchronized (mLoginObservers) {
            Iterator<ILoginInterface> iter = mLoginObservers.iterator();
            while (iter.hasNext()) {
                ILoginInterface item = iter.next();
                if (null != item) {
                    item.onLogin(status, getAccountInfo());
                }
            }

            mLoginObservers.clear();
        }
    }

    // 根据开关触发（2分钟重试一次）请求登录Alarm方法.
    private void operateLoginAlarm(boolean ret) {
        // Always cancels any pending retry first, so a success or exitApp clears it. With ret true
        // and fewer than 5 stored failures, it sets one alarm 120000 ms (2 minutes) ahead in
        // wall-clock RTC time, which does not wake the device.
        Logger.d("LocationLoginClient", "operateLoginAlarm ->> enable: " + ret);

        PendingIntent pi = createAlarmPendingIntent();
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);

        if (ret && SharedPreferencesUtils.getIntegerValue(mContext, "retry_login_max_count")
                < 5) {
            am.set(AlarmManager.RTC, System.currentTimeMillis() + TRIGGER_TIME, pi);
        }
    }

    // 开启登录Alarm任务的Intent.
    private PendingIntent createAlarmPendingIntent() {
        // The intent is rebuilt the same way on each call, so AlarmManager.cancel matches it and
        // removes an alarm set by an earlier call. When the alarm fires, it starts MainService
        // with the login action.
        Intent intent = new Intent(mContext, MainService.class);

        // 指定好包名，只发送给自己应用包下的服务
        intent.setPackage(mContext.getPackageName());
        intent.setAction("service.MainService.action_login_account");
        return PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * 添加监听列表，用来监听帐号信息变化.
     * <br>
     *
     * @param callback 回调接口
     */
    public void addOnAccountListener(IOnAccount callback) {

        // Listeners are never removed here; they receive every later account change, including
        // null on logout, and a listener added twice is called twice.
        synchronized (mOnAccountObservers) {
            mOnAccountObservers.add(callback);
        }
    }

    private void updateAccountListener(AccountInfo item) {

        // Can run on the worker thread during logout or on the thread that delivers a login
        // result, so the list is locked while iterating; null entries are skipped.
        synchronized (mOnAccountObservers) {
            Iterator<IOnAccount> iter = mOnAccountObservers.iterator();
            while (iter.hasNext()) {
                IOnAccount callback = iter.next();
                if (null != callback) {
                    callback.onAccount(item);
                }
            }
        }
    }

    /**
     * True only in state 6, after registerToken succeeded; a stored account alone is not enough.
     */
    public boolean hasLogin() {
        return 6 == mAccountStatus;
    }

    public AccountInfo getAccountInfo() {
        // Gives callers a new AccountInfo built from the stored one, or null, rather than the
        // field itself.
        return (mAccountInfo != null) ? new AccountInfo(mAccountInfo) : null;
    }

    public void login(ILoginInterface... callback) {
        login(false, callback);
    }

    /**
     * Callbacks are queued before the message is sent, so the next notifyLoginResult answers them,
     * even one that ends an attempt already in progress. forceReload true resets the state to 0
     * and repeats the push-token step even when already registered.
     */
    public void login(boolean forceReload, ILoginInterface... callback) {
        synchronized (mLoginObservers) {
            for (ILoginInterface cb : callback) {
                mLoginObservers.add(cb);
            }
        }

        Message msg = mHandler.obtainMessage(MSG_LOGIN);
        msg.obj = forceReload;
        mHandler.sendMessage(msg);
    }

    /**
     * 请求退出帐号.
     * <br>
     *
     * @param sourceId 原始ID
     * @param callback 退出帐号请求结果监听回调
     */
    public void logout(String sourceId, IAccountLogout callback) {
        synchronized (mLogoutObservers) {
            mLogoutObservers.add(callback);
        }

        // The callback is answered only if the worker finds state 6 and a matching user id;
        // otherwise it stays queued.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_LOGOUT, sourceId));
    }

    public void onPushToken(String pushToken) {
        // Tokens delivered from outside reach mPushTokenAdapter only when valid; invalid ones are
        // dropped with a warning.
        if (mPushTokenAdapter.isValid(pushToken)) {
            mPushTokenAdapter.onGetPushToken(pushToken);
        } else {
            Logger.w("LocationLoginClient", "onPushToken ->> get invalid push token: " + pushToken);
        }
    }

    /**
     * 华为帐号认证登录方法.
     * 认证进行中时不重复发起认证请求.
     */
    public void loginWithAuth() {
        if (null == mContext) {
            Logger.e("LocationLoginClient", "Error:loginWithAuth but get a null context.");
            return;
        }

        // 检测当前应用是否处于后台
        if (!CommonUtils.isParentControlParentForeground(mContext)) {
            Logger.e("LocationLoginClient", "try loginWith but app is background now.");
            return;
        }

        if (mHasLoginWithAuth) {
            Logger.e("LocationLoginClient", "loginWithAuth doing, just waiting");
            return;
        }
        // Set before the request starts and cleared in every branch of both callbacks, so a second
        // call while one is pending returns early.
        mHasLoginWithAuth = true;
        AccountHelper accountHelper = new AccountHelper(mContext);
        accountHelper.loginWithAuth(new LoginHandler() {
            @Override
            public void onLogin(CloudAccount[] cloudAccounts, int currentAccountIndex) {
                // A null array or an index outside [0, length) counts as no account; the flag is
                // reset so a later call can try again.
                if ((cloudAccounts == null) || (currentAccountIndex < 0 || currentAccountIndex >= cloudAccounts
                        .length)) {
                    Logger.e("LocationLoginClient", "loginWithAuth but account datas invalid.");
                    mHasLoginWithAuth = false;
                    return;
                }
                AccountInfo accountInfo = new AccountInfo(cloudAccounts[currentAccountIndex]);
                Logger.d("LocationLoginClient", "loginWithAuth onLogin:" + accountInfo.toString());
                if (mHwAccountAdapterListener != null) {
                    // Going through the same listener as adapter logins makes this result follow
                    // the MSG_LOGIN_RESULT path: it is stored and broadcast, then registered if it
                    // is valid and the state is below 4.
                    mHwAccountAdapterListener.onLoginResult(accountInfo);
                }
                mHasLoginWithAuth = false;
            }

            @Override
            public void onError(ErrorStatus errorStatus) {
                if (errorStatus != null) {
                    Logger.e("LocationLoginClient", "loginWithAuth onError: code=" + errorStatus.getErrorCode()
                            + ", reason=" + errorStatus.getErrorReason());
                }
                // Any authentication error sends the user to the home screen.
                exitApp();
                mHasLoginWithAuth = false;
            }
        });
    }

    /**
     * 华为帐号登录使用的退出应用方法.
     * <br>
     */
    private void exitApp() {
        Logger.e("LocationLoginClient", "exitApp");

        try {
            if (null != mContext) {
                // The retry alarm is cancelled before going home, so MainService is not started
                // again to log in. An ActivityNotFoundException from startActivity is only logged.
                operateLoginAlarm(false);
                Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
                mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mHomeIntent.addCategory(Intent.CATEGORY_HOME);
                mContext.startActivity(mHomeIntent);
            }
        } catch (ActivityNotFoundException e) {
            Logger.e("LocationLoginClient", "exitApp launcherHome get a Exception:" + e);
        }
    }
}
