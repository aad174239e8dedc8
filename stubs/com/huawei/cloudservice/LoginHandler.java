/*
 * Stand-in for the vendor sign-in service's login callback: told the signed-in accounts with the
 * index of the current one, or the error the sign-in failed with. Implementations that need only
 * onLogin and onError may leave out the other two.
 */
package com.huawei.cloudservice;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public interface LoginHandler {
    void onLogin(CloudAccount[] accounts, int currentIndex);

    void onError(ErrorStatus errorStatus);

    default void onLogout(CloudAccount[] accounts, int currentIndex) {
    }

    default void onFinish(CloudAccount[] accounts) {
    }
}
