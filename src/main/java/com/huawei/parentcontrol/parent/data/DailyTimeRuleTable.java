/*
 * Maps rows of the time_rules database table: each @Column field is bound to the named column, and
 * the public constants supply those column names to queries elsewhere. The DailyTimeRule
 * constructor copies only the rule name, days and total time, so the id and the parent, device and
 * student ids must be set through the setters to complete a row. Implementing BaseColumns also
 * brings in the _ID and _COUNT constants, which are separate from COLUMN_ID.
 */
package com.huawei.parentcontrol.parent.data;

import android.provider.BaseColumns;

import com.huawei.parentcontrol.parent.data.database.helper.Column;
import com.huawei.parentcontrol.parent.data.database.helper.Table;

/**
 * 时间规则model
 *
 */
@Table(DailyTimeRuleTable.TABLE_NAME)
public class DailyTimeRuleTable implements BaseColumns {
    /**
     * Maximum number could rule could be added
     */
    public static final int MAX_RULE_COUNT = 7;

    public static final String TABLE_NAME = "time_rules";

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_PARENT_ID = "parent_id";

    public static final String COLUMN_DEVICE_ID = "device_id";

    public static final String COLUMN_STUDENT_ID = "student_id";

    public static final String COLUMN_RULE_NAME = "rule_name";

    public static final String COLUMN_TOTAL_TIME = "total_time";

    public static final String COLUMN_DAYS = "days";

    @Column(COLUMN_ID)
    private int mId;

    @Column(COLUMN_PARENT_ID)
    private String mParentId;

    @Column(COLUMN_DEVICE_ID)
    private String mDeviceId;

    @Column(COLUMN_STUDENT_ID)
    private String mStudentId;

    @Column(COLUMN_RULE_NAME)
    private String mRuleName;

    @Column(COLUMN_TOTAL_TIME)
    private int mTotalTime;

    @Column(COLUMN_DAYS)
    private String mDays;

    public String getDays() {
        return mDays;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public int getId() {
        return mId;
    }

    public String getParentId() {
        return mParentId;
    }

    public String getRuleName() {
        return mRuleName;
    }

    public String getStudentId() {
        return mStudentId;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    public void setDays(String days) {
        mDays = days;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public void setRuleName(String ruleName) {
        mRuleName = ruleName;
    }

    public void setStudentId(String studentId) {
        mStudentId = studentId;
    }

    public void setTotalTime(int totalTime) {
        mTotalTime = totalTime;
    }

    /**
     * Days are stored in the same comma-separated form DailyTimeRule keeps, such as "1,2,3,4,5". A
     * null rule leaves every field at its Java default.
     */
    public DailyTimeRuleTable(DailyTimeRule timeRule) {
        if (timeRule != null) {
            mRuleName = timeRule.getRuleName();
            mDays = timeRule.getDays();
            mTotalTime = timeRule.getTotalTime();
        }
    }

    /**
     * Leaves every field at its Java default, 0 or null, for the setters to fill.
     */
    public DailyTimeRuleTable() {

    }
}
