/*
 * Event subclass carrying one immutable text; its timestamp comes from BaseEvent's constructor.
 */
package com.huawei.parentcontrol.parent.eventmanager;

/**
 * 事件总线自测用的事件, 携带一段文本
 */
public class TestEvent extends BaseEvent {
    private final String mContent;

    public TestEvent(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
