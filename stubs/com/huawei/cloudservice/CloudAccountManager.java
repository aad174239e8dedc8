/*
 * Stand-in for the vendor sign-in service's account manager: the same sign-in as CloudAccount, and
 * which account types are third-party accounts.
 */
package com.huawei.cloudservice;

import android.content.Context;
import android.os.Bundle;

public class CloudAccountManager {
    /**
     * The third-party account type the app knows of (one without a password).
     */
    private static final String THIRD_ACCOUNT_NO_PASSWORD = "8";

    private CloudAccountManager() {
    }

    public static void getAccountsByType(Context context, String packageName, Bundle options,
            LoginHandler handler) {
        CloudAccount.getAccountsByType(context, packageName, options, handler);
    }

    public static boolean isThirdAccount(String accountType) {
        return THIRD_ACCOUNT_NO_PASSWORD.equals(accountType);
    }
}
