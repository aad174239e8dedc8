/*
 * Reads and writes bedtime settings through the ContentResolver at BedtimeTable.URI, where rows
 * are matched by parent_id and student_id. The static updates for the two dialog flags pass no
 * selection and so change every row, while the instance methods, reached through getInstance,
 * mostly scope reads and writes to one parent and student. Queries walk the whole cursor and keep
 * the last row's value, fall back to a default or INVALID when nothing is read, and close the
 * cursor in finally. initBedtimeTable uses queryBedTimeRule to decide whether insertDefaultBedTime
 * must add a first row.
 */
package com.huawei.parentcontrol.parent.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.BedTimeRule;
import com.huawei.parentcontrol.parent.data.BedtimeTable;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CloseUtils;

/**
 * Provide information about bedtime.
 */
public class BedtimeProviderHelper {
    private static final String TAG = "BedtimeProviderHelper";
    /**
     * Returned by the remind and showing-dialog queries when the provider gives no cursor, so
     * callers can tell it apart from a stored 0.
     */
    private static final int INVALID = -1;
    /**
     * Created lazily inside the synchronized getInstance; the class holds no other state.
     */
    private static volatile BedtimeProviderHelper sInstance;

    private BedtimeProviderHelper() {
    }

    /**
     * Every read and write in this class goes through this one provider URI.
     */
    public static Uri buildUri() {
        return BedtimeTable.URI;
    }

    /**
     * Get instance of BedtimeProviderHelper.
     *
     * @return an object of BedtimeProviderHelper.
     */
    public synchronized static BedtimeProviderHelper getInstance() {
        if (sInstance == null) {
            sInstance = new BedtimeProviderHelper();
        }
        return sInstance;
    }

    /**
     * update the value of is_showing_dialog.
     *
     * @param context Context
     */
    public static void updateIsShowingDialogStatus(Context context, int isShowingDialog) {
        if (context == null) {
            Logger.error(TAG, "updateIsShowingDialogStatus -> get null params");
            return;
        }
        // The update has no selection, so is_showing_dialog is set on every row, for all parent
        // and student pairs.
        ContentValues values = new ContentValues();
        values.put("is_showing_dialog", isShowingDialog);
        context.getContentResolver().update(buildUri(), values, null, null);
    }

    /**
     * update the value of has_remind_dialog.
     *
     * @param context Context
     */
    public static void updateHasRemindDialogStatus(Context context, int hasRemindDialog) {
        if (context == null) {
            Logger.error(TAG, "updateHasRemindDialogStatus -> get null params");
            return;
        }
        // Like the showing-dialog flag, this update has no selection and changes every row.
        ContentValues values = new ContentValues();
        values.put("has_remind_dialog", hasRemindDialog);
        context.getContentResolver().update(buildUri(), values, null, null);
    }

    /**
     * update the value of the saturation_switch status.
     *
     * @param context Context
     */
    public void updateSaturationStatus(Context context, String parentId, String studentId,
            int saturationSwitchStatus) {
        if (context == null) {
            Logger.error(TAG, "updateSaturationStatus -> get null params");
            return;
        }
        ContentValues values = new ContentValues();
        // Only rows of this parent and student change; when none exist nothing is written, since
        // this path never inserts.
        final String selections = "parent_id=? and student_id=?";
        String[] selectionArgs = new String[]{parentId, studentId};
        values.put("saturation_status", saturationSwitchStatus);
        Logger.warn(TAG, "updateSaturationStatus>>>" + saturationSwitchStatus);
        context.getContentResolver().update(buildUri(), values, selections, selectionArgs);
    }

    /**
     * update the value of the applimit_switch status.
     *
     * @param context Context
     */
    public void updateApplimitStatus(Context context, String parentId, String studentId, int applimitSwitchStatus) {
        if (context == null) {
            Logger.error(TAG, "updateApplimitStatus -> get null params");
            return;
        }
        ContentValues values = new ContentValues();
        // Scoped to the parent and student like updateSaturationStatus, and likewise writes
        // nothing when no row matches.
        final String selections = "parent_id=? and student_id=?";
        String[] selectionArgs = new String[]{parentId, studentId};
        values.put("applimit_status", applimitSwitchStatus);
        Logger.warn(TAG, "updateApplimitStatus>>>" + applimitSwitchStatus);
        context.getContentResolver().update(buildUri(), values, selections, selectionArgs);
    }

