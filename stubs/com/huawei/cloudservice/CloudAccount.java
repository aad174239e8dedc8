/*
 * Stand-in for the vendor sign-in service (account app) on this device. It answers with the account
 * a run signed in through setSignedInAccount, and calls onError when none is signed in; it never
 * makes up an account. Answers are posted to the main thread, as the service answers asynchronously.
 *
 * The account's data is a Bundle with the keys "userId", "accountName", "nickName", "authToken",
 * "ageRange", "headPictureURL", "deviceId", "deviceType" and "accountType" (any may be missing).
 */
package com.huawei.cloudservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

public class CloudAccount {
    /**
     * Error code for a request that needs a signed-in account when none is signed in.
     */
    private static final int ERROR_NOT_LOGGED_IN = 31;

    /**
     * Error code for an interactive sign-in that ends without an account: this stand-in has no
     * sign-in screen, so the user cannot complete one.
     */
    private static final int ERROR_SIGN_IN_CANCELLED = 3002;

    private static volatile CloudAccount sSignedInAccount;

    private final Bundle accountInfo;

    public CloudAccount(Bundle accountInfo) {
        this.accountInfo = new Bundle(accountInfo);
    }

    /**
     * Signs an account in on this device, or signs out with null.
     *
     * @param account the account, or null
     */
    public static void setSignedInAccount(CloudAccount account) {
        sSignedInAccount = account;
    }

    /**
     * Returns the account signed in on this device, or null.
     *
     * @return the signed-in account
     */
    public static CloudAccount getSignedInAccount() {
        return sSignedInAccount;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Answers the handler with the signed-in account, or with an error when none is signed in:
     * "needAuth" in the options asks for an interactive sign-in, which cannot be completed here.
     */
    public static void getAccountsByType(Context context, String packageName, Bundle options,
            final LoginHandler handler) {
        if (handler == null) {
            return;
        }
        final CloudAccount account = sSignedInAccount;
        final boolean needAuth = options != null && options.getBoolean("needAuth", false);
        post(() -> {
            if (account != null) {
                handler.onLogin(new CloudAccount[] {account}, 0);
            } else if (needAuth) {
                handler.onError(new ErrorStatus(ERROR_SIGN_IN_CANCELLED, "sign-in not completed"));
            } else {
                handler.onError(new ErrorStatus(ERROR_NOT_LOGGED_IN, "no account signed in"));
            }
        });
    }

    /**
     * The stand-in serves in place of the account app, so the service is always present.
     */
    public static boolean checkIsInstallHuaweiAccount(Context context) {
        return true;
    }

    public static CloudAccount getCloudAccountByUserID(Context context, String userId) {
        CloudAccount account = sSignedInAccount;
        if (account != null && userId != null && userId.equals(account.accountInfo.getString("userId"))) {
            return account;
        }
        return null;
    }

    public static String getCurrLoginUserName(Context context) {
        CloudAccount account = sSignedInAccount;
        return account == null ? null : account.accountInfo.getString("accountName");
    }

    /**
     * Installs the account service when missing; the stand-in is the service, so it reports
     * finished.
     */
    public static void initial(Context context, Bundle options, final CloudRequestHandler handler) {
        finish(handler);
    }

    /**
     * Updates the account service; the stand-in is the service, so it reports finished.
     */
    public static void updateHwID(Context context, Bundle options, final CloudRequestHandler handler) {
        finish(handler);
    }

    private static void finish(final CloudRequestHandler handler) {
        if (handler != null) {
            post(() -> handler.onFinish(new Bundle()));
        }
    }

    public Bundle getAccountInfo() {
        return new Bundle(accountInfo);
    }

    public String getAuthToken() {
        return accountInfo.getString("authToken");
    }

    /**
     * Answers the handler with the account's profile under "userInfo", or with an error when this
     * account is no longer signed in.
     */
    public void getUserInfo(Context context, String queryPattern, final CloudRequestHandler handler) {
        if (handler == null) {
            return;
        }
        final boolean signedIn = sSignedInAccount == this;
        post(() -> {
            if (!signedIn) {
                handler.onError(new ErrorStatus(ERROR_NOT_LOGGED_IN, "account not signed in"));
                return;
            }
            Bundle result = new Bundle();
            result.putParcelable("userInfo",
                new UserInfo(accountInfo.getString("nickName"), accountInfo.getString("headPictureURL")));
            handler.onFinish(result);
        });
    }
}
