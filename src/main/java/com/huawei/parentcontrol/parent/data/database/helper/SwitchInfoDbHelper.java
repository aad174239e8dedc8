/*
 * Persists switch settings in the switch_info table, one option string per parentId, studentId and
 * switchType triple. getSwitchInfo reads the first matching row and reports "default" when the key
 * is incomplete or nothing matches. insertOrUpdate uses that read, plus a direct query when it
 * sees "default", to choose between BaseDbHelper's insert and update. Both write paths take their
 * column values from the same makeContentValues mapping, and parseCursor maps rows back, so the
 * five columns stay symmetric. One shared instance is created lazily through getInstance.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.SwitchInfoTable;
import com.huawei.parentcontrol.parent.tools.Logger;

import outline.helper.log.format.LogFormatter;

import java.util.List;

public class SwitchInfoDbHelper extends BaseDbHelper<SwitchInfoTable> {
    /**
     * The table has no unique constraint on the triple, so keeping one row per key depends on
     * writers going through insertOrUpdate; _id is never written or read here.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS switch_info (_id "
        + " INTEGER PRIMARY KEY,parentId TEXT,studentId TEXT,deviceId TEXT,switchType TEXT,"
        + "switchOption TEXT );";

    public static final String SWITCH_DEFAULT = "default";

    public static final String SWITCH_OFF = "off";

    public static final String SWITCH_ON = "on";

    private static final String TAG = "SwitchInfoDbHelper";

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile SwitchInfoDbHelper singleton = null;

    public static SwitchInfoDbHelper getInstance() {
        if (singleton == null) {
            synchronized (SwitchInfoDbHelper.class) {
                if (singleton == null) {
                    singleton = new SwitchInfoDbHelper();
                }
            }
        }
        return singleton;
    }

    /**
     * Maps all five data columns and is shared by the insert and update hooks, so an update
     * rewrites deviceId and switchOption as well as the key columns.
     */
    private ContentValues makeContentValues(SwitchInfoTable table) {
        ContentValues values = new ContentValues();
        values.put("parentId", table.getParentId());
        values.put("studentId", table.getStudentId());
        values.put("deviceId", table.getDeviceId());
        values.put("switchType", table.getSwitchType());
        values.put("switchOption", table.getSwitchOption());
        return values;
    }

    /**
     * getSwitchInfo
     *
     * @param parentId   parentId
     * @param studentId  studentId
     * @param switchType switchType
     * @return switch option, or "default" when none is stored
     */
    public String getSwitchInfo(String parentId, String studentId, String switchType) {
        if (TextUtils.isEmpty(parentId)
            || TextUtils.isEmpty(studentId)
            || TextUtils.isEmpty(switchType)) {
            Logger.error(mTag, "getSwitchInfo -> get invalid params parentId");
            return SWITCH_DEFAULT;
        }
        String selection =
            "parentId"
                + "=? and "
                + "studentId"
                + "=? and "
                + "switchType"
                + "=?";
        String[] selectionArgs = new String[]{parentId, studentId, switchType};
        // When several rows match, only the first one returned decides the result.
        List<SwitchInfoTable> switchInfo = super.query(new SwitchInfoTable(), selection, selectionArgs);
        if (switchInfo.size() == 0) {
            return SWITCH_DEFAULT;
        }
        return switchInfo.get(0).getSwitchOption();
    }

    /**
     * insertOrUpdate
     *
     * @param info SwitchInfoTable
     * @return boolean result
     */
    public boolean insertOrUpdate(SwitchInfoTable info) {
        if (info == null) {
            Logger.error(TAG, "insertOrUpdate -> get null table");
            return false;
        }
        String parentId = info.getParentId();
        String studentId = info.getStudentId();
        String switchType = info.getSwitchType();
        // A stored option equal to "default" is indistinguishable from no row, so in that case the
        // row is looked up directly before choosing insert over update.
        String temp = getSwitchInfo(parentId, studentId, switchType);
        // Example: with a row holding "on", temp is "on" and the row is updated; with no row, temp
        // is "default", the direct query is empty and a row is inserted; with a row holding
        // "default", the query finds it and it is updated. An empty key part also yields "default"
        // and goes straight to insert without a query.
        boolean insertValue = SWITCH_DEFAULT.equals(temp)
            && (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId) || TextUtils.isEmpty(switchType)
            || super.query(new SwitchInfoTable(), "parentId=? and studentId=? and switchType=?",
                new String[]{parentId, studentId, switchType}).isEmpty());

        if (insertValue) {
            Logger.debug(
                TAG,
                LogFormatter.concatBuilder("insert switch option -> ", switchType, " option:")
                    .append(info.getSwitchOption())
                    .toString());
            return super.insert(info);
        } else {
            Logger.debug(
                TAG,
                LogFormatter.concatBuilder("update switch option -> ", switchType, " option:")
                    .append(info.getSwitchOption())
                    .toString());
            String selection =
                "parentId"
                    + "=? and "
                    + "studentId"
                    + "=? and "
                    + "switchType"
                    + "=?";
            String[] selectionArgs = new String[]{parentId, studentId, switchType};
            // Uses the same three-column selection as the lookup, so the write targets exactly the
            // rows that lookup matched.
            return super.update(info, selection, selectionArgs);
        }
    }

    @Override
    protected ContentValues makeInsertContentValues(SwitchInfoTable table) {
        return makeContentValues(table);
    }

    @Override
    protected ContentValues makeUpdateContentValues(SwitchInfoTable table) {
        return makeContentValues(table);
    }

    @Override
    protected SwitchInfoTable parseCursor(Cursor cursor) {
        SwitchInfoTable table = new SwitchInfoTable();
        // A null cursor yields an empty table object, so this method never returns null.
        if (cursor == null) {
            return table;
        }
        String parentId = cursor.getString(cursor.getColumnIndex("parentId"));
        String studentId = cursor.getString(cursor.getColumnIndex("studentId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String switchType = cursor.getString(cursor.getColumnIndex("switchType"));
        String switchOption = cursor.getString(cursor.getColumnIndex("switchOption"));
        table.setParentId(parentId);
        table.setStudentId(studentId);
        table.setDeviceId(deviceId);
        table.setSwitchType(switchType);
        table.setSwitchOption(switchOption);
        return table;
    }
}
