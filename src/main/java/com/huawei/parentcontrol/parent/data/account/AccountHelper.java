/*
 * Starts account login through the CloudAccount SDK, checks login state, and follows changes to
 * the account's name and picture. Each login request goes through CloudAccount.getAccountsByType
 * with a Bundle that differs only in the needAuth and AIDL flags. The result comes back through
 * onLogin, and a success is posted to mHandler as message 102 carrying the AccountInfo. A receiver
 * registered by initBroadcast reacts to the profile-change broadcast by posting message 109 with
 * the new name, or by calling queryHeadPic, which reads the user id saved by saveMyAccount and
 * posts message 103 with the picture URL.
 */
package com.huawei.parentcontrol.parent.data.account;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.LoginHandler;
import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.parentcontrol.parent.adapter.hwaccount.HwAccountAdapter;
import com.huawei.parentcontrol.parent.datastructure.AccountInfo;
import com.huawei.parentcontrol.parent.interfaces.ILoginInterface;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CloseUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;

/**
 * 账户帮助类
 *
 */
public class AccountHelper implements ILoginInterface {
    private static final String ACTION_HEAD_PIC_CHANME = "com.huawei.hwid.ACTION_HEAD_PIC_CHANGE";

    /**
     * Used for SDK calls, receiver registration and preference reads, so instance methods need it
     * to be non-null.
     */
    private Context mContext;

    /**
     * 操作类型表示首次登入动作
     */
    private int mOptType = 1;

    /**
     * 消息处理器
     */
    private Handler mHandler;

    /**
     * Kept after initBroadcast so that uninitBroadcast can unregister this same instance.
     */
    private MyReceiver mReceiver;

