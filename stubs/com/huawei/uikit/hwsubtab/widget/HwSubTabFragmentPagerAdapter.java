// Stand-in for the vendor UI kit's HwSubTabFragmentPagerAdapter: it shows one fragment per sub tab
// in a ViewPager, turns the pager to a tab's page when the tab is chosen, and selects the tab
// when the pager turns to a page.
package com.huawei.uikit.hwsubtab.widget;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabFragmentPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    private final ViewPager mViewPager;

    private final HwSubTabWidget mSubTabWidget;

    private final List<Fragment> mFragments = new ArrayList<>();

    /**
     * Becomes the pager's adapter and page listener, and follows the widget's tab choices.
     */
    public HwSubTabFragmentPagerAdapter(FragmentActivity activity, ViewPager viewPager, HwSubTabWidget subTabWidget) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mViewPager = viewPager;
        mSubTabWidget = subTabWidget;
        mSubTabWidget.setPagerListener(new HwSubTabListener() {
            @Override
            public void onSubTabSelected(HwSubTab subTab, FragmentTransaction ft) {
                int position = subTab.getPosition();
                if (mViewPager.getCurrentItem() != position) {
                    mViewPager.setCurrentItem(position);
                }
            }

            @Override
            public void onSubTabReselected(HwSubTab subTab, FragmentTransaction ft) {
            }

            @Override
            public void onSubTabUnselected(HwSubTab subTab, FragmentTransaction ft) {
            }
        });
        mViewPager.setAdapter(this);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * Adds a tab to the widget and its fragment as the next page.
     *
     * @param subTab the tab, made by the widget's newSubTab
     * @param fragment the page shown for the tab
     * @param args arguments given to the fragment, if not null
     * @param setSelected whether the tab is chosen at once
     */
    public void addSubTab(HwSubTab subTab, Fragment fragment, Bundle args, boolean setSelected) {
        if (args != null && fragment != null) {
            fragment.setArguments(args);
        }
        mFragments.add(fragment);
        notifyDataSetChanged();
        mSubTabWidget.addSubTab(subTab, setSelected);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Selects the tab of the page the pager turned to.
     */
    @Override
    public void onPageSelected(int position) {
        mSubTabWidget.setSubTabSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
