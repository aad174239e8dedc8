/*
 * Event reporting a statistics reply as two ints: a state (query or request) and a data type
 * (phone usage, app usage or app list). The two groups of constants share the values 0 and 1, so
 * only the field a value is stored in tells which meaning applies.
 */
package com.huawei.parentcontrol.parent.eventmanager;

/**
 * STAT_QUERY_CODE = 0; STAT_REQUEST_CODE = 1;
 *
 * TYPE_PHONE_USAGE_CODE = 0; TYPE_APP_USAGE_CODE = 1; TYPE_APP_LIST_CODE = 2;
 */
public class StatRepResponseEvent extends BaseEvent {
    public static final int STAT_QUERY_CODE = 0;
    public static final int STAT_REQUEST_CODE = 1;
    public static final int TYPE_PHONE_USAGE_CODE = 0;
    public static final int TYPE_APP_USAGE_CODE = 1;
    public static final int TYPE_APP_LIST_CODE = 2;

    // 请求状态
    private int mStat;
    // 请求消息类型
    private int mType;
    private String mName = "StatRepResponseEvent";

    public StatRepResponseEvent(int stat, int type) {
        this.mStat = stat;
        this.mType = type;
    }

    public int getStat() {
        return mStat;
    }

    public String getString() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    public void setStat(int stat) {
        this.mStat = stat;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    @Override
    public String toString() {
        // Prints only the state, not the type.
        return "StatRepResponseEvent[stat:" + mStat + "]";
    }
}
