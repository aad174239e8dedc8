/*
 * Maps one row of the strategy_result table: the parent, student and device a strategy type
 * belongs to, plus an int counter, bound to columns through the @Column annotations of the
 * database helper package. The empty constructor and the setters fill a row field by field, and
 * the five-argument constructor builds a complete row in one step.
 */
package com.huawei.parentcontrol.parent.data;

import com.huawei.parentcontrol.parent.data.database.helper.Column;
import com.huawei.parentcontrol.parent.data.database.helper.Table;

/**
 * 策略上传状态表: 记录每种策略待重新上传的次数
 */
@Table("strategy_result")
public class StrategyStateTable {
    @Column("parentId")
    private String mParentId;

    @Column("studentId")
    private String mStudentId;

    @Column("deviceId")
    private String mDeviceId;

    @Column("strategyType")
    private String mStrategyType;

    /**
     * The wait-upload count is kept in the saveResult column.
     */
    @Column(value = "saveResult", methodName = "getWaitUploadCount")
    private int mWaitUploadCount;

    public StrategyStateTable() {
    }

    /**
     * Arguments follow the field order; the four keys are all Strings, so swapping two of them
     * still compiles and goes unnoticed.
     */
    public StrategyStateTable(String parentId, String studentId, String deviceId, String strategyType,
        int waitUploadCount) {
        mParentId = parentId;
        mStudentId = studentId;
        mDeviceId = deviceId;
        mStrategyType = strategyType;
        mWaitUploadCount = waitUploadCount;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public String getStudentId() {
        return mStudentId;
    }

    public void setStudentId(String studentId) {
        mStudentId = studentId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getStrategyType() {
        return mStrategyType;
    }

    public void setStrategyType(String strategyType) {
        mStrategyType = strategyType;
    }

    /**
     * The saveResult column's annotation names this getter by string, so renaming it without
     * changing that string leaves the annotation naming a method that does not exist.
     */
    public int getWaitUploadCount() {
        return mWaitUploadCount;
    }

    public void setWaitUploadCount(int waitUploadCount) {
        mWaitUploadCount = waitUploadCount;
    }
}
