/*
 * Supplies fixed HttpClient timeouts: 30,000 ms to connect and 60,000 ms to read.
 */
package com.huawei.parentcontrol.parent.data.appkindinfo.http;

public class HttpContext {

    public HttpContext() {

    }

    public int getTimeoutOfConnection() {
        return 30000;
    }

    public int getReadTimeout() {
        return 60000;
    }

}
