/*
 * Mutable event object holding an unused-alert rule for one family user: its duration, its status
 * and the family user id, all set by the constructor and each replaceable afterwards through its
 * own setter.
 */
package com.huawei.parentcontrol.parent.eventmanager;

public class UnusedAlertRuleEvent extends BaseEvent {
    private String mFamilyUserId;
    private int mUnusedAlertStatus;
    private int mUnusedAlertDuration;

    /**
     * Arguments come in the order duration, status, then user id, which is not the order in which
     * the fields are declared.
     */
    public UnusedAlertRuleEvent(int unusedAlertDuration, int unusedAlertStatus, String familyUserId) {
        mUnusedAlertDuration = unusedAlertDuration;
        mUnusedAlertStatus = unusedAlertStatus;
        mFamilyUserId = familyUserId;
    }

    public String getFamilyUserId() {
        return mFamilyUserId;
    }

    public int getUnusedAlertDuration() {
        return mUnusedAlertDuration;
    }

    public int getUnusedAlertStatus() {
        return mUnusedAlertStatus;
    }

    public void setFamilyUserId(String familyUserId) {
        mFamilyUserId = familyUserId;
    }

    public void setUnusedAlertDuration(int unusedAlertDuration) {
        mUnusedAlertDuration = unusedAlertDuration;
    }

    public void setUnusedAlertStatus(int unusedAlertStatus) {
        mUnusedAlertStatus = unusedAlertStatus;
    }
}
