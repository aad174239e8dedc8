/*
 * Runnable that splits a container's current width between two text views: the left view keeps its
 * natural width but is capped at a third, and the right view may use what remains.
 */
package com.huawei.parentcontrol.parent.utils;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 布局宽度调整任务
 *
 */
public final class LayoutWidthAdjustRunnable implements Runnable {

    public final LinearLayout container;
    public final TextView leftView;
    public final TextView rightView;

    public LayoutWidthAdjustRunnable(LinearLayout linearLayout, TextView textView,
                                     TextView textView2) {
        this.container = linearLayout;
        this.leftView = textView;
        this.rightView = textView2;
    }

    @Override
    public final void run() {
        LinearLayout container = this.container;
        TextView leftView = this.leftView;
        TextView rightView = this.rightView;
        // getWidth is 0 until the container has been laid out, which would cap both views at 0.
        int w = container.getWidth();
        // A spec of 0 means UNSPECIFIED, so getMeasuredWidth reports the unconstrained width of
        // the left text.
        leftView.measure(0, 0);
        // Example: a 900 px container with 400 px of left text gives the left view 300 and the
        // right view 600; with 200 px of text it is 200 and 700.
        int min = Math.min(leftView.getMeasuredWidth(), w / 3);
        leftView.setMaxWidth(min);
        rightView.setMaxWidth(w - min);
    }
}
