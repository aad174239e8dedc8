/*
 * Records one state row per parent, student and strategy type, where the saveResult column holds a
 * count of uploads still waiting. insertOrUpdate first runs query on that three-part key to choose
 * between an update and an insert, and update and resetWaitUploadCount write back through the same
 * key. The key methods are synchronized on the single instance, so the read and the write that
 * follows in insertOrUpdate cannot interleave with another synchronized call. deviceId is stored
 * but never used for matching.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.StrategyStateTable;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * About strategy state database operations
 */
public class StrategyStateHelper extends BaseDbHelper<StrategyStateTable> {
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS strategy_result (_id  INTEGER PRIMARY KEY,"
            + "parentId TEXT,studentId TEXT,deviceId TEXT,strategyType TEXT,saveResult INTEGER );";

    /**
     * Logical key of a row: parentId, studentId and strategyType. deviceId is left out, so a save
     * from a different device replaces the row for the same key.
     */
    private static final String SELECTION_WHERE = "parentId=? and studentId=? and strategyType=?";

    private static final String TAG = "StrategyStateHelper";
    private static volatile StrategyStateHelper singleton;

    /**
     * Double-checked locking on the class monitor, so only one instance is ever created even when
     * threads race on first use.
     */
    public static StrategyStateHelper getInstance() {
        if (singleton != null) {
            return singleton;
        }
        synchronized (StrategyStateHelper.class) {
            if (singleton != null) {
                return singleton;
            }
            singleton = new StrategyStateHelper();
            return singleton;
        }
    }

    private ContentValues makeContentValues(StrategyStateTable table) {
        ContentValues values = new ContentValues();
        values.put("parentId", table.getParentId());
        values.put("studentId", table.getStudentId());
        values.put("deviceId", table.getDeviceId());
        values.put("strategyType", table.getStrategyType());
        // The wait-upload count is stored in the column named saveResult, and parseCursor reads it
        // back into the same field.
        values.put("saveResult", table.getWaitUploadCount());
        return values;
    }

    /**
     * insert or update data to sqlite
     *
     * @param table table instance need to insert or update to table
     * @return true:success ;false:database exception
     */
    public synchronized boolean insertOrUpdate(StrategyStateTable table) {
        // Picks the write from whether a row with the same key already exists. Without the lookup,
        // each save would add a duplicate row for the key.
        if (table == null) {
            Logger.error(TAG, "insertOrUpdate -> get null data");
            return false;
        }
        String parentId = table.getParentId();
        String studentId = table.getStudentId();
        String strategyType = table.getStrategyType();
        // query is also synchronized on this instance; the lock is reentrant, so calling it here
        // while holding the lock does not block.
        Optional<StrategyStateTable> localItem = query(parentId, studentId, strategyType);
        if (localItem.isPresent()) {
            Logger.info(TAG, "insertOrUpdate update -> " + strategyType);
            return super.update(table, SELECTION_WHERE,
                    new String[]{parentId, studentId, strategyType});
        } else {
            Logger.info(TAG, "insertOrUpdate insert -> " + strategyType);
            return super.insert(table);
        }
    }

    /**
     * query strategy from the database
     *
     * @param parentId parent id
     * @param studentId student id
     * @param strategyType strategy type
     * @return StrategyStateTable instance
     */
    public synchronized Optional<StrategyStateTable> query(String parentId, String studentId, String strategyType) {
        // Any empty key part gives an empty Optional, so insertOrUpdate then takes the insert
        // branch.
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId)
                || TextUtils.isEmpty(strategyType)) {
            Logger.error(mTag, "getStrategyRes -> get invalid params parentId");
            return Optional.empty();
        }
        String[] selectionArgs = {parentId, studentId, strategyType};
        List<StrategyStateTable> dataList = super.query(new StrategyStateTable(), SELECTION_WHERE,
                selectionArgs);
        // If several rows share the key, only the first returned is used. ofNullable guards
        // against a null element in the list.
        if (dataList.size() > 0) {
            return Optional.ofNullable(dataList.get(0));
        }
        return Optional.empty();
    }

    /**
     * choose all strategy by student id.
     *
     * @param parentId parent id
     * @param studentId student id
     * @return a list of StrategyStateTable
     */
    public synchronized List<StrategyStateTable> queryAll(String parentId, String studentId) {
        // An empty id gives an empty list rather than null, so callers can iterate the result
        // without a null check.
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId)) {
            Logger.error(mTag, "queryAll -> get invalid params");
            return new ArrayList<>();
        }
        String selectionWhere = "parentId=? and studentId=?";
        String[] selectionArgs = {parentId, studentId};
        return super.query(new StrategyStateTable(), selectionWhere, selectionArgs);
    }

    /**
     * reset upload wait count of special strategy
     *
     * @param table StrategyStateTable object
     */
    public void resetWaitUploadCount(StrategyStateTable table) {
        if (table == null) {
            Logger.error(TAG, "resetWaitUploadCount get invalid params");
            return;
        }
        // The count is set to zero on the caller's own object before the write, so the caller sees
        // zero even when the update writes nothing; the update result is not returned.
        table.setWaitUploadCount(0);
        update(table);
    }

    /**
     * update special strategy object to database
     *
     * @param statusTable StrategyStateTable object
     * @return true:success ;false:failure
     */
    public boolean update(StrategyStateTable statusTable) {
        if (statusTable == null) {
            Logger.error(TAG, "update get invalid params");
            return false;
        }
        // Matches on the three-part key only, so when no stored row has that key nothing is
        // written and no row is inserted.
        return super.update(statusTable, SELECTION_WHERE,
                new String[]{statusTable.getParentId(), statusTable.getStudentId(),
                        statusTable.getStrategyType()});
    }

    @Override
    protected ContentValues makeInsertContentValues(StrategyStateTable table) {
        // Insert and update share one column mapping, so an update rewrites every column,
        // including deviceId.
        return makeContentValues(table);
    }

    @Override
    protected ContentValues makeUpdateContentValues(StrategyStateTable table) {
        return makeContentValues(table);
    }

    @Override
    protected StrategyStateTable parseCursor(Cursor cursor) {
        StrategyStateTable table = new StrategyStateTable();
        // A null cursor gives an empty object rather than null.
        if (cursor == null) {
            return table;
        }
        String parentId = cursor.
                getString(cursor.getColumnIndex("parentId"));
        String studentId = cursor.
                getString(cursor.getColumnIndex("studentId"));
        String deviceId = cursor.
                getString(cursor.getColumnIndex("deviceId"));
        String strategyType = cursor.
                getString(cursor.getColumnIndex("strategyType"));
        // The saveResult column is read back as the wait-upload count, matching how
        // makeContentValues stores it.
        int saveResult = cursor.
                getInt(cursor.getColumnIndex("saveResult"));
        table.setParentId(parentId);
        table.setStudentId(studentId);
        table.setDeviceId(deviceId);
        table.setStrategyType(strategyType);
        table.setWaitUploadCount(saveResult);
        return table;
    }
}
