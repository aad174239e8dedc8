/*
 * Event carrying an int error code for a failed bind request; the code is fixed at construction
 * and printed by toString.
 */
package com.huawei.parentcontrol.parent.eventmanager;

/**
 * 绑定请求错误事件
 */
public class BindRequestErrorEvent extends BaseEvent {
    private int mErrorCode;

    public BindRequestErrorEvent(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return "BindRequestErrorEvent{" + "mErrorCode='" + mErrorCode + '\'' + '}';
    }
}
