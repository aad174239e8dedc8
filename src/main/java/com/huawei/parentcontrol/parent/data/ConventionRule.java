/*
 * Plain holder for one rule set tied to a parent uid: the daily available-time rules, the
 * deactivation-time rules, the restricted app list and a creation time. Setters keep the list
 * reference they are given and getters return that same reference, so changes made through either
 * side show up in this object. toString builds a single-line summary of all five fields.
 */
package com.huawei.parentcontrol.parent.data;

import common.text.builder.util.LogFormatter;

import java.util.List;

public class ConventionRule {
    private List<DailyTimeRule> availableTimeList;
    private long createTime;
    private List<DeactivationTimeRule> deactivationTimeList;
    private String parentUid;
    private List<String> restrictAppList;

    public List<DailyTimeRule> getAvailableTimeList() {
        return this.availableTimeList;
    }

    public void setAvailableTimeList(List<DailyTimeRule> availableTimeList) {
        this.availableTimeList = availableTimeList;
    }

    public List<DeactivationTimeRule> getDeactivationTimeList() {
        return this.deactivationTimeList;
    }

    public void setDeactivationTimeList(List<DeactivationTimeRule> deactivationTimeList) {
        this.deactivationTimeList = deactivationTimeList;
    }

    public List<String> getRestrictAppList() {
        return this.restrictAppList;
    }

    public void setRestrictAppList(List<String> restrictAppList) {
        this.restrictAppList = restrictAppList;
    }

    public String getParentUid() {
        return this.parentUid;
    }

    public void setParentUid(String parentUid) {
        this.parentUid = parentUid;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Lists are printed through their own toString, and a null list prints as "null". The parent
     * uid is passed to LogFormatter.appendQuoted together with the quote character and the ",
     * createTime=" label that follows it, and then the time is appended.
     */
    public String toString() {
        StringBuilder sb = LogFormatter.startBuilder("ConventionRule{");
        sb.append("availableTimeList=");
        sb.append(this.availableTimeList);
        sb.append(", deactivationTimeList=");
        sb.append(this.deactivationTimeList);
        sb.append(", restrictAppList=");
        sb.append(this.restrictAppList);
        sb.append(", parentUid='");
        LogFormatter.appendQuoted(sb, this.parentUid, '\'', ", createTime=");
        sb.append(this.createTime);
        sb.append('}');
        return sb.toString();
    }
}
