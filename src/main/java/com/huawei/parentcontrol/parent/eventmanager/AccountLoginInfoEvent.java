/*
 * Event reporting a login outcome as a Status value plus the related AccountInfo, with an optional
 * int error code. Status and account are fixed at construction, while the error code is added
 * afterwards through setErrorCode. Because setErrorCode returns the event itself, it can be
 * chained onto the constructor call.
 */
package com.huawei.parentcontrol.parent.eventmanager;

import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;

/**
 * AccountLoginInfoEvent
 */
public class AccountLoginInfoEvent extends BaseEvent {
    /**
     * Values meant for setErrorCode; when it is never called, getErrorCode returns 0, the int
     * default.
     */
    public static final int ERRORCODE_TOKEN = -1;
    public static final int ERRORCODE_LOGIN_FAIL = -2;
    /**
     * Status
     */
    public enum Status {
        INIT,
        // 登陆成功
        SUCCESS,
        // 登陆失败
        FAIL,
        // 重复登陆
        RE_LOGIN,
        // 账号变更
        ACCOUNT_CHANGED,
        // 是孩子账号则退出登陆
        IS_CHILD
    }

    // 状态
    private Status mStatus;
    // 账号信息
    private AccountInfo mAccountInfo;
    // 登陆失败的错误码
    private int mErrorCode;

    public AccountLoginInfoEvent(Status status, AccountInfo info) {
        mStatus = status;
        mAccountInfo = info;
    }

    public AccountInfo getAccountInfo() {
        return mAccountInfo;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public Status getStatus() {
        return mStatus;
    }

    public AccountLoginInfoEvent setErrorCode(int iErrorCode) {
        mErrorCode = iErrorCode;
        return this;
    }
}
