/*
 * Shows the child's app-usage ranking on two sub-tabs, today and last seven days, each an
 * AppUsageRankFragment paged by a ViewPager. initView builds the pager adapter and both tabs.
 * Every onResume asks the presenter to load data. The presenter's results come back through
 * setData and notifyData, which pass them to both fragments. Tapping a tab moves the pager, and
 * each page change sends a report that depends on the page position.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.eventbus.EventBusPresenter;
import com.huawei.parentcontrol.parent.eventmanager.AppUsageEvent;
import com.huawei.parentcontrol.parent.presenter.AppUsagePresenter;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.ui.fragment.AppUsageRankFragment;
import com.huawei.parentcontrol.parent.view.IAppUsageView;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

/**
 * App Usage Activity
 *
 */
public class AppUsageActivity extends BaseActivity
    implements IAppUsageView, HwSubTabListener {
    /**
     * Pager position of the today tab; onPageSelected reports this position with 125 and every
     * other position with 126.
     */
    public static final int APP_USAGE_RANK_PAGE = 0;

    public static final int APP_USAGE_TRACE_PAGE = 1;

    private static final String TAG = "AppUsageActivity";

    private AppUsageRankFragment mTodayFragment = null;

    private AppUsageRankFragment mWeekFragment = null;

    private AppUsagePresenter mPresenter;

    private HwSubTabWidget mSubTabWidget;

    private ViewPager mViewPager;

    private HwSubTabFragmentPagerAdapter mAdapter;

    private void initFragments() {
        CommonUtils.clearCacheFragments(this);

        HwSubTab statTab = mSubTabWidget.newSubTab(
            getString(R.string.today), this, "tag");
        statTab.setSubTabId(R.id.app_stat_activity_subtab1);
        // statType 100 gives the cached today fragment from makeAppStatPageView; 101 below gives
        // the seven-day one.
        mAdapter.addSubTab(statTab, makeAppStatPageView(100), null, true);

        HwSubTab lastSevenDaysTab = mSubTabWidget.newSubTab(
            getString(R.string.last_seven_days), this, "tag");
        lastSevenDaysTab.setSubTabId(R.id.app_stat_activity_subtab2);
        mAdapter.addSubTab(lastSevenDaysTab, makeAppStatPageView(101),
            null, false);
    }

    /**
     * Creates each fragment lazily and caches it, so repeated calls with 100 or 101 return the
     * same instance. Any other value is logged and null is returned.
     */
    private Fragment makeAppStatPageView(int statType) {
        if (statType == 100) {
            if (mTodayFragment == null) {
                mTodayFragment = AppUsageRankFragment.newInstance();
                mTodayFragment.setPageType(statType);
            }
            return mTodayFragment;
        } else if (statType == 101) {
            if (mWeekFragment == null) {
                mWeekFragment = AppUsageRankFragment.newInstance();
                mWeekFragment.setPageType(statType);
            }
            return mWeekFragment;
        }
        Logger.error(TAG, "invalid fragment, statType is" + statType);
        return null;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_app_usage);
        mViewPager = (ViewPager) this.findViewById(R.id.app_usage_viewpager);
        mSubTabWidget = (HwSubTabWidget) this.findViewById(R.id.sub_tab_widget_title);
        mAdapter = new HwSubTabFragmentPagerAdapter(this, mViewPager, mSubTabWidget) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == APP_USAGE_RANK_PAGE) {
                    ReporterUtils.report(
                        AppUsageActivity.this,
                        125);
                } else {
                    ReporterUtils.report(
                        AppUsageActivity.this,
                        126);
                }
            }
        };
        initFragments();
    }

    @Override
    public void setData(AppUsageEvent appUsageEvent) {
        if (appUsageEvent == null) {
            Logger.error(TAG, "setData -> get null event");
            return;
        }
        final int dataType = appUsageEvent.getDataType();
        Logger.info(TAG, "set data event type code:" + dataType);
        // Only data type 0 is forwarded. The same event goes to both fragments; any other type is
        // dropped after logging.
        if (dataType == 0) {
            if (mTodayFragment != null) {
                mTodayFragment.setData(appUsageEvent);
            }
            if (mWeekFragment != null) {
                mWeekFragment.setData(appUsageEvent);
            }
        }
    }

    @Override
    public void notifyData(final int code) {
        // Posted to the UI thread, so the fragments are refreshed there whatever thread calls
        // notifyData.
        runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {
                        if (mTodayFragment != null) {
                            Logger.debug(TAG, "notifyData -> notify today app rank data");
                            mTodayFragment.notifyData();
                        }
                        if (mWeekFragment != null) {
                            Logger.debug(TAG, "notifyData -> notify week app rank data");
                            mWeekFragment.notifyData();
                        }
                    }
                }
            });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReporterUtils.report(297);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReporterUtils.report(this, 124);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected EventBusPresenter onCreatePresenter() {
        // Kept in a field because onResume calls loadData on it. It is null until this method has
        // run.
        mPresenter = new AppUsagePresenter(this);
        return mPresenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads usage data each time the screen comes back to the foreground.
        mPresenter.loadData();
    }

    @Override
    public void onSubTabReselected(HwSubTab hwSubTab, FragmentTransaction ft) {
    }

    @Override
    public void onSubTabSelected(HwSubTab hwSubTab, FragmentTransaction ft) {
        Logger.debug(TAG, "onSubTabSelected SubTab ->> " + hwSubTab);
        if (hwSubTab == null) {
            return;
        }
        // The tab's position is used directly as the pager index, so tab order must match the
        // order in which initFragments adds the pages.
        int position = hwSubTab.getPosition();
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onSubTabUnselected(HwSubTab hwSubTab, FragmentTransaction ft) {
    }

}
