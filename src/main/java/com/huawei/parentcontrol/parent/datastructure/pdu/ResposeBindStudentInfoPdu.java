/*
 * Holds the reply listing bound children. The "users" array is mapped to StudentInfo objects.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.datastructure.StudentInfo;

import java.util.List;

/**
 * 获取绑定孩子相关信息
 */
public class ResposeBindStudentInfoPdu extends BaseResponsePdu {
    /**
     * Null when the reply has no "users" key, so callers must check before iterating.
     */
    @Expose
    @SerializedName("users")
    private List<StudentInfo> mStudentInfoList;

    public List<StudentInfo> getStudentInfoList() {
        return mStudentInfoList;
    }

    public void setStudentInfoList(List<StudentInfo> studentInfoList) {
        mStudentInfoList = studentInfoList;
    }
}
