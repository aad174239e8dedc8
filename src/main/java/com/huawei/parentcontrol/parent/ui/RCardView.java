/*
 * Card view whose grab of touch events from its children can be switched: while the flag is true,
 * which is the default, it takes every touch gesture and its children get none, and setting it
 * false lets touches reach them.
 */
package com.huawei.parentcontrol.parent.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;

public class RCardView extends HwAdvancedCardView {
    private boolean mIntercept = true;

    public RCardView(Context context) {
        super(context);
    }

    public RCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIntercept;
    }

    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }
}
