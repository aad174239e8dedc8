// Stand-in for the vendor UI kit's HwPagerAdapter: the adapter an HwViewPager pages through,
// here simply an androidx PagerAdapter.
package com.huawei.uikit.hwviewpager.widget;

import androidx.viewpager.widget.PagerAdapter;

public abstract class HwPagerAdapter extends PagerAdapter {
}
