/*
 * Shows app usage statistics for a single day by reusing the shared usage-stat fragment with its
 * week flag turned off; newInstance attaches an empty argument bundle.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.parentcontrol.parent.tools.Logger;

public class UsageStatDayFragment extends BaseUsageStatFragment {
    private static final String TAG = "UsageStatDayFragment";

    public static UsageStatDayFragment newInstance() {
        UsageStatDayFragment fragment = new UsageStatDayFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        Logger.info(TAG, "create new instance");
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is set before the base class's onCreateView runs, so that view is built for the
        // day range.
        setIsWeek(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
