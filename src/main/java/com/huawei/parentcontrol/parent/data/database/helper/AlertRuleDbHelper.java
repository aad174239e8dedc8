/*
 * Persists place alert rules for the signed-in parent account through the ContentResolver at
 * PlaceAlarmDbTable.CONTENT_URI. The helper bypasses the BaseDbHelper query methods for this work.
 * getInstance creates the single instance and stores the current account's user id in the static
 * parentId. makeContentValues writes that id into every row, and the per-child and all-rules
 * queries and deletes filter on it. Those methods return false or an empty list while parentId is
 * null or empty. setAlertRule checks for an existing row by _id and then updates or inserts, while
 * getRules turns each cursor row into a rule through parseRulesCursor.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.database.ParentDbCreateHelper;
import com.huawei.parentcontrol.parent.datastructure.AlertRule;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CloseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库帮助类
 */
public class AlertRuleDbHelper extends BaseDbHelper<AlertRule> {
    /**
     * 日志tag
     */
    private static String TAG = "AlertRuleDbHelper";

    /**
     * 删除表时的sql语句
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS PlaceAlarmDB";

    /**
     * 电子围栏数据库创建时的sql语句
     */
    public static final String SQL_CREATE_ENTRIES = "CREATE TABLE IF NOT EXISTS "
            + "PlaceAlarmDB" + " ("
            + "_id " + " INTEGER PRIMARY KEY,"
            + "usrId" + " TEXT,"
            + "usrName" + " TEXT,"
            + "placeName" + " TEXT,"
            + "repeatDay" + " TEXT,"
            + "skipHoliday" + " INTEGER,"
            + "startTime" + " INTEGER,"
            + "lng" + " DOUBLE,"
            + "lat" + " DOUBLE,"
            + "placeAddress" + " TEXT,"
            + "alertSwitch" + " INTEGER,"
            + "parentId" + " TEXT" + " );";

    /**
     * 创建唯一实例
     */
    private static volatile AlertRuleDbHelper instance = null;

    /**
     * 保存当前账号的userID
     */
    private static String parentId;

