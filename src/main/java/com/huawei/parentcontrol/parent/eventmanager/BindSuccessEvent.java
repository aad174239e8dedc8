/*
 * Event reporting a successful bind with the user ID as a String, set once in the constructor and
 * included in toString output.
 */
package com.huawei.parentcontrol.parent.eventmanager;

/**
 * 绑定成功事件
 */
public class BindSuccessEvent extends BaseEvent {
    private String mUsrID;

    /**
     * BindSuccessEvent
     *
     * @param mUsrID 用户ID
     */
    public BindSuccessEvent(String mUsrID) {
        this.mUsrID = mUsrID;
    }

    public String getmUsrID() {
        return mUsrID;
    }

    @Override
    public String toString() {
        return "BindSuccessEvent{" + "mUsrID='" + mUsrID + '\'' + '}';
    }
}
