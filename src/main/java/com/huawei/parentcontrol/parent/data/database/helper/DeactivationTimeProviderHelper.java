/*
 * Reads and writes deactivation time rules for a parent and student pair through the
 * ContentResolver at DeactivationTimeTable.URI, rather than opening a database itself. Each public
 * method first checks for a null context, a null rule and empty account ids. On bad input or an
 * IllegalArgumentException the writes only log and return, so callers get no success result.
 * isValidRule checks rules before insert or update and again when they are read back, where
 * invalid rows are skipped; getRules returns the rules that pass, sorted. Only clearAll is static;
 * the other methods go through the instance from getInstance.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.DeactivationTimeRule;
import com.huawei.parentcontrol.parent.data.DeactivationTimeTable;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CloseUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DeactivationTimeProviderHelper
 *
 */

public class DeactivationTimeProviderHelper {
    private static final String TAG = "DeactivationTimeProviderHelper";
    private static volatile DeactivationTimeProviderHelper sInstance = null;

    private DeactivationTimeProviderHelper() {
    }

    /**
     * Creates the single instance on first call; because the method is synchronized, two threads
     * cannot both create one.
     */
    public static synchronized DeactivationTimeProviderHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DeactivationTimeProviderHelper();
        }
        return sInstance;
    }

    private static Uri getUri() {
        return DeactivationTimeTable.URI;
    }

    /**
     * Builds the column values for insert and update. No id is put, so an update keeps the row's
     * id. On a null rule or an empty id it returns an empty set, but insertRule and updateRule
     * check these before calling.
     */
    private ContentValues buildContentValues(String parentId, String studentId, DeactivationTimeRule rule) {
        Logger.debug(TAG, "buildContentValues enter");
        ContentValues values = new ContentValues();
        if (rule == null || TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId)) {
            Logger.debug(TAG, "get null para");
            return values;
        }
        Logger.debug(TAG, "rule: " + rule.toString());
        values.put("parent_id", parentId);
        values.put("student_id", studentId);
        values.put("start_time", rule.getStart());
        values.put("end_time", rule.getEnd());
        values.put("days", rule.getDays());
        return values;
    }

    /**
     * 清空停用时间规则数据
     *
     * @param context context
     */
    public static void clearAll(Context context) {
        if (context == null) {
            Logger.error(TAG, "clearAll: get null context");
            return;
        }
        try {
            // A null selection removes every row for every account.
            context.getContentResolver().delete(getUri(), null, null);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "clearAll: IllegalArgumentException");
        }
    }

    /**
     * Expects a non-null rule; every caller checks for null first. Times are in minutes. end must
     * be after start, start must lie in 0..1440, and the span may be at most 1440, while end
     * itself may go past 1440. For example, start 1320 and end 1800 passes with a span of 480, and
     * start 600 with end 600 fails the first check.
     */
    private static boolean isValidRule(DeactivationTimeRule rule) {
        if (rule.getEnd() <= rule.getStart()) {
            return false;
        }
        // 起止时间以分钟计，不能超出一天
        if (rule.getStart() < 0 || rule.getStart() > 1440
                || rule.getEnd() < 0 || rule.getEnd() - rule.getStart() > 1440) {
            return false;
        }
        return true;
    }

    /**
     * deleteRule
     *
     * @param context context
     * @param parentId parentId
     * @param studentId studentId
     * @param rule rule
     */
    public void deleteRule(Context context, String parentId, String studentId, DeactivationTimeRule rule) {
        Logger.debug(TAG, "deleteRule enter");
        if (context == null || rule == null) {
            Logger.error(TAG, "deleteRule: get null para");
            return;
        }

        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "deleteRule: get null para");
            return;
        }

        // Matches on start, end and days rather than on id, so every row under these accounts with
        // the same three values is removed.
        String selection = "parent_id=? and student_id=? and start_time=? and end_time=? and days=?";
        String[] selectionArgs = {parentId, studentId, String.valueOf(rule.getStart()), String.valueOf(rule.getEnd()),
                String.valueOf(rule.getDays())};
        try {
            context.getContentResolver().delete(getUri(), selection, selectionArgs);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "deleteRule: IllegalArgumentException");
        }
    }

    /**
     * deleteRuleByUid
     *
     * @param context context
     * @param parentId parentId
     * @param studentId studentId
     */
    public void deleteRuleByUid(Context context, String parentId, String studentId) {
        Logger.debug(TAG, "deleteRuleByUid: enter");
        if (context == null) {
            Logger.error(TAG, "delRuleByUid: get null context");
            return;
        }
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "delRuleByUid: get null context");
            return;
        }
        // Removes all of this pair's rules at once.
        String selection = "parent_id=? and student_id=?";
        String[] selectionArgs = {parentId, studentId};
        try {
            context.getContentResolver().delete(getUri(), selection, selectionArgs);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "deleteRuleByUid: IllegalArgumentException");
        }
    }

    /**
     * getRules
     *
     * @param context context
     * @param parentId parentId
     * @param studentId studentId
     * @return List
     */
    public List<DeactivationTimeRule> getRules(Context context, String parentId, String studentId) {
        Cursor cursor = null;
        Logger.debug(TAG, "getRules enter");
        // The list stays empty on bad input, an empty result or a failed query. An exception
        // partway through the loop keeps the rules read so far, and these are still sorted and
        // returned.
        ArrayList<DeactivationTimeRule> rules = new ArrayList<>(0);
        if (context == null) {
            Logger.error(TAG, "getRules: get null para");
            return rules;
        }
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "getRules: get null para");
            return rules;
        }

        String selection = "parent_id=? and student_id=?";
        String[] selectionArgs = {parentId, studentId};
        try {
            cursor = context.getContentResolver().query(getUri(),
                    null, selection, selectionArgs, null);
            // moveToFirst is false on an empty result; returning here still runs the finally
            // block, which closes the cursor.
            if (cursor == null || !cursor.moveToFirst()) {
                Logger.warn(TAG, "getRules: get null cursor");
                return rules;
            }
            do {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int start = cursor.getInt(cursor.getColumnIndex("start_time"));
                int end = cursor.getInt(cursor.getColumnIndex("end_time"));
                String days = cursor.getString(cursor.getColumnIndex("days"));
                DeactivationTimeRule rule = new DeactivationTimeRule(id, start, end, days);
                // A row that breaks the time rules is left out of the result and does not fail the
                // whole read.
                if (isValidRule(rule)) {
                    rules.add(rule);
                } else {
                    Logger.warn(TAG, "getRules: find invalid rule data.");
                }
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "getRules: IllegalArgumentException");
        } catch (SQLException e) {
            Logger.error(TAG, "getRules: sql exception");
        } catch (Exception e) {
            Logger.error(TAG, "getRules", e);
        } finally {
            CloseUtils.close(cursor);
        }
        // Orders the result by DeactivationTimeRule's own comparison, whatever order the provider
        // returned the rows in.
        Collections.sort(rules);
        return rules;
    }

    /**
     * insertRule
     *
     * @param context context
     * @param parentId parentId
     * @param studentId studentId
     * @param rule rule
     */
    public void insertRule(Context context, String parentId, String studentId, DeactivationTimeRule rule) {
        Logger.debug(TAG, "insertRule enter");
        if (context == null || rule == null) {
            Logger.error(TAG, "insertRule: get null params");
            return;
        }
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "insertRule: get null params");
            return;
        }
        // An invalid rule is logged and never written.
        if (!isValidRule(rule)) {
            Logger.error(TAG, "insertRule: invalid rule:" + rule.toString());
            return;
        }

        try {
            context.getContentResolver().insert(getUri(), buildContentValues(parentId, studentId, rule));
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "insertRule: IllegalArgumentException");
        }
    }

    /**
     * updateRule
     *
     * @param context context
     * @param parentId parentId
     * @param studentId studentId
     * @param rule rule
     */
    public void updateRule(Context context, String parentId, String studentId, DeactivationTimeRule rule) {
        if (context == null || rule == null) {
            Logger.error(TAG, "updateRule: get null params");
            return;
        }
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "updateRule: get null params");
            return;
        }
        if (!isValidRule(rule)) {
            Logger.error(TAG, "updateRule: invalid rule:" + rule.toString());
            return;
        }
        // Matches on the rule's id plus the account ids and overwrites start, end and days.
        // Nothing changes if no row has that id under these accounts.
        String selection = "parent_id=? and student_id=? and id=?";
        String[] selectionArgs = {parentId, studentId, String.valueOf(rule.getId())};
        try {
            context.getContentResolver().update(getUri(), buildContentValues(parentId, studentId, rule),
                    selection, selectionArgs);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "updateRule: IllegalArgumentException");
        }
    }
}
