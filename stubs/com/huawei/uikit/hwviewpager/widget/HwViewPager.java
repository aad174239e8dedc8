// Stand-in for the vendor UI kit's HwViewPager: an androidx ViewPager, which never mirrors its
// pages in right-to-left layouts.
package com.huawei.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class HwViewPager extends ViewPager {
    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    /**
     * Turns the mirroring of pages in right-to-left layouts on or off. This pager keeps the page
     * order in every layout direction, so there is nothing to switch.
     */
    public void setAutoRtlLayoutEnabled(boolean enabled) {
    }
}
