/*
 * Maps one row of the unused_alert_rules table: two int settings, a duration and a status, plus
 * the parent, family user and device ids they apply to. Each @Column here names both the
 * snake_case column and the getter that reads it, so a getter rename must be matched in its
 * annotation. Rows are filled only through the empty constructor and the setters.
 */
package com.huawei.parentcontrol.parent.data;

import com.huawei.parentcontrol.parent.data.database.helper.Column;
import com.huawei.parentcontrol.parent.data.database.helper.Table;

/**
 * 长时间未使用手机提醒规则表
 */
@Table("unused_alert_rules")
public class UnusedAlertTable {
    /**
     * Both int settings stay 0 until their setters run.
     */
    @Column(value = "unused_duration", methodName = "getUnusedDuration")
    private int mUnusedDuration;

    @Column(value = "unused_alert_status", methodName = "getUnusedAlertStatus")
    private int mUnusedAlertStatus;

    @Column(value = "parent_id", methodName = "getParentId")
    private String mParentId;

    @Column(value = "family_user_id", methodName = "getFamilyUserId")
    private String mFamilyUserId;

    @Column(value = "device_id", methodName = "getDeviceId")
    private String mDeviceId;

    public UnusedAlertTable() {
    }

    public int getUnusedDuration() {
        return mUnusedDuration;
    }

    public void setUnusedDuration(int unusedDuration) {
        mUnusedDuration = unusedDuration;
    }

    public int getUnusedAlertStatus() {
        return mUnusedAlertStatus;
    }

    public void setUnusedAlertStatus(int unusedAlertStatus) {
        mUnusedAlertStatus = unusedAlertStatus;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public String getFamilyUserId() {
        return mFamilyUserId;
    }

    public void setFamilyUserId(String familyUserId) {
        mFamilyUserId = familyUserId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }
}
