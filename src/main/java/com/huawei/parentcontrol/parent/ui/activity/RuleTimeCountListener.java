/*
 * Reports the new rule count as event 145 whenever RuleTimeAdapter signals a count change, using
 * the RuleTimeActivity passed in as the reporting context.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.ui.adapter.RuleTimeAdapter;

import java.util.Map;

public final class RuleTimeCountListener implements RuleTimeAdapter.CountChangedListener {
    public final RuleTimeActivity ruleTimeActivity;

    public RuleTimeCountListener(RuleTimeActivity ruleTimeActivity) {
        this.ruleTimeActivity = ruleTimeActivity;
    }

    @Override // com.huawei.parentcontrol.parent.ui.adapter.RuleTimeAdapter.CountChangedListener
    public final void onCountChanged(int i) {
        RuleTimeActivity activity = this.ruleTimeActivity;
        Map<String, String> map = ReporterUtils.createDefaultMap();
        // The count is added as a string under "ruleCount" to the default report map.
        map.put("ruleCount", String.valueOf(i));
        ReporterUtils.report(activity, 145, map);
    }
}
