/*
 * Response callbacks that only log: onResp records success without reading the stream, and onError
 * logs the given code.
 */
package com.huawei.parentcontrol.parent.data.appkindinfo.http;

import com.huawei.parentcontrol.parent.tools.Logger;

import java.io.InputStream;

public class HttpResp {
    private static final String TAG = "HttpResp";
    public void onResp(InputStream streamContent) {
        Logger.debug(TAG, "onResp Ok");
    }

    public void onError(int errorCode) {
        Logger.error(TAG, "onError -> errorCode : " + errorCode);
    }
}