    /**
     * 构造函数
     * @param context 上下文
     */
    public AccountHelper(Context context) {
        // Leaves mHandler null, so this instance suits only calls that post no message, such as
        // checkHwAccount and the login requests themselves.
        mContext = context;
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param handler 消息处理器
     */
    public AccountHelper(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * 登入华为账号并获取授权
     *
     * @param privacyHandler  隐私回调接口
     */
    public void loginWithAuth(LoginHandler privacyHandler) {
        Logger.d("AccountHelper", "no account, need to login, have privacy handler.");
        // Sets needAuth true and no AIDL flag. loginWithAuthByAidl sends the same channel and
        // client-type values with AIDL true, and loginWithOutAuth also sends AIDL true but with
        // needAuth false.
        Bundle p = new Bundle();
        p.putInt("loginChannel", 62000100);
        p.putInt("reqClientType", 62);
        p.putBoolean("needAuth", true);
        // The outcome reaches the given handler asynchronously, so nothing is returned here.
        CloudAccount.getAccountsByType(mContext, mContext.getPackageName(), p, privacyHandler);

    }

    /**
     * 登入华为账号并获取授权Aidl方式
     *
     * @param privacyHandler  隐私回调接口
     */
    public void loginWithAuthByAidl(HwAccountAdapter privacyHandler) {
        Logger.d("AccountHelper", "loginWithAuthByAidl . login fail ,use aidl to login");
        Bundle p = new Bundle();
        // The AIDL flag is the only difference from the bundle that loginWithAuth builds.
        p.putBoolean("AIDL", true);
        p.putBoolean("needAuth", true);
        p.putInt("loginChannel", 62000100);
        p.putInt("reqClientType", 62);
        CloudAccount.getAccountsByType(mContext, mContext.getPackageName(), p, privacyHandler);
    }

    /**
     * 登入华为账号
     *
     * @param privacyHandler  隐私回调接口
     */
    public void loginWithOutAuth(HwAccountAdapter privacyHandler) {
        Logger.d("AccountHelper", "loginWithOutAuth() has account already.");
        Bundle p = new Bundle();
        // Here needAuth is false, unlike the two other login requests.
        p.putBoolean("needAuth", false);
        p.putInt("loginChannel", 62000100);
        p.putInt("reqClientType", 62);
        p.putBoolean("AIDL", true);
        CloudAccount.getAccountsByType(mContext, mContext.getPackageName(), p, privacyHandler);
    }

    /**
     * 检查华为帐号信息
     *
     * @return 布尔值
     */
    public boolean checkHwAccount() {
        Logger.d("AccountHelper", "checkHwAccount() start.");
        // Delegates to the provider query, so it gives false for a null context or for any failed
        // query.
        return hasLoginAccount(mContext);
    }

    /**
     * 登入回调函数
     *
     * @param code 登入结果码
     * @param info 账号数据
     * @return 始终为null
     */
    @Override
    public AccountInfo onLogin(int code, AccountInfo info) {
        Logger.d("AccountHelper", "onLogin in !");
        // Only code 0 counts as success; any other code is dropped with no message, and null is
        // returned either way.
        if (0 == code) {
            onLoginSuccess(info);
        }
        return null;
    }

    /**
     * 登入成功处理函数
     *
     * @param info 账户信息
     */
    private void onLoginSuccess(AccountInfo info) {
        Logger.d("AccountHelper", "onLoginSuccess ->> operation type: " + mOptType);
        // mOptType starts at 1 and nothing in this class assigns it again, so every success takes
        // the first branch.
        switch (mOptType) {
            case 1: // 首次登入
                sendSelfAccountMsg(info);
                break;

            default:
                Logger.w("AccountHelper", "onLoginSuccess ->> unknow operation type.");
                break;
        }
    }

    /**
     * 发送自身账号信息
     *
     * @param info 账号数据
     */
    private void sendSelfAccountMsg(AccountInfo info) {
        // mHandler must have come from the two-argument constructor. The AccountInfo travels as
        // the message obj with what 102.
        Message msg = mHandler.obtainMessage(102);
        msg.obj = info;
        mHandler.sendMessage(msg);
    }

    /**
     * 账号是否已经登入
     *
     * @param context 上下文
     * @return 布尔值
     */
    public static boolean isAccountLogin(Context context) {
        // Stays false when the account app is missing, so the provider is not queried in that
        // case.
        boolean isLogin = false;

        // 华为ID是否已经安装完成
        if (CloudAccount.checkIsInstallHuaweiAccount(context)) {
            // 华为ID是否已经登入
            isLogin = hasLoginAccount(context);
        }

        Logger.d("AccountHelper", "isAccountLogin ->> is account login: " + isLogin);
        return isLogin;
    }

    /**
     * 保存我的账号
     *
     * @param context       上下文
     * @param accountInfo   账号数据
     */
    public static void saveMyAccount(Context context, AccountInfo accountInfo) {
        // When there is no id to store, the method returns without touching preferences, and any
        // id saved earlier is kept.
        if (context == null || accountInfo == null || accountInfo.getUserId() == null) {
            Logger.d("AccountHelper", "saveMyAccount fail!");
            return;
        }

        // Key "my_account" is the same key that getMyAccount reads, and queryHeadPic uses that
        // value to pick the account.
        SharedPreferencesUtils.setStringValue(context, "my_account", accountInfo.getUserId());
    }

    /**
     * 获取我的账号
     * @param context   上下文
     * @return 账号
     */
    public static String getMyAccount(Context context) {
        if (context == null) {
            return null;
        }

        // queryHeadPic treats a null result and an empty one alike, as "no saved account".
        return  SharedPreferencesUtils.getStringValue(context, "my_account");
    }

    /**
     * 初始化广播
     * 初期只用监听华为帐号头像变化即可
     */
    public void initBroadcast() {
        Logger.d("AccountHelper", "initBroadcast");
        // Each call creates a new receiver and replaces the stored reference.
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_HEAD_PIC_CHANME);
        // Registered on mContext, and it stays registered until uninitBroadcast runs on this same
        // helper.
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * 去初始化广播
     */
    public void uninitBroadcast() {
        // Returns quietly when initBroadcast never ran.
        if (mContext == null || mReceiver == null) {
            return;
        }
        Logger.d("AccountHelper", "uninitBroadcast");
        mContext.unregisterReceiver(mReceiver);
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                Logger.w("AccountHelper", "onReceive ->> get null input parameters.");
                return;
            }

            final String action = intent.getAction();
            // An intent with no action, or with any other action, is ignored.
            if (action != null && ACTION_HEAD_PIC_CHANME.equals(action)) {
                //是头像变了
                boolean isHeadPicChange = intent.getBooleanExtra("headPicChange", false);
                boolean isNickNameChange = intent.getBooleanExtra("nickNameChange", false);

                Logger.d("AccountHelper", "onReceive ->> isHeadPicChange=" + isHeadPicChange
                        + ", isNickNameChange=" + isNickNameChange);

                if (isNickNameChange) {
                    // Message 109 carries the name from the intent as its obj, which is null when
                    // that extra is absent.
                    String loginUserName = intent.getStringExtra("loginUserName");
                    mHandler.sendMessage(
                            mHandler.obtainMessage(109, loginUserName));
                }

                if (isHeadPicChange) {
                    // The broadcast carries no URL, so a fresh user-info query fetches it.
                    queryHeadPic();
                }
            }
        }
    }

