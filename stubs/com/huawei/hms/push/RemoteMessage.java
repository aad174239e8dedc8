/*
 * Stand-in for the vendor push service's message: carries the JSON data of a push message and the
 * push token it was sent to, as a run gives them.
 */
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    private final String token;

    public RemoteMessage(String data, String token) {
        this.data = data;
        this.token = token;
    }

    public String getData() {
        return data;
    }

    public String getToken() {
        return token;
    }
}