    /**
     * Matches on _id alone, so a row counts whatever its parentId. Any exception is logged and
     * reported as "not present", which makes setAlertRule fall through to an insert.
     */
    private boolean existAlertRule(Context context, AlertRule alertRule) {
        boolean ret = false;
        int alertRuleId = alertRule.getId();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(getUri(), null,
                    "_id=?",
                    new String[]{String.valueOf(alertRuleId)}, null);

            // moveToFirst returning true means at least one row matched.
            if (cursor != null && cursor.moveToFirst()) {
                ret = true;
            }
        } catch (SQLException e) {
            Logger.error(TAG, "existAlertRule: failed");
        } catch (RuntimeException e) {
            Logger.error(TAG, "existAlertRule: RuntimeException");
        } catch (Exception e) {
            Logger.error(TAG, "existAlertRule: Exception");
        } finally {
            CloseUtils.close(cursor);
        }
        return ret;
    }

    /**
     * 单例获取Datebase的帮助类
     *
     * @return Datebase的帮助类
     */
    public static AlertRuleDbHelper getInstance() {
        // Double-checked locking on the volatile field lets only the first caller build the
        // helper. parentId is assigned only inside this creation block, so it keeps the id of the
        // account signed in at that moment. If no account info is available, parentId stays null
        // and every parentId-guarded method returns false or an empty list.
        if (null == instance) {
            synchronized (AlertRuleDbHelper.class) {
                if (null == instance) {
                    instance = new AlertRuleDbHelper();
                    AccountInfo accountParentInfo =
                            AccountLoginClient.getInstance().getAccountInfo();
                    if (accountParentInfo != null) {
                        parentId = accountParentInfo.getUserId();
                    } else {
                        Logger.error(TAG, "getInstance: parentId null");
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Never returns null. On an exception the error is logged and the rules collected so far are
     * returned, and the cursor is always closed in finally.
     */
    private List<AlertRule> getRules(Context context, String selection, String[] selectionArgs) {
        List<AlertRule> result = new ArrayList<AlertRule>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(getUri(), null, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // do-while because moveToFirst already sits on the first row; each row adds
                // exactly one rule.
                do {
                    result.addAll(parseRulesCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "getRules failed. illegal args");
        } catch (Exception e) {
            Logger.error(TAG, "getRules failed. exception");
        } finally {
            CloseUtils.close(cursor);
        }
        return result;
    }

    /**
     * A SQLException or a null Uri from the provider both leave uri null and give false. Other
     * runtime exceptions are not caught here.
     */
    private boolean insertRules(Context context, AlertRule alertRule) {
        Uri uri = null;

        ContentValues contentValues = makeContentValues(alertRule);
        try {
            uri = context.getContentResolver().insert(getUri(), contentValues);
        } catch (SQLException e) {
            Logger.error(TAG, "insertRules: SQLException");
        }

        String usrId = alertRule.getUserId();
        if (uri == null) {
            Logger.info(TAG, "insertRules failed: studentId: " + usrId + " placeName="
                    + alertRule.getPlaceName());
            return false;
        } else {
            Logger.info(TAG, "insertRules success:  studentId: " + usrId
                    + " placeName:" + alertRule.getPlaceName());
            return true;
        }
    }

    /**
     * Only null is checked: an empty usrId or placeName still counts as valid.
     */
    private boolean isAlertRuleInvalid(AlertRule alertRule) {
        String usrId = alertRule.getUserId();
        String placeName = alertRule.getPlaceName();
        if (usrId == null || placeName == null) {
            Logger.error(TAG, "isAlertRuleInvalid: rule is Invalid, studentId: "
                    + usrId + " placeName=" + placeName);
            return true;
        }
        return false;
    }

    /**
     * Null or "" both count as missing, which blocks writes and parent-scoped reads.
     */
    private boolean isParentIdInvalid() {
        return parentId == null || parentId.equals("");
    }

    private ContentValues makeContentValues(AlertRule alertRule) {
        // No _id is put, so an insert gets a provider-assigned id and an update keeps the existing
        // one. getDaySection() must be non-null because toString() is called on it, and parentId
        // comes from the static field.
        ContentValues contentValues = new ContentValues();
        contentValues.put("usrId",
                alertRule.getUserId());
        contentValues.put("usrName",
                alertRule.getUserName());
        contentValues.put("placeName",
                alertRule.getPlaceName());
        contentValues.put("repeatDay",
                alertRule.getDaySection().toString());
        contentValues.put("skipHoliday",
                alertRule.getSkipHoliday());
        contentValues.put("startTime",
                alertRule.getAlarmTime());
        contentValues.put("lat",
                alertRule.getLatitude());
        contentValues.put("lng",
                alertRule.getLongitude());
        contentValues.put("placeAddress",
                alertRule.getPlaceAddress());
        contentValues.put("alertSwitch",
                alertRule.getAlertSwitch());
        contentValues.put("parentId",
                parentId);
        return contentValues;
    }

    /**
     * Copies the current row into ContentValues and builds the rule with AlertRule(ContentValues).
     * The parentId column is not copied, unlike in parseCursor, and the result is always a
     * one-element list.
     */
    private List<AlertRule> parseRulesCursor(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        String usrId = cursor.getString(cursor.getColumnIndex(
                "usrId"));
        String usrName = cursor.getString(cursor.getColumnIndex(
                "usrName"));
        String placeName = cursor.getString(cursor.getColumnIndex(
                "placeName"));

        String repeatDay = cursor.getString(cursor.getColumnIndex(
                "repeatDay"));

        int skipHoliday = cursor.getInt(cursor.getColumnIndex(
                "skipHoliday"));
        int startTime = cursor.getInt(cursor.getColumnIndex(
                "startTime"));
        double lat = cursor.getDouble(cursor.getColumnIndex(
                "lat"));
        double lon = cursor.getDouble(cursor.getColumnIndex(
                "lng"));
        String placeAddress = cursor.getString(cursor.getColumnIndex(
                "placeAddress"));
        // alertSwitch is an INTEGER column read as a string, so SQLite returns its text form; for
        // example, 1 becomes "1".
        String alertCancel = cursor.getString(cursor.getColumnIndex(
                "alertSwitch"));
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", id);
        contentValues.put("usrId", usrId);
        contentValues.put("usrName", usrName);
        contentValues.put("placeName", placeName);
        contentValues.put("repeatDay", repeatDay);
        contentValues.put("skipHoliday", skipHoliday);
        contentValues.put("startTime", startTime);
        contentValues.put("lat", lat);
        contentValues.put("lng", lon);
        contentValues.put("placeAddress", placeAddress);
        contentValues.put("alertSwitch", alertCancel);

        List<AlertRule> rules = new ArrayList<AlertRule>();
        rules.add(new AlertRule(contentValues));
        return rules;
    }

    /**
     * Matches on _id only. A count of 0, whether from no matching row or a caught SQLException, is
     * reported as failure.
     */
    private boolean updateRules(Context context, AlertRule alertRule) {
        int count = 0;
        ContentValues contentValues = makeContentValues(alertRule);
        try {
            count = context.getContentResolver().update(getUri(), contentValues,
                    "_id=?",
                    new String[]{String.valueOf(alertRule.getId())});
        } catch (SQLException e) {
            Logger.error(TAG, "updateRules: SQLException");
        }

        String usrId = alertRule.getUserId();
        if (count == 0) {
            Logger.info(TAG, "updateRules failed, studentId: " + usrId + " placeName="
                    + alertRule.getPlaceName());
            return false;
        } else {
            Logger.info(TAG, "updateRules success, studentId: " + usrId +
                    " placeName:" + alertRule.getPlaceName());
            return true;
        }
    }

    /**
     * 删除电子围栏
     *
     * @param context   上下文
     * @param alertRule 电子围栏
     * @return 删除成功或失败
     */
    public boolean deleteAlertRule(Context context, AlertRule alertRule) {
        // Deletes by _id alone. There is no parentId check, so this runs even when parentId is
        // unset.
        if (context == null || alertRule == null) {
            return false;
        }
        int count = 0;
        String usrId = alertRule.getUserId();
        try {
            count = context.getContentResolver().delete(getUri(),
                    "_id=?",
                    new String[]{String.valueOf(alertRule.getId())});
        } catch (SQLException e) {
            Logger.error(TAG, "delAlertRule SQLException");
        }
        // Zero deleted rows, including a caught SQLException, returns false.
        if (count == 0) {
            Logger.info(TAG, "delAlertRule  failed. studentId: " + usrId);
            return false;
        }
        Logger.info(TAG, "delAlertRule success. studentId: " + usrId);
        return true;
    }

    /**
     * 根据学生id删除电子围栏
     *
     * @param context 上下文
     * @param usrId   学生id
     * @return 删除成功或失败
     */
    public boolean deleteAlertRulesByUsrId(Context context, String usrId) {
        // The delete is scoped to both the child id and the current parentId, so another parent's
        // rules for the same child stay. When the child has no rules, count is 0 and the method
        // returns false.
        if (context == null || usrId == null || TextUtils.isEmpty(usrId) || isParentIdInvalid()) {
            Logger.warn(TAG, "delAlertRulesByUsrName: get invalid parameters.");
            return false;
        }
        int count = 0;
        try {
            count = context.getContentResolver().delete(getUri(),
                    "usrId"
                            + "=? and "
                            + "parentId" + "=?",
                    new String[]{usrId, parentId});
        } catch (SQLException e) {
            Logger.error(TAG, "delAlertRulesByUsrName: SQLException");
        }
        if (count == 0) {
            Logger.info(TAG, "delAlertRulesByUsrName failed. studentId: " + usrId);
            return false;
        }
        Logger.info(TAG, "delAlertRulesByUsrName success. studentId: " + usrId);
        return true;
    }

    /**
     * 获取所有的电子围栏
     *
     * @param context 上下文
     * @return 电子围栏列表
     */
    public List<AlertRule> getAllRules(Context context) {
        // Returns every rule owned by the current parent account, or an empty list when there is
        // no context or parentId.
        if (context == null || isParentIdInvalid()) {
            return new ArrayList<AlertRule>();
        }

        return getRules(context,
                "parentId" + "=?",
                new String[]{parentId});
    }

    /**
     * 根据电子围栏Id获取
     *
     * @param context 上下文
     * @param ruleID  电子围栏Id
     * @return 电子围栏列表
     */
    public synchronized List<AlertRule> getRulesByID(Context context, int ruleID) {
        List<AlertRule> result = new ArrayList<AlertRule>();

        // -1 is treated as "no id" and returns an empty list without querying.
        if (context == null || ruleID == -1) {
            return result;
        }

        return getRules(context,
                "_id" + "=?",
                new String[]{String.valueOf(ruleID)});
    }

    /**
     * 根据学生id获取电子围栏
     *
     * @param context 上下文
     * @param usrId   学生id
     * @return 电子围栏列表
     */
    public List<AlertRule> getRulesByUsrID(Context context, String usrId) {
        List<AlertRule> result = new ArrayList<AlertRule>();

        // Unlike the delete by child id, an empty usrId is not rejected here and simply queries
        // usrId=''.
        if (context == null || usrId == null || isParentIdInvalid()) {
            return result;
        }

        return getRules(context,
                "usrId" + "=? and "
                        + "parentId" + "=?",
                new String[]{usrId, parentId});
    }

    /**
     * 获取表的URI
     *
     * @return 表的URI
     */
    public Uri getUri() {
        // Every ContentResolver call in this class goes to this one URI.
        return ParentDbCreateHelper.PlaceAlarmDbTable.CONTENT_URI;
    }


    /**
     * 设置电子围栏
     *
     * @param context   上下文
     * @param alertRule 电子围栏
     * @return 设置成功或失败
     */
    public synchronized boolean setAlertRule(Context context,
                                             AlertRule alertRule) {
        // The method is synchronized so the existence check and the later write of concurrent
        // callers on this instance do not interleave. For example, a rule with id 5 updates the
        // row where _id=5 if that row exists. Otherwise it is inserted under a new
        // provider-assigned id, because makeContentValues leaves out _id.
        if (context == null || alertRule == null
                || isAlertRuleInvalid(alertRule) || isParentIdInvalid()) {
            return false;
        }

        boolean ret = false;
        if (existAlertRule(context, alertRule)) {
            ret = updateRules(context, alertRule);
        } else {
            ret = insertRules(context, alertRule);
        }

        return ret;
    }

    /**
     * 从数据库查询的cursor中解析出电子围栏对象
     *
     * @param cursor 游标
     * @return 电子围栏对象
     */
    @Override
    protected AlertRule parseCursor(Cursor cursor) {
        AlertRule rule = new AlertRule();
        // A null cursor yields a default AlertRule rather than null.
        if (cursor == null) {
            return rule;
        }
        // Unlike parseRulesCursor, this copy also reads parentId and reads alertSwitch as an int.
        rule.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        rule.setUserId(cursor.getString(cursor.getColumnIndex("usrId")));
        rule.setParentId(cursor.getString(cursor.getColumnIndex("parentId")));
        rule.setUserName(cursor.getString(cursor.getColumnIndex("usrName")));
        rule.setPlaceName(cursor.getString(cursor.getColumnIndex("placeName")));
        rule.setRepeatDay(cursor.getString(cursor.getColumnIndex("repeatDay")));
        rule.setSkipHoliday(cursor.getInt(cursor.getColumnIndex("skipHoliday")));
        rule.setAlarmTime(cursor.getInt(cursor.getColumnIndex("startTime")));
        rule.setLongitude(cursor.getDouble(cursor.getColumnIndex("lng")));
        rule.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
        rule.setPlaceAddress(cursor.getString(cursor.getColumnIndex("placeAddress")));
        rule.setAlertSwitch(cursor.getInt(cursor.getColumnIndex("alertSwitch")));

        return rule;
    }
}
