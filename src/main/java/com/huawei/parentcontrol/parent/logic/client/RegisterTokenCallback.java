/*
 * Adapts IOnRegisterToken to AccountLoginClient: it passes each token-registration result code to
 * onRegisterTokenResult on the login client given at construction, and always answers true.
 */
package com.huawei.parentcontrol.parent.logic.client;

import com.huawei.parentcontrol.parent.interfaces.IOnRegisterToken;

/**
 * Callback of IOnRegisterToken
 */
public final class RegisterTokenCallback implements IOnRegisterToken {

    public final AccountLoginClient accountLogin;

    public RegisterTokenCallback(AccountLoginClient loginClient) {
        accountLogin = loginClient;
    }

    @Override
    public final boolean onResponse(int resultCode) {
        accountLogin.onRegisterTokenResult(resultCode);
        return true;
    }
}
