/*
 * Reports the number of groups to the analytics reporter each time the app list adapter signals a
 * count change, using the fragment's current activity as the reporting context. The count goes
 * into a default map under the key groupCount.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.ui.adapter.recycler.AppListAdapter;

import java.util.Map;

public final class AppLimitCountListener implements AppListAdapter.CountChangedListener {
    public final ContractAppLimitFragment fragment;

    public AppLimitCountListener(ContractAppLimitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCountChanged(int i) {
        // 上报分组数量
        Map<String, String> map = ReporterUtils.createDefaultMap();
        // The map holds only strings, so a count of 3 is stored as "3".
        map.put("groupCount", String.valueOf(i));
        ReporterUtils.report(fragment.getActivity(), 166, map);
    }
}