    /**
     * 查询头像
     */
    public void queryHeadPic() {
        // The account is chosen by the id saved through saveMyAccount, not by anything in the
        // broadcast.
        String loginUserName = AccountHelper.getMyAccount(mContext);
        if (loginUserName == null || "".equals(loginUserName)) {
            Logger.w("AccountHelper", "queryHeadPic ->> null account or userId");
            return;
        }

        CloudAccount cloudAccount = CloudAccount.getCloudAccountByUserID(mContext, loginUserName);
        // A null result means no CloudAccount matched the saved id, so no request is sent.
        if (cloudAccount == null) {
            Logger.w("AccountHelper", "get CloudAccount error for " + loginUserName);
            return;
        }

        // The request runs asynchronously and its result arrives in one of the two callbacks
        // below.
        cloudAccount.getUserInfo(mContext, "1111", new CloudRequestHandler() {
            @Override
            public void onFinish(Bundle result) {
                if (null != result) {
                    // When the bundle has no userInfo, headUrl stays null and message 103 is still
                    // posted, with a null obj.
                    UserInfo userInfo = (UserInfo) result.getParcelable("userInfo");
                    String headUrl = null;
                    if (null != userInfo) {
                        headUrl = userInfo.getHeadPictureURL();
                    }
                    Logger.d("AccountHelper", "queryHeadPic ->> headUrl=" + headUrl);

                    mHandler.sendMessage(
                            mHandler.obtainMessage(103, headUrl));
                } else {
                    Logger.w("AccountHelper", "getUserInfo: get null bundle");
                }
            }

            @Override
            public void onError(ErrorStatus errorStatus) {
                // Errors are only logged, so the handler gets no message for a failed query.
                Logger.w("AccountHelper", "getUserInfo error:" + errorStatus.getErrorReason());
            }
        });
    }

    /**
     * 检测华为ID版本
     *
     * @param context  上下文
     * @param callBack 回调函数
     * @return true 检测通过  false 检测不通过
     */
    public static boolean checkHwIdVersion(Context context, CloudRequestHandler callBack) {
        // Compared with the installed version code of the account package read on the next line.
        final int hwAccountVersionCode = 20302000;
        int packageCode = CommonUtils.getPackageVersionCode(context, "com.huawei.hwid");
        // A code of 0 calls CloudAccount.initial, and a code from 1 up to 20301999 calls
        // updateHwID; both return false and report through callBack. Only a code of 20302000 or
        // higher returns true. For example, 20301000 starts an update and returns false.
        if (packageCode == 0) {
            CloudAccount.initial(context, new Bundle(), callBack);
        } else if (packageCode < hwAccountVersionCode) {
            CloudAccount.updateHwID(context, new Bundle(), callBack);
        } else {
            return true;
        }

        return false;
    }

    /**
     * 查询华为帐号
     * @param context   上下文
     * @return 帐号
     */
    public static boolean hasLoginAccount(Context context) {
        if (context == null) {
            return false;
        }
        boolean hasLogin = false;
        ContentResolver resolver = context.getContentResolver();
        // Reads the login flag from the account app's content provider rather than through the
        // SDK.
        Uri allAccount = Uri.parse("content://com.huawei.hwid.api.provider/has_login");
        Cursor cursor = null;
        try {
            cursor = resolver.query(allAccount, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // If the column is missing, getColumnIndex gives -1 and getInt throws; the catch
                // below turns that into a logged false.
                int iHasLogin = cursor.getInt(cursor.getColumnIndex("hasLogin"));
                if (1 == iHasLogin) {
                    hasLogin = true;
                }
            }
        } catch (Exception e) {
            Logger.e("AccountHelper", "hasLoginAccount() ->> query failed : " + e);
        } finally {
            Logger.w("AccountHelper", "hasLoginAccount hasLogin: " + hasLogin);
            // The finally block closes the cursor on every path, including after an exception.
            CloseUtils.close(cursor);
        }
        return hasLogin;
    }
}
