/*
 * Pairs a view id with a text id for one fence-type label; both are fixed at construction and
 * exposed only through getters.
 */
package com.huawei.parentcontrol.parent.datastructure;

/**
 * 围栏类型标签
 */
public class FenceLabel {
    private int textId;
    private int viewId;

    /**
     * 构造函数
     *
     * @param viewId     控件Id
     * @param textId     文字Id
     */
    public FenceLabel(int viewId, int textId) {
        this.viewId = viewId;
        this.textId = textId;
    }

    public int getTextId() {
        return textId;
    }

    public int getViewId() {
        return viewId;
    }
}
