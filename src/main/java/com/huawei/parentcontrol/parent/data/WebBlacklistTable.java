/*
 * Maps a web_blacklist row: parent id, student id, domain and creation time carry @Column, while
 * the id and device id have no annotation and can only be set. The three-argument constructor
 * leaves id, device id and creation time unset, so they stay 0 or null until their setters run.
 */
package com.huawei.parentcontrol.parent.data;

import com.huawei.parentcontrol.parent.data.database.helper.Column;
import com.huawei.parentcontrol.parent.data.database.helper.Table;

/**
 * 网站黑名单表; id自增, createTime取插入时的日期
 */
@Table("web_blacklist")
public class WebBlacklistTable {
    private int mId;

    @Column("parentId")
    private String mParentId;

    @Column("studentId")
    private String mStudentId;

    private String mDeviceId;

    @Column("domain")
    private String mDomain;

    @Column("createTime")
    private String mCreateTime;

    public WebBlacklistTable() {
    }

    public WebBlacklistTable(String parentId, String studentId, String domain) {
        mParentId = parentId;
        mStudentId = studentId;
        mDomain = domain;
    }

    public void setId(int id) {
        mId = id;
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

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getDomain() {
        return mDomain;
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }
}
