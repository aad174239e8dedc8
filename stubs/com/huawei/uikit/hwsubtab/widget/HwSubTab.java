// Stand-in for the vendor UI kit's HwSubTab: one tab of an HwSubTabWidget, with its text, its
// listener, a tag and its position in the widget.
package com.huawei.uikit.hwsubtab.widget;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.TextView;

public class HwSubTab {
    private final HwSubTabListener mListener;

    private final Object mTag;

    private final TextView mView;

    private int mPosition = -1;

    HwSubTab(HwSubTabWidget widget, CharSequence text, HwSubTabListener listener, Object tag) {
        mListener = listener;
        mTag = tag;
        mView = new TextView(widget.getContext());
        mView.setText(text);
        mView.setTextColor(new ColorStateList(
            new int[][] {new int[] {android.R.attr.state_selected}, new int[0]},
            new int[] {Color.BLACK, Color.GRAY}));
        mView.setOnClickListener(view -> widget.selectSubTab(this));
    }

    /**
     * Gives the tab's view the id, so it can be found and tested like a view from a layout.
     */
    public void setSubTabId(int id) {
        mView.setId(id);
    }

    /**
     * Position of the tab in its widget, or -1 while it is not added.
     */
    public int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    HwSubTabListener getListener() {
        return mListener;
    }

    TextView getView() {
        return mView;
    }

    @Override
    public String toString() {
        return "HwSubTab{" + mView.getText() + ", position=" + mPosition + ", tag=" + mTag + "}";
    }
}
