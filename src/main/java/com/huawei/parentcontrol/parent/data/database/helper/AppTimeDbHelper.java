/*
 * Maps AppTime records to and from rows of the app_time table for the generic BaseDbHelper, which
 * calls the insert, update and cursor hooks defined below. One shared instance is created lazily.
 * Each getInstance call re-reads the parent and student ids from AccountLoginClient before
 * returning it, so those fields follow the current login. Rows are written with every column
 * except _id and read back column by column by name.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.AppTime;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * app use time Db helper
 *
 */
public class AppTimeDbHelper extends BaseDbHelper<AppTime> {
    /**
     * CREATE_SQL
     */
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS app_time"
        + " (_id "
        + " INTEGER PRIMARY KEY,"
        + "studentId TEXT,"
        + "deviceId TEXT,"
        + "package_name TEXT,"
        + "usage_date TIMESTAMP NOT NULL DEFAULT (date('now','localtime')) ,"
        + "time_usage INTEGER,"
        + "day TEXT,"
        + "time_total INTEGER,"
        + "status INTEGER,"
        + "type INTEGER NOT NULL DEFAULT 1 ,"
        + "group_id INTEGER NOT NULL DEFAULT 0 ,"
        + "background_time INTEGER NOT NULL DEFAULT 0 "
        + " );";
    /**
     * adds the background_time column to the app_time table
     */
    public static final String ADD_COLUMN_BACKGROUND_TIME = "ALTER TABLE app_time ADD COLUMN background_time "
        + "INTEGER NOT NULL DEFAULT 0; ";

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AppTimeDbHelper SINGLETON;

    /**
     * Parent user id taken from the account info. When the account info is null, the value from
     * the previous call is kept.
     */
    private String mParentId;

    /**
     * Student id taken from the login client's cached user id and overwritten on every
     * initAccountInfo call, even with null or empty.
     */
    private String mStudentId;

    /**
     * get inner instance
     *
     * @return inner instance
     */
    public static AppTimeDbHelper getInstance() {
        if (SINGLETON == null) {
            synchronized (AppTimeDbHelper.class) {
                if (SINGLETON == null) {
                    SINGLETON = new AppTimeDbHelper();
                }
            }
        }
        // Runs on every call, not only the first, so the ids follow account changes. Its false
        // result is only logged inside and is not checked here.
        SINGLETON.initAccountInfo();
        return SINGLETON;
    }

    /**
     * Shared by the insert and update hooks, so both write the same eleven columns. _id is never
     * put, so SQLite assigns it on insert and updates leave it alone.
     */
    private ContentValues makeContentValues(AppTime appTime) {
        ContentValues values = new ContentValues();

        values.put("studentId", appTime.getStudentId());
        values.put("deviceId", appTime.getDeviceId());
        values.put("package_name", appTime.getPackageName());
        values.put("usage_date", appTime.getUsageDate());
        values.put("time_usage", appTime.getTimeUsage());
        values.put("day", appTime.getDay());
        values.put("time_total", appTime.getTimeTotal());
        values.put("status", appTime.getStatus());
        values.put("type", appTime.getType());
        values.put("group_id", appTime.getGroupId());
        values.put("background_time", appTime.getBackgroundTime());
        return values;
    }

    /**
     * init account info
     *
     * @return true if both parent id and student id are available
     */
    public boolean initAccountInfo() {
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        // A null account info leaves mParentId unchanged instead of clearing it, while mStudentId
        // below is replaced unconditionally.
        if (accountInfo != null) {
            mParentId = accountInfo.getUserId();
        }
        mStudentId = AccountLoginClient.getInstance().getCacheUserId();
        // Both ids must be non-empty. For example, a cached student id with no parent id ever
        // loaded makes this return false and log an error.
        if (TextUtils.isEmpty(mParentId) || TextUtils.isEmpty(mStudentId)) {
            Logger.error(mTag, "initAccountInfo -> accountInfo null");
            return false;
        }
        return true;
    }

    @Override
    protected ContentValues makeInsertContentValues(AppTime t) {
        return makeContentValues(t);
    }

    @Override
    protected ContentValues makeUpdateContentValues(AppTime t) {
        return makeContentValues(t);
    }

    @Override
    protected AppTime parseCursor(Cursor cursor) {
        AppTime appTime = new AppTime();
        // A null cursor yields an AppTime with default field values rather than null, so callers
        // never get null from this hook.
        if (cursor == null) {
            return appTime;
        }
        String studentId = cursor.getString(cursor.getColumnIndex("studentId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
        String usageDate = cursor.getString(cursor.getColumnIndex("usage_date"));
        int timeUsage = cursor.getInt(cursor.getColumnIndex("time_usage"));
        String day = cursor.getString(cursor.getColumnIndex("day"));
        int timeTotal = cursor.getInt(cursor.getColumnIndex("time_total"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
        int backgroundTime = cursor.getInt(cursor.getColumnIndex("background_time"));

        appTime.setStudentId(studentId);
        appTime.setDeviceId(deviceId);
        appTime.setPackageName(packageName);
        appTime.setUsageDate(usageDate);
        appTime.setTimeUsage(timeUsage);
        appTime.setDay(day);
        appTime.setTimeTotal(timeTotal);
        appTime.setStatus(status);
        appTime.setType(type);
        appTime.setGroupId(groupId);
        appTime.setBackgroundTime(backgroundTime);
        return appTime;
    }
}
