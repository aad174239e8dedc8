/*
 * Carries a push token string. PushTokenPresenter drops an event whose token is null or empty and
 * passes any other token to AccountLoginClient.
 */
package com.huawei.parentcontrol.parent.adapter.push;

import com.huawei.parentcontrol.parent.eventmanager.BaseEvent;

/**
 * Push token event
 */
public class PushTokenEvent extends BaseEvent {
    private String mToken;

    /**
     * Constructor
     *
     * @param token token
     */
    public PushTokenEvent(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
