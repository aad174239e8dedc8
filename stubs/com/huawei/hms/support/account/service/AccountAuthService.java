/*
 * Stand-in for the vendor account kit's sign-in service.
 */
package com.huawei.hms.support.account.service;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

public interface AccountAuthService {
    /**
     * Signs in without any screen: succeeds with the account signed in on this device, and fails
     * when none is.
     *
     * @return the sign-in task
     */
    Task<AuthAccount> silentSignIn();
}
