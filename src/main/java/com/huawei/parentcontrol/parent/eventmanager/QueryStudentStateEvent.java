/*
 * Event reporting, for one child user ID, whether the usage permission is granted; both values
 * come from the constructor and have setters.
 */
package com.huawei.parentcontrol.parent.eventmanager;

/**
 * 查询学生状态事件
 */
public class QueryStudentStateEvent extends BaseEvent {
    // 孩子ID
    private String mUsrId;
    // 孩子是否开启相关权限
    private boolean mIsUsagePermissionAccess;

    public QueryStudentStateEvent(String usrId, boolean isUsagePermissionAccess) {
        this.mUsrId = usrId;
        this.mIsUsagePermissionAccess = isUsagePermissionAccess;
    }

    public String getUsrId() {
        return mUsrId;
    }

    public boolean isUsagePermissionAccess() {
        return mIsUsagePermissionAccess;
    }

    public void setUsagePermissionAccess(boolean usagePermissionAccess) {
        mIsUsagePermissionAccess = usagePermissionAccess;
    }

    public void setUsrId(String usrId) {
        mUsrId = usrId;
    }
}
