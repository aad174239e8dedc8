package com.huawei.parentcontrol.parent.ui.view;

import androidx.viewpager.widget.ViewPager;

/**
 * Interface of ViewPager index
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind viewpager
     *
     * @param view a ViewPager instance
     */
    void setViewPager(ViewPager view);

    /**
     * Bind viewpager
     *
     * @param view a ViewPager instance
     * @param initialPosition initialPosition
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Redeclared from ViewPager.OnPageChangeListener so implementations receive the pager's scroll-state changes
     * through this interface.
     */
    @Override
    void onPageScrollStateChanged(int state);

    @Override
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * Called with the index of the newly selected page; implementations move the highlighted
     * indicator to it.
     */
    @Override
    void onPageSelected(int position);

    /**
     * set on page change listener
     *
     * @param listener on page change listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * notify data set changed
     */
    void notifyDataSetChanged();

    /**
     * set current item
     *
     * @param item current item
     */
    void setCurrentItem(int item);
}
