/*
 * Stand-in for the vendor account kit's entry point: gives a sign-in service that answers from the
 * account a run signed in on this device (com.huawei.cloudservice.CloudAccount.setSignedInAccount).
 */
package com.huawei.hms.support.account;

import android.content.Context;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {
    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return new AccountAuthService() {
            @Override
            public Task<AuthAccount> silentSignIn() {
                CloudAccount account = CloudAccount.getSignedInAccount();
                if (account == null) {
                    return Task.forException(new ApiException("silentSignIn: no account signed in"));
                }
                return Task.forResult(new AuthAccount(account.getAccountInfo().getString("ageRange")));
            }
        };
    }
}
