package com.huawei.parentcontrol.parent.adapter.push;

import com.huawei.parentcontrol.parent.eventmanager.BaseEvent;

/**
 * The message was pushed successfully.
 *
 */
public class PushMessageEvent extends BaseEvent {
    private String mData;

    /**
     * PushMessageEvent constructor
     *
     * @param data Push message
     */
    public PushMessageEvent(String data) {
        // parseData runs at the end of construction and has an empty body, so the event keeps the
        // raw string as given.
        mData = data;
        parseData();
    }

    /**
     * 解析数据
     */
    private void parseData() {
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }
}
