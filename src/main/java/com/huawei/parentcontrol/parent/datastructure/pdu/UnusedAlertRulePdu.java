/*
 * Strategy payload for the unused-phone alert rule. It fixes the type to "unusedAlert" and fills
 * the inherited parent, child and device IDs when the rule is set.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import common.util.text.helper.LogFormatter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.datastructure.UnusedAlertRule;

/**
 * 手机不用告警策略pdu
 */
public class UnusedAlertRulePdu extends StrategyPdu {
    @Expose
    @SerializedName("unusedAlert")
    private UnusedAlertRule mUnusedAlertRule;

    public UnusedAlertRulePdu() {
        super();
        // Gives every instance the "unusedAlert" type without a setter.
        mStrategyType = "unusedAlert";
    }

    public UnusedAlertRule getUnusedAlertRule() {
        return mUnusedAlertRule;
    }

    public void setUnusedAlertRule(UnusedAlertRule mUnusedAlertRule) {
        this.mUnusedAlertRule = mUnusedAlertRule;
        // Copies the IDs from the rule. A null rule leaves the earlier IDs unchanged.
        initBaseInfo(mUnusedAlertRule);
    }

    @Override
    public String toString() {
        // Produces "UnusedAlertRulePdu{UnusedAlertRule=...}", with the rule's own text inside the
        // braces.
        return LogFormatter.newBuilder("UnusedAlertRulePdu{UnusedAlertRule=")
                .append(mUnusedAlertRule)
                .append('}').toString();
    }
}