    /**
     * query the status of the type switch.
     *
     * @param context Context
     */
    public int querySwitchStatus(Context context, String parentId, String studentId, String statusType) {
        if (context == null || statusType == null) {
            Logger.error(TAG, "querySwitchStatus -> get null params");
            return 0;
        }

        final String selections = "parent_id=? and student_id=?";
        String[] selectionArgs = new String[]{parentId, studentId};
        Cursor query = null;
        // Fallback when no row matches or the query fails: 0 for saturation_status and for unknown
        // types, 1 for applimit_status.
        int status = 0;
        if ("saturation_status".equals(statusType)) {
            status = 0;
        } else if ("applimit_status".equals(statusType)) {
            // default status of applimit_status is on
            status = 1;
        }
        try {
            query = context.getContentResolver().query(buildUri(), null, selections, selectionArgs, null);
            if (query != null) {
                // When several rows match, the last one read wins.
                while (query.moveToNext()) {
                    status = query.getInt(query.getColumnIndex(statusType));
                }
            } else {
                Logger.error(TAG, "querySwitchStatus -> get null cursor");
            }
        } catch (SQLException e) {
            Logger.error(TAG, "querySwitchStatus -> sql exception");
        } catch (IllegalStateException e) {
            Logger.error(TAG, "querySwitchStatus: IllegalStateException");
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "querySwitchStatus: IllegalArgumentException");
        } finally {
            CloseUtils.close(query);
        }
        return status;
    }

    /**
     * query the status of the remind dialog.
     *
     * @param context Context
     */
    public int queryHasRemindDialogStatus(Context context, String parentId, String studentId, String hasRemindDialog) {
        // Returns 0 when no row matches, INVALID for a null cursor or a caught query error, and
        // otherwise the last matching row's value of the column named by hasRemindDialog.
        int hasRemindDialogStatus = 0;
        if (context == null) {
            Logger.error(TAG, "queryHasRemindDialogStatus -> get null params");
            return hasRemindDialogStatus;
        }
        Cursor query = null;
        final String selections = "parent_id=? and student_id=?";
        String[] selectionArgs = new String[]{parentId, studentId};
        try {
            query = context.getContentResolver().query(buildUri(), null, selections, selectionArgs, null);
            if (query != null) {
                while (query.moveToNext()) {
                    hasRemindDialogStatus = query.getInt(query.getColumnIndex(hasRemindDialog));
                }
            } else {
                hasRemindDialogStatus = INVALID;
            }
        } catch (SQLException e) {
            Logger.error(TAG, "queryHasRemindDialogStatus : sql exception.");
            hasRemindDialogStatus = INVALID;
        } catch (IllegalStateException e) {
            Logger.error(TAG, "queryHasRemindDialogStatus: IllegalStateException");
            hasRemindDialogStatus = INVALID;
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "querySwitchStatus: IllegalArgumentException");
            hasRemindDialogStatus = INVALID;
        } finally {
            CloseUtils.close(query);
        }
        return hasRemindDialogStatus;
    }

    /**
     * query the status of the showing dialog.
     *
     * @param context Context
     */
    public int queryIsShowingDialogStatus(Context context, String isShowingDialog) {
        int isShowingDialogStatus = 0;
        if (context == null) {
            Logger.error(TAG, "queryIsShowingDialogStatus -> get null params");
            return isShowingDialogStatus;
        }
        Cursor query = null;
        try {
            // The query has no selection, so the result is the flag from the last row of the whole
            // table; a caught error keeps whatever was read before it, 0 if nothing was.
            query = context.getContentResolver().query(buildUri(), null, null, null, null);
            if (query != null) {
                while (query.moveToNext()) {
                    isShowingDialogStatus = query.getInt(query.getColumnIndex(isShowingDialog));
                }
            } else {
                isShowingDialogStatus = INVALID;
            }
        } catch (SQLException e) {
            Logger.error(TAG, "queryIsShowingDialogStatus -> sql exception");
        } catch (IllegalStateException e) {
            Logger.error(TAG, "queryIsShowingDialogStatus: IllegalStateException");
        } finally {
            CloseUtils.close(query);
        }
        return isShowingDialogStatus;
    }

    /**
     * Reset bedtime to default info.
     *
     * @param context Context
     */
    public void resetBedtime(Context context, String parentId, String studentId) {
        // Rewrites the rows of this parent and student with the default values.
        if (context == null) {
            Logger.error(TAG, "resetBedtime -> get null params");
            return;
        }
        // Writes the same defaults as insertDefaultBedTime, so the two sets must stay equal; with
        // no row for this pair nothing is created.
        ContentValues values = new ContentValues();
        Logger.warn(TAG, "resetBedtime");
        values.put("switch_status", 0);
        values.put("parent_id", parentId);
        values.put("student_id", studentId);
        values.put("start_time", 1380);
        values.put("end_time", 1860);
        values.put("saturation_status", 0);
        values.put("applimit_status", 1);
        values.put("has_remind_dialog", 0);
        values.put("is_showing_dialog", 0);
        final String selections = "parent_id=? and student_id=?";
        String[] selectionArgs = new String[]{parentId, studentId};
        context.getContentResolver().update(buildUri(), values, selections, selectionArgs);
    }

    /**
     * Init Bedtime table if BedtimeTable have no record.
     *
     * @param context Context
     * @param parentId parent id
     * @param studentId student id
     */
    public void initBedtimeTable(Context context, String parentId, String studentId) {
        Logger.error(TAG, "initBedtimeTable enter");
        if (context == null) {
            Logger.error(TAG, "initBedtimeTable -> get null context");
            return;
        }
        // query the existing rule
        BedTimeRule rule = queryBedTimeRule(context, parentId, studentId);
        if (rule == null) {
            Logger.warn(TAG, "initBedtimeTable -> insertDefaultBedTime");
            insertDefaultBedTime(context, parentId, studentId);
        }
    }

    /**
     * insert the default bedtime.
     *
     * @param context Context
     */
    public void insertDefaultBedTime(Context context, String parentId, String studentId) {
        Logger.debug(TAG, "insertDefaultBedTime enter");
        if (context == null) {
            Logger.error(TAG, "insertDefaultBedTime -> get null params");
            return;
        }
        // These column values mirror resetBedtime, so a fresh row and a reset row read the same.
        ContentValues values = new ContentValues();
        values.put("switch_status", 0);
        values.put("parent_id", parentId);
        values.put("student_id", studentId);
        values.put("start_time", 1380);
        values.put("end_time", 1860);
        values.put("saturation_status", 0);
        values.put("applimit_status", 1);
        values.put("has_remind_dialog", 0);
        values.put("is_showing_dialog", 0);
        // Insert errors of these two kinds are only logged, and the caller cannot tell whether the
        // row was written.
        try {
            context.getContentResolver().insert(buildUri(), values);
        } catch (SQLiteException e) {
            Logger.error(TAG, "insertDefaultBedTime -> SQLiteException");
        } catch (IllegalStateException e) {
            Logger.error(TAG, "insertDefaultBedTime -> IllegalStateException");
        }
    }

    /**
     * query the BedTime of rules.
     *
     * @param context Context
     */
    public BedTimeRule queryBedTimeRule(Context context, String parentId, String studentId) {
        if (context == null || TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "queryBedTimeRule -> get null params");
            return null;
        }
        BedTimeRule rule = null;
        final String selections = "parent_id=? and student_id=?";
        String[] selectionArgs = new String[]{parentId, studentId};
        Cursor query = null;
        int satStatus;
        int limitStatus;
        try {
            query = context.getContentResolver().query(buildUri(), null, selections, selectionArgs, null);
            if (query == null) {
                Logger.warn(TAG, "queryBedTimeRule -> get null cursor");
                return null;
            }
            // Each matching row replaces rule, so the last row wins; with no rows rule stays null,
            // and an exception mid-loop keeps the last rule built before it.
            while (query.moveToNext()) {
                satStatus = query.getInt(query.getColumnIndex("saturation_status"));
                limitStatus = query.getInt(query.getColumnIndex("applimit_status"));
                rule = new BedTimeRule(satStatus, limitStatus);
            }
        } catch (SQLException e) {
            Logger.error(TAG, "queryBedTimeRule -> sql exception");
        } catch (IllegalStateException e) {
            Logger.error(TAG, "queryBedTimeRule: IllegalStateException");
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "querySwitchStatus: IllegalArgumentException");
        } finally {
            CloseUtils.close(query);
        }
        return rule;
    }

    /**
     * set the bedTime of rules.
     *
     * @param context Context
     */
    public void insertRule(Context context, String parentId, String studentId, BedTimeRule rule) {
        if (context == null || rule == null) {
            Logger.error(TAG, "insertRule -> get null params");
            return;
        }

        ContentValues values = new ContentValues();
        Logger.warn(TAG, "insertRule");
        // Only the two switch statuses and the ids are written here, unlike the full default set
        // in insertDefaultBedTime.
        values.put("saturation_status", rule.getSatStatus());
        values.put("applimit_status", rule.getLimitStatus());
        values.put("parent_id", parentId);
        values.put("student_id", studentId);
        try {
            context.getContentResolver().insert(buildUri(), values);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "insertRule -> IllegalArgumentException");
        }
    }
}
