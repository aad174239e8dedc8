/*
 * Describes the group_info SQLite table and maps its rows to GroupInfo objects for BaseDbHelper's
 * queries, through a lazily created singleton. initAccountInfo caches the parent user id and the
 * student id from AccountLoginClient and reports whether both are present. parseCursor does not
 * read group_id, so the GroupInfo it returns carries only the student, device, name, type, time
 * and background time values.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.GroupInfo;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 组信息表
 */
public class GroupInfoDbHelper extends BaseDbHelper<GroupInfo> {
    /**
     * Rows have no primary key or unique constraint. When omitted, time defaults to 30 and type
     * and group_background_time default to 0.
     */
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS group_info ("
            + "group_id INTEGER,"
            + "studentId TEXT,"
            + "deviceId TEXT,"
            + "group_name TEXT NOT NULL,"
            + "type INTEGER DEFAULT 0,"
            + "time INTEGER DEFAULT 30 ,"
            + "group_background_time INTEGER DEFAULT 0  "
            + ");";

    private static volatile GroupInfoDbHelper singleton;

    public static final String DROP_SQL = "DROP TABLE IF EXISTS group_info";

    private static final String TAG = "GroupInfoDbHelper";

    /**
     * Adds group_background_time to an existing group_info table that lacks it; NOT NULL DEFAULT 0
     * gives every existing row the value 0.
     */
    public static final String ADD_COLUMN_GROUP_BACKGROUND_TIME = "ALTER TABLE group_info ADD COLUMN group_background_time INTEGER NOT NULL DEFAULT 0; ";

    private String mParentId;

    private String mStudentId;

    /**
     * 初始化，单例模式
     *
     * @return 单例对象
     */
    public static GroupInfoDbHelper getInstance() {
        // The class lock is taken only while the instance is missing, and volatile makes the
        // published instance visible to other threads.
        if (singleton == null) {
            synchronized (GroupInfoDbHelper.class) {
                if (singleton == null) {
                    singleton = new GroupInfoDbHelper();
                }
            }
        }
        return singleton;
    }

    /**
     * 初始化家长账号和学生账号信息
     *
     * @return 初始化是否成功
     */
    public boolean initAccountInfo() {
        // mParentId is not cleared when account info is null, so it keeps any value from an
        // earlier call, or null on the first call.
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        if (accountInfo != null) {
            mParentId = accountInfo.getUserId();
        }
        mStudentId = AccountLoginClient.getInstance().getCacheUserId();
        // Success needs both ids to be non-empty. A false result still leaves whatever values were
        // assigned above.
        if (TextUtils.isEmpty(mParentId) || TextUtils.isEmpty(mStudentId)) {
            Logger.error(mTag, "initAccountInfo -> accountInfo null");
            return false;
        }
        return true;
    }

    @Override
    protected GroupInfo parseCursor(Cursor cursor) {
        GroupInfo groupInfo = new GroupInfo();
        // A null cursor yields an empty GroupInfo rather than null.
        if (cursor == null) {
            return groupInfo;
        }
        String studentId = cursor.getString(cursor.getColumnIndex("studentId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String groupName = cursor.getString(cursor.getColumnIndex("group_name"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int time = cursor.getInt(cursor.getColumnIndex("time"));
        int groupBackgroundTime = cursor.getInt(cursor.getColumnIndex("group_background_time"));

        groupInfo.setStudentId(studentId);
        groupInfo.setDeviceId(deviceId);
        groupInfo.setGroupName(groupName);
        groupInfo.setType(type);
        groupInfo.setTime(time);
        groupInfo.setGroupBackgroundTime(groupBackgroundTime);
        return groupInfo;
    }
}
