/*
 * Shows app usage statistics in two tabbed pages: one for today and one for the last seven days.
 * Each page is a fragment held in a ViewPager. initView builds the pager adapter and both tabs,
 * and onResume asks the presenter to load data. Results come back through setData, which sends
 * each event to the matching fragment by its data type. Tapping a tab moves the pager, and every
 * page change sends a usage report.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import common.support.log.format.LogFormatter;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.eventbus.EventBusPresenter;
import com.huawei.parentcontrol.parent.eventmanager.UsageStatEvent;
import com.huawei.parentcontrol.parent.presenter.UsageStatPresenter;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.ui.fragment.UsageStatDayFragment;
import com.huawei.parentcontrol.parent.ui.fragment.UsageStatWeekFragment;
import com.huawei.parentcontrol.parent.view.IUsageStatView;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

/**
 * Activity class of the app usage statistics data interface
 */
public class UsageStatActivity extends BaseActivity implements IUsageStatView, HwSubTabListener {
    /**
     * Today's usage page
     */
    public static final int USAGE_TODAY_PAGE = 1;

    /**
     * Past usage page from last week
     */
    public static final int USAGE_WEEKS_PAGE = 7;

    /**
     * Tag of class UsageStatActivity
     */
    private static final String TAG = "UsageStatActivity";

    /**
     * Assigned only in onCreatePresenter, but onResume calls into it, so that hook must have run
     * before the first resume.
     */
    private UsageStatPresenter mPresenter;

    private ViewPager mViewPager;

    private HwSubTabWidget mSubTabWidget;

    private HwSubTabFragmentPagerAdapter mAdapter;

    /**
     * Created on first use by makeAppStatPageView and then reused. While it is still null, setData
     * logs an error and drops day events.
     */
    private UsageStatDayFragment mUsageStatDayFragment = null;

    private UsageStatWeekFragment mUsageStatWeekFragment = null;

    @SuppressWarnings("unused")
    private float mDeltaTime = 0;

    /**
     * Adds the today tab first, at position 0, as the initially selected tab, and the seven-day
     * tab second, at position 1. The position check in onPageSelected and the jump in
     * onSubTabSelected both rely on this order.
     */
    private void initFragments() {
        CommonUtils.clearCacheFragments(this);

        HwSubTab subTabOne = mSubTabWidget.newSubTab(getResources().getString(R.string.today), this, "tag");
        subTabOne.setSubTabId(R.id.app_stat_activity_subtab1);
        HwSubTab subTabTwo = mSubTabWidget.newSubTab(getResources().getString(R.string.last_seven_days), this, "tag");
        subTabTwo.setSubTabId(R.id.app_stat_activity_subtab2);
        mAdapter.addSubTab(subTabOne, makeAppStatPageView(USAGE_TODAY_PAGE), null, true);
        mAdapter.addSubTab(subTabTwo, makeAppStatPageView(USAGE_WEEKS_PAGE), null, false);
    }

    /**
     * Maps a page constant to its fragment and creates the fragment only on the first call. Later
     * calls return the same instance, which is the one setData feeds. Any other value is logged
     * and yields null.
     */
    private Fragment makeAppStatPageView(int statType) {
        Fragment fragment = null;
        switch (statType) {
            case USAGE_TODAY_PAGE:
                if (null == mUsageStatDayFragment) {
                    mUsageStatDayFragment = UsageStatDayFragment.newInstance();
                }
                fragment = mUsageStatDayFragment;
                break;
            case USAGE_WEEKS_PAGE:
                if (null == mUsageStatWeekFragment) {
                    mUsageStatWeekFragment = UsageStatWeekFragment.newInstance();
                }
                fragment = mUsageStatWeekFragment;
                break;
            default:
                LogFormatter.logWithValue("invalid fragment, statType is", statType, TAG);
                break;
        }

        return fragment;
    }

    /**
     * Init the activity view.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_usage_stat);
        mViewPager = findViewById(R.id.usage_stat_viewpager);
        mSubTabWidget = findViewById(R.id.sub_tab_widget_title);
        // Overrides page selection so that each page change, whether by swipe or by tab, sends a
        // report once the base adapter has handled it. Position 0 and any other position send
        // different report codes.
        mAdapter = new HwSubTabFragmentPagerAdapter(this, mViewPager, mSubTabWidget) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // report which tab (day or week) was selected
                if (position == 0) {
                    ReporterUtils.report(UsageStatActivity.this, 122);
                } else {
                    ReporterUtils.report(UsageStatActivity.this, 123);
                }
            }
        };
        // Must come after the adapter is built, because initFragments adds the tabs to it.
        initFragments();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReporterUtils.report(296);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReporterUtils.report(this, 121);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the statistics each time the activity comes back to the foreground, not only on
        // first start.
        mPresenter.loadData();
    }

    @Override
    public void onSubTabSelected(HwSubTab subTab, FragmentTransaction ft) {
        Logger.debug(TAG, "onSubTabSelected SubTab ->> " + subTab);
        // Keeps the pager in step with the tab bar. A null tab is ignored.
        if (subTab != null) {
            int pos = subTab.getPosition();
            mViewPager.setCurrentItem(pos);
        }
    }

    @Override
    public void onSubTabReselected(HwSubTab subTab, FragmentTransaction ft) {
    }

    @Override
    public void onSubTabUnselected(HwSubTab subTab, FragmentTransaction ft) {
    }

    @Override
    public void setData(UsageStatEvent event) {
        Logger.info(TAG, "setData -> set UsageStatActivity data");
        if (event == null) {
            Logger.error(TAG, "setData -> get null data");
            return;
        }
        // The event's data type uses the same values as the page constants: 1 goes to the day
        // fragment and 7 to the week fragment. Any other type is logged and dropped.
        int type = event.getDataType();
        switch (type) {
            case USAGE_TODAY_PAGE:
                if (mUsageStatDayFragment == null) {
                    Logger.error(TAG, "setData -> get null day fragment");
                    return;
                }
                Logger.debug(TAG, "setData -> get day data: " + event);
                mUsageStatDayFragment.setData(event);
                break;
            case USAGE_WEEKS_PAGE:
                if (mUsageStatWeekFragment == null) {
                    Logger.error(TAG, "setData -> get null week fragment");
                    return;
                }
                Logger.debug(TAG, "setData -> get week data: " + event);
                mUsageStatWeekFragment.setData(event);
                break;
            default:
                Logger.error(TAG, "setData -> get unknown data type");
                break;
        }
    }

    @Override
    protected EventBusPresenter onCreatePresenter() {
        mPresenter = new UsageStatPresenter(this, this);
        return mPresenter;
    }
}
