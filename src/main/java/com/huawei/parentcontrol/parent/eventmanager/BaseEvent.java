/*
 * Base for events; records the wall-clock time in milliseconds when constructed, setTimeStamp can
 * replace it, and toString prints the runtime subclass name with that value.
 */
package com.huawei.parentcontrol.parent.eventmanager;

/**
 * 所有事件的基类, 带有事件时间戳(默认为创建时间)
 */
public class BaseEvent {
    private long mTimeStamp;

    public BaseEvent() {
        mTimeStamp = System.currentTimeMillis();
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{timeStamp=" + mTimeStamp + "}";
    }
}
