/*
 * Maps one row of the switch_info table, keyed by parent, student, device and switch type, with
 * the chosen option kept as a String. Fields are bound to columns by @Column, and rows come either
 * from the empty constructor with setters or from the full constructor.
 */
package com.huawei.parentcontrol.parent.data;

import com.huawei.parentcontrol.parent.data.database.helper.Column;
import com.huawei.parentcontrol.parent.data.database.helper.Table;

/**
 * 开关信息表: 每个家长、孩子和开关类型保存一个选项
 */
@Table("switch_info")
public class SwitchInfoTable {
    @Column("parentId")
    private String mParentId;

    @Column("studentId")
    private String mStudentId;

    @Column("deviceId")
    private String mDeviceId;

    @Column("switchType")
    private String mSwitchType;

    /**
     * The option is stored as plain text; nothing in this class limits it to particular values.
     */
    @Column("switchOption")
    private String mSwitchOption;

    public SwitchInfoTable() {
    }

    /**
     * Arguments run in field order with the option last; every value is a String, so a swapped
     * pair still compiles.
     */
    public SwitchInfoTable(String parentId, String studentId, String deviceId, String switchType,
        String switchOption) {
        mParentId = parentId;
        mStudentId = studentId;
        mDeviceId = deviceId;
        mSwitchType = switchType;
        mSwitchOption = switchOption;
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

    public String getSwitchType() {
        return mSwitchType;
    }

    public void setSwitchType(String switchType) {
        mSwitchType = switchType;
    }

    public String getSwitchOption() {
        return mSwitchOption;
    }

    public void setSwitchOption(String switchOption) {
        mSwitchOption = switchOption;
    }
}
