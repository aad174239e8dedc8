/*
 * Usage-trace page for a single child: newInstance creates it with an empty argument Bundle, and
 * view creation is left entirely to BaseAppUsageFragment.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 单个孩子使用情况-使用轨迹
 *
 */

public class AppUsageTraceFragment extends BaseAppUsageFragment {
    private static final String TAG = "AppUsageTraceFragment";

    /**
     * newInstance
     *
     * @return AppUsageTraceFragment
     */
    public static AppUsageTraceFragment newInstance() {
        AppUsageTraceFragment fragment = new AppUsageTraceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        Logger.info(TAG, "create new instance");
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void refreshData(int code, int day) {
    }
}
