/*
 * Stand-in for the vendor sign-in service's request callback: told the result Bundle of a request,
 * or the error it failed with.
 */
package com.huawei.cloudservice;

import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public interface CloudRequestHandler {
    void onFinish(Bundle result);

    void onError(ErrorStatus errorStatus);
}
