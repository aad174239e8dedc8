/*
 * Requests that a student be bound, carrying the student ID, the student's virtual device ID and a
 * target role as Gson-mapped strings on top of the BaseRequestPdu fields. ReplyUnbindPdu extends
 * this class and reuses its masked view.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 绑定学生
 *
 */
public class BindStudentPdu extends BaseRequestPdu {
    /**
     * 学生ID
     */
    @Expose
    @SerializedName("studentId")
    private String mStudentId;

    /**
     * 学生虚拟设备ID
     */
    @Expose
    @SerializedName("studentVirtualDevId")
    private String mStudentVirtualDevId;

    /**
     * 目标角色
     */
    @Expose
    @SerializedName("targetUserRole")
    private String mTargetUserRole;

    public String getStudentId() {
        return mStudentId;
    }

    public String getStudentVirtualDevId() {
        return mStudentVirtualDevId;
    }

    public String getTargetUserRole() {
        return mTargetUserRole;
    }

    public void setStudentId(String studentId) {
        this.mStudentId = studentId;
    }

    public void setStudentVirtualDevId(String studentVirtualDevId) {
        this.mStudentVirtualDevId = studentVirtualDevId;
    }

    public void setTargetUserRole(String targetUserRole) {
        this.mTargetUserRole = targetUserRole;
    }

    /**
     * 将信息转换为脱敏信息
     *
     * @return 转换好的字符串
     */
    @Override
    public String toDataMaskString() {
        // Adds only the student ID to the inherited masked string, after a comma. The virtual
        // device ID and the target role never appear in this log text.
        StringBuilder sbData = new StringBuilder(super.toDataMaskString())
                .append(",")
                .append("studentId:")
                .append(mStudentId);
        return sbData.toString();
    }

    @Override
    public String toString() {
        // Drops every inherited field and prints only studentId, so this view does not build on
        // the masked one; for example it gives studentId: s1.
        StringBuilder sbData = new StringBuilder("studentId: ").append(mStudentId);
        return sbData.toString();
    }
}
