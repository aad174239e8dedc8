/*
 * Shows one child's apps ranked by usage for either today or the week, taken from an
 * AppUsageEvent. setPageType picks the period and should come before setData, which stores the
 * event, maps the period to button code 0 (today) or 2 (week) and calls refreshData. refreshData
 * pulls the matching app list, builds a new AppStatAdapter for it and switches between the list
 * and the empty view.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.parentcontrol.parent.data.AppUsageInfo;
import com.huawei.parentcontrol.parent.eventmanager.AppUsageEvent;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.ui.adapter.AppStatAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个孩子使用情况-排行榜
 *
 */
public class AppUsageRankFragment extends BaseAppUsageFragment {
    /**
     * 今日
     */
    public static final int APP_USAGE_TODAY = 100;

    /**
     * 本周
     */
    public static final int APP_USAGE_WEEK = 101;

    private static final String TAG = "AppUsageRankFragment";

    private AppUsageEvent mAppUsageEvent;

    private List<AppUsageInfo> mAppUsageInfoList = new ArrayList<>();

    private int mPageType;

    /**
     * Code 0 reads today's list and code 2 the week's list. A missing event or sub-event gives a
     * new empty list, so this method never returns null itself.
     */
    private List<AppUsageInfo> getListByButtonCode(int code) {
        if (mAppUsageEvent == null) {
            Logger.error(TAG, "getListByButtonCode -> find null event");
            return new ArrayList<>();
        }
        switch (code) {
            case 0:
                if (mAppUsageEvent.getTodayEvent() != null) {
                    return mAppUsageEvent.getTodayEvent().getAppList();
                }
                break;
            case 2:
                if (mAppUsageEvent.getWeekEvent() != null) {
                    return mAppUsageEvent.getWeekEvent().getAppList();
                }
                break;
            default:
                Logger.error(TAG, "get unknown code");
        }
        return new ArrayList<>();
    }

    /**
     * newInstance
     *
     * @return AppUsageRankFragment
     */
    public static AppUsageRankFragment newInstance() {
        // Created with an empty argument Bundle; the page type is supplied later through
        // setPageType.
        AppUsageRankFragment fragment = new AppUsageRankFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        Logger.info(TAG, "create new instance");
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class left no context, the view is returned without an adapter.
        if (context == null) {
            return view;
        }
        if (mAppUsageInfoList == null) {
            mAppUsageInfoList = new ArrayList<>();
        }

        setAdapter(new AppStatAdapter(context, mAppUsageInfoList));
        return view;
    }

    @Override
    public void refreshData(int code, int day) {
        if (context == null) {
            return;
        }
        if (code == 0) {
            mAppUsageInfoList = getListByButtonCode(0);
            setAdapter(new AppStatAdapter(context, mAppUsageInfoList));
        } else if (code == 1) {
            mAppUsageInfoList = getListByButtonCode(1);
            setAdapter(new AppStatAdapter(context, mAppUsageInfoList));
        } else if (code == 2) {
            mAppUsageInfoList = getListByButtonCode(2);
            setAdapter(new AppStatAdapter(context, mAppUsageInfoList));
        } else {
            Logger.error(TAG, "refreshData -> get illegal button state");
        }
        // A non-empty list shows the rows. An empty or null list shows the empty view and passes
        // day through; the list case passes 0.
        if ((mAppUsageInfoList != null) && (!mAppUsageInfoList.isEmpty())) {
            Logger.debug(TAG, "refreshData -> show list data");
            showEmptyOrListData(false, 0);
        } else {
            Logger.debug(TAG, "refreshData -> show empty view");
            showEmptyOrListData(true, day);
        }
    }

    /**
     * refresh the data showed
     *
     * @param usageEvent
     *            event
     */
    public void setData(AppUsageEvent usageEvent) {
        Logger.debug(TAG, "setData -> get event");
        mAppUsageEvent = usageEvent;
        // If mPageType is neither constant (for example 0 when setPageType was never called),
        // buttonState keeps its previous value.
        if (mPageType == APP_USAGE_TODAY) {
            buttonState = 0;
        }
        if (mPageType == APP_USAGE_WEEK) {
            buttonState = 2;
        }
        refreshButtonCheckState();
        refreshData(buttonState, 0);
    }

    /**
     * set page type
     *
     * @param type
     *            page type
     */
    public void setPageType(int type) {
        mPageType = type;
    }
}
