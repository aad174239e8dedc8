/*
 * Event holding a single int result code for account data loading; the constants give one failure
 * value and five success values, one per kind of data loaded.
 */
package com.huawei.parentcontrol.parent.eventmanager;

/**
 * AccountLoadDateEvent
 */
public class AccountLoadDateEvent extends BaseEvent {
    public static final int LOAD_BIND_INFO_FAIL = -1;
    public static final int LOAD_BIND_INFO_SUCCESS = 0;
    public static final int LOAD_APP_USAGE_INFO_SUCCESS = 1;
    public static final int LOAD_PHONE_USAGE_INFO_SUCCESS = 2;
    public static final int LOAD_APP_LIST_INFO_SUCCESS = 3;
    public static final int LOAD_STRATEGY_INFO_SUCCESS = 4;

    /**
     * Holds any int; the constructor and setCode do not check it against the constants.
     */
    private int mCode;

    public AccountLoadDateEvent(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }
}
