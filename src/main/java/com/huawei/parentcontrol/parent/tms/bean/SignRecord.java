/*
 * Holds one agreement-sign row and names the sign_record table and its columns, which
 * SignRecordDbUtil uses to build the schema, the ContentValues and the query projection.
 * fromCursor fills every field from the current cursor row and reads the 1/0 flag columns back as
 * booleans. fromSignInfo copies only the branch id, agree flag, country, language and agreement
 * type from a SignInfo, leaving the id, user id, versions and times as they were. The class is
 * Serializable with a fixed serialVersionUID.
 */
package com.huawei.parentcontrol.parent.tms.bean;

import android.database.Cursor;

import com.huawei.parentcontrol.parent.tms.request.SignInfo;

import java.io.Serializable;

/**
 * SignRecord
 * <p>
 * 用户签署协议数据库
 */
public class SignRecord implements Serializable {
    private static final long serialVersionUID = 4350375414591043189L;

    public static final String TABLE_NAME = "sign_record";

    public static final String ID = "id";

    public static final String USER_ID = "user_id";

    public static final String AGR_TYPE = "agr_type";

    public static final String COUNTRY = "country";

    public static final String LANGUAGE = "language";

    public static final String VERSION = "version";

    public static final String SIGN_TIME = "sign_time";

    public static final String IS_AGREE = "is_agree";

    public static final String LATEST_VERSION = "latest_version";

    public static final String NEED_SIGN = "need_sign";

    public static final String UPLOAD_RESULT = "upload_result";

    public static final String UPDATE_TIME = "update_time";

    public static final String BRANCH_ID = "branch_id";

    /**
     * Row primary key; it stays 0 until set or read by fromCursor, and SignRecordDbUtil.update
     * uses it to choose the row to overwrite.
     */
    private long id;

    /**
     * Starts empty rather than null, but setUserId and fromCursor can still store null, since
     * user_id is a nullable column.
     */
    private String userId = "";

    private int agrType;

    private String country;

    private String language;

    private long version;

    private long signTime;

    private boolean isAgree;

    private long latestVersion;

    private boolean needSign;

    private boolean uploadResult;

    private long updateTime;

    private int branchId;

    /**
     * fromCursor
     *
     * @param cursor Cursor
     */
    public void fromCursor(Cursor cursor) {
        // A null cursor leaves every field unchanged.
        if (cursor == null) {
            return;
        }
        // The cursor must already sit on a row and include every column read below, as the
        // sColumns projection in SignRecordDbUtil does.
        setId(cursor.getLong(cursor.getColumnIndex(ID)));
        setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
        setAgrType(cursor.getInt(cursor.getColumnIndex(AGR_TYPE)));
        setCountry(cursor.getString(cursor.getColumnIndex(COUNTRY)));
        setLanguage(cursor.getString(cursor.getColumnIndex(LANGUAGE)));
        setVersion(cursor.getLong(cursor.getColumnIndex(VERSION)));
        setSignTime(cursor.getLong(cursor.getColumnIndex(SIGN_TIME)));
        // Flags are stored as 1 or 0, so any non-zero value reads as true.
        setAgree(cursor.getShort(cursor.getColumnIndex(IS_AGREE)) != 0);
        setLatestVersion(cursor.getLong(cursor.getColumnIndex(LATEST_VERSION)));
        setNeedSign(cursor.getShort(cursor.getColumnIndex(NEED_SIGN)) != 0);
        setUploadResult(cursor.getShort(cursor.getColumnIndex(UPLOAD_RESULT)) != 0);
        setUpdateTime(cursor.getLong(cursor.getColumnIndex(UPDATE_TIME)));
        // branch_id is read with getInt, matching the int the insert and update paths write.
        setBranchId(cursor.getInt(cursor.getColumnIndex(BRANCH_ID)));
    }

    /**
     * fromSignInfo
     *
     * @param signInfo SignInfo
     */
    public void fromSignInfo(SignInfo signInfo) {
        // A null SignInfo leaves the record unchanged.
        if (signInfo == null) {
            return;
        }
        // Other fields keep their current values, so a fresh record still has 0 for its versions
        // and times and an empty user id.
        setBranchId(signInfo.getBranchId());
        setAgree(signInfo.isAgree());
        setCountry(signInfo.getCountry());
        setLanguage(signInfo.getLanguage());
        setAgrType(signInfo.getAgrType());
    }

    public int getAgrType() {
        return agrType;
    }

    public int getBranchId() {
        return branchId;
    }

    public String getCountry() {
        return country;
    }

    /**
     * getId
     *
     * @return long id
     */
    public long getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public long getLatestVersion() {
        return latestVersion;
    }

    public long getSignTime() {
        return signTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public long getVersion() {
        return version;
    }

    public boolean isAgree() {
        return isAgree;
    }

    public boolean isNeedSign() {
        return needSign;
    }

    public boolean isUploadResult() {
        return uploadResult;
    }

    public void setAgrType(int agrType) {
        this.agrType = agrType;
    }

    public void setAgree(boolean agree) {
        isAgree = agree;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * setId
     *
     * @param id long
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLatestVersion(long latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setNeedSign(boolean needSign) {
        this.needSign = needSign;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUploadResult(boolean uploadResult) {
        this.uploadResult = uploadResult;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints every field, including the user id, country and language; null strings appear as
        // null.
        final StringBuilder sb = new StringBuilder("SignRecord{");
        sb.append("id=").append(id);
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", agrType=").append(agrType);
        sb.append(", country='").append(country).append('\'');
        sb.append(", language='").append(language).append('\'');
        sb.append(", version=").append(version);
        sb.append(", signTime=").append(signTime);
        sb.append(", isAgree=").append(isAgree);
        sb.append(", latestVersion=").append(latestVersion);
        sb.append(", needSign=").append(needSign);
        sb.append(", uploadResult=").append(uploadResult);
        sb.append(", updateTime=").append(updateTime);
        sb.append(", branchId=").append(branchId);
        sb.append('}');
        return sb.toString();
    }
}
