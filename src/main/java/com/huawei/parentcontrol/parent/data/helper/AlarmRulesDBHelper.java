/*
 * Reads, adds, updates and deletes geofence alert rules through the content provider URI of the
 * PlaceAlarm table, with most queries and every write of values tied to the parent account id that
 * is read when the singleton is first created. Callers get the single instance from getInstance
 * and then use its public methods, which are synchronized on that instance so this helper's reads
 * and writes never overlap. The three getters each build a selection and pass it to getRules,
 * which turns every cursor row into an AlertRule by way of ContentValues. setAlertRule checks the
 * rule and then chooses update or insert, depending on whether a row with the rule's id already
 * exists, and makeContentValues fills the columns for both paths.
 */
package com.huawei.parentcontrol.parent.data.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.AlertRule;
import com.huawei.parentcontrol.parent.data.account.AccountHelper;
import com.huawei.parentcontrol.parent.data.database.ParentDBCreateHelper$PlaceAlarmDBTable;
import com.huawei.parentcontrol.parent.environment.Environment;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CloseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作工具类（电子围栏信息）
 */
public class AlarmRulesDBHelper {
    private static String TAG = "AlarmRulesDBHelper";
    private static volatile AlarmRulesDBHelper mSingleton = null;
    /**
     * Parent account id used to scope queries and stamped on written rows; it is assigned only
     * inside getInstance when the instance is first built, so it keeps that value for as long as
     * the class stays loaded.
     */
    private static String mParentId = null;

    private AlarmRulesDBHelper() {

    }

    /**
     * Double-checked locking: the volatile field lets most calls skip the lock, and the second
     * null check inside the lock stops two racing threads from each building an instance and
     * reading the account.
     */
    public static AlarmRulesDBHelper getInstance() {
        if (null == mSingleton) {
            synchronized (AlarmRulesDBHelper.class) {
                if (null == mSingleton) {
                    mSingleton = new AlarmRulesDBHelper();
                    mParentId = AccountHelper.getMyAccount(Environment.getAppContext());
                }
            }
        }
        return mSingleton;
    }

    public Uri getUri() {
        return ParentDBCreateHelper$PlaceAlarmDBTable.CONTENT_URI;
    }

    /**
     * A null or empty parent id counts as invalid, and parent-scoped methods then return an empty
     * list or false instead of querying. For example, mParentId "" gives true, while "abc" gives
     * false.
     */
    private boolean isParentIdInvalid() {
        return null != mParentId ? mParentId.equals("") : true;
    }

    /**
     * 根据被监护人userId获取对应的alert rule
     *
     * @param usrID 被监护人的userId
     * @return List
     */
    public synchronized List<AlertRule> getRulesByUsrID(Context context, String usrID) {
        // Always returns a list and never null; null arguments or an invalid parent id give an
        // empty one.
        List<AlertRule> retVal = new ArrayList<>();
        if (null == context || null == usrID || isParentIdInvalid()) {
            return retVal;
        }
        // The rule must match both the child's id and the current parent, so rules that another
        // parent account wrote for the same child are excluded.
        String selection = "usrId=? and parentId=?";
        String[] selectionArgs = new String[]{usrID, mParentId};
        return getRules(context, selection, selectionArgs);
    }

    /**
     * 根据rule在数据库中的主键id获取对应的alert rule
     *
     * @param id rule对应数据库中的主键
     * @return List
     */
    public synchronized List<AlertRule> getRulesByID(Context context, int id) {
        List<AlertRule> retVal = new ArrayList<>();
        // -1 means no id, so nothing is queried. This lookup matches only the primary key and
        // neither filters by parentId nor checks it.
        if (null == context || -1 == id) {
            return retVal;
        }
        String selection = "_id=?";
        String[] selectionArgs = new String[]{String.valueOf(id)};

        return getRules(context, selection, selectionArgs);
    }

    /**
     * 获取所有的alert rule
     *
     * @return List
     */
    public synchronized List<AlertRule> getAllRules(Context context) {
        List<AlertRule> retVal = new ArrayList<>();
        if (null == context || isParentIdInvalid()) {
            return retVal;
        }
        String selection = "parentId=?";
        String[] selectionArgs = new String[]{mParentId};
        return getRules(context, selection, selectionArgs);
    }

    /**
     * Shared by all three getters. Each matching row is copied column by column into ContentValues
     * and wrapped in an AlertRule; the parentId column is not read back.
     */
    private List<AlertRule> getRules(Context context, String selection, String[] selectionArgs) {
        List<AlertRule> retVal = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(getUri(), null, selection, selectionArgs, null);
            // moveToFirst returns false for an empty result, so the do-while body runs only when
            // there is at least one row.
            if (cursor != null && cursor.moveToFirst()) {
                ContentValues cv;
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String alarmUserId = cursor.getString(cursor.getColumnIndex("usrId"));
                    String userName = cursor.getString(cursor.getColumnIndex("usrName"));
                    String placeName = cursor.getString(cursor.getColumnIndex("placeName"));
                    String repeatDay = cursor.getString(cursor.getColumnIndex("repeatDay"));
                    int skipHoliday = cursor.getInt(cursor.getColumnIndex("skipHoliday"));
                    int startTime = cursor.getInt(cursor.getColumnIndex("startTime"));
                    double latitude = cursor.getDouble(cursor.getColumnIndex("lat"));
                    double longitude = cursor.getDouble(cursor.getColumnIndex("lng"));
                    String placeAddress = cursor.getString(cursor.getColumnIndex("placeAddress"));
                    String alertSwitch = cursor.getString(cursor.getColumnIndex("alertSwitch"));
                    // A new ContentValues is made for each row, so every AlertRule is built from
                    // its own set of values.
                    cv = new ContentValues();
                    cv.put("_id", id);
                    cv.put("usrId", alarmUserId);
                    cv.put("usrName", userName);
                    cv.put("placeName", placeName);
                    cv.put("repeatDay", repeatDay);
                    cv.put("skipHoliday", skipHoliday);
                    cv.put("startTime", startTime);
                    cv.put("lat", latitude);
                    cv.put("lng", longitude);
                    cv.put("placeAddress", placeAddress);
                    cv.put("alertSwitch", alertSwitch);
                    retVal.add(new AlertRule(cv));
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "getRules() ->> failed . e = " + e);
        } catch (Exception e) {
            Logger.e(TAG, "getRules() ->> failed . e = " + e);
        } finally {
            // The finally block closes the cursor on success, on an empty result and on an
            // exception alike.
            CloseUtils.close(cursor);
        }
        return retVal;
    }

    /**
     * 删除一条alertRule
     *
     * @param rule 要删除的电子围栏
     * @return boolean is success or not
     */
    public synchronized boolean deleteAlertRule(Context context, AlertRule rule) {
        if (null == context || null == rule) {
            return false;
        }
        String userId = rule.getUserId();
        String placeName = rule.getPlaceName();
        // The delete matches the primary key only; the userId and placeName read above serve just
        // the log lines.
        String where = "_id=?";
        String[] whereArgs = new String[]{String.valueOf(rule.getId())};
        int delCnt = context.getContentResolver().delete(getUri(), where, whereArgs);
        // A count of 0 means no row had this id, and this is reported as failure. Any positive
        // count is success.
        if (delCnt == 0) {
            Logger.e(TAG, "deleteAlertRule() ->> failed. "
                    + " userId: "
                    + userId
                    + " placeName="
                    + placeName);
            return false;
        } else {
            Logger.d(TAG, "deleteAlertRule() ->> succ. "
                    + " userId: "
                    + userId
                    + " placeName="
                    + placeName);
            return true;
        }
    }

    /**
     * 删除一位子女所有的电子围栏
     *
     * @param usrName user name
     * @return boolean is success or not
     */
    public synchronized boolean deleteAlertRulesByUsrName(Context context, String usrName) {
        // An empty name is rejected along with null, and so is an invalid parent id, because the
        // delete below is scoped to the current parent.
        if (null == context || null == usrName || TextUtils.isEmpty(usrName) || isParentIdInvalid()) {
            Logger.w(TAG, "deleteAlertRulesByUsrName ->> get invalid parameters.");
            return false;
        }
        String where = "usrName=? and parentId=?";
        String[] whereArgs = new String[]{usrName, mParentId};
        int delCnt = context.getContentResolver().delete(getUri(), where, whereArgs);
        // A child who has no rules also yields 0 deleted rows and so returns false, the same as a
        // real failure.
        if (delCnt == 0) {
            Logger.e(TAG, "deleteAlertRulesByUsrName() ->> failed. " + "usrName: " + usrName);
            return false;
        } else {
            Logger.d(TAG, "deleteAlertRulesByUsrName() ->> success. " + "usrName: " + usrName);
            return true;
        }
    }

    /**
     * 添加或修改一条电子围栏
     *
     * @param rule AlertRule add data
     * @return boolean is success or not
     */
    public synchronized boolean setAlertRule(Context context, AlertRule rule) {
        // Works as an upsert keyed on the rule's id. Rules that lack a userId or placeName, or
        // calls made while the parent id is invalid, are refused before any provider call.
        if (null == context || null == rule || isAlertRuleInvalid(rule) || isParentIdInvalid()) {
            return false;
        }
        // If the existence check fails with an exception it reports false, so in that case the
        // rule is inserted rather than updated.
        if (existAlertRule(context, rule)) {
            return updateRules(context, rule);
        } else {
            return insertRules(context, rule);
        }
    }

    /**
     * 判断电子围栏数据是否无效（userId或placeName为空）.
     *
     * @param alertRule 电子围栏数据信息
     * @return boolean 是否无效
     */
    private boolean isAlertRuleInvalid(AlertRule alertRule) {
        String userId = alertRule.getUserId();
        String placeName = alertRule.getPlaceName();
        // Only null is treated as invalid here; empty strings pass this check.
        if (null == userId || null == placeName) {
            Logger.e(TAG, "isAlertRuleInvalid() -> rule is Invalid, "
                    + "userId: "
                    + userId
                    + " placeName="
                    + placeName);
            return true;
        }
        return false;
    }

    /**
     * 判断电子围栏数据是否存在.
     *
     * @param alertRule 电子围栏数据信息
     * @return boolean 是否存在对应电子围栏
     */
    private boolean existAlertRule(Context context, AlertRule alertRule) {
        // Existence is judged by the primary key alone, so a rule with a matching id counts as
        // present whatever its userId or parentId.
        boolean exist = false;
        Cursor cursor = null;
        try {
            String selection = "_id=?";
            String[] selectionArgs = new String[]{String.valueOf(alertRule.getId())};
            cursor = context.getContentResolver()
                    .query(getUri(), null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                exist = true;
            }
        } catch (Exception e) {
            Logger.e(TAG, "existAlertRule() ->> failed, "
                    + "userId="
                    + alertRule.getUserId()
                    + " placeName="
                    + alertRule.getPlaceName()
                    + ", e="
                    + e);
        } finally {
            CloseUtils.close(cursor);
        }
        return exist;
    }

    /**
     * update the alertRule
     *
     * @param rule AlertRule update data
     * @return boolean is success or not
     */
    private boolean updateRules(Context context, AlertRule rule) {
        // The values carry no _id, so the update changes the row's content while the row keeps its
        // key.
        ContentValues cv = makeContentValues(rule);
        String where = "_id=?";
        String[] whereArgs = new String[]{String.valueOf(rule.getId())};
        // A count of 0 is reported as failure, which can happen if the row was deleted after
        // existAlertRule found it.
        int updateCnt = context.getContentResolver().update(getUri(), cv, where, whereArgs);
        if (updateCnt == 0) {
            Logger.e(TAG, "updateRules() ->> failed. "
                    + " userId: "
                    + rule.getUserId()
                    + " placeName="
                    + rule.getPlaceName());
            return false;
        } else {
            Logger.d(TAG, "updateRules() succ, "
                    + " userId: "
                    + rule.getUserId()
                    + " placeName:"
                    + rule.getPlaceName());
            return true;
        }
    }

    /**
     * insert the alertRule
     *
     * @param rule AlertRule add data
     * @return boolean is success or not
     */
    private boolean insertRules(Context context, AlertRule rule) {
        ContentValues cv = makeContentValues(rule);
        // A null URI from insert is the only signal of failure here; any returned URI is logged
        // and treated as success.
        Uri uri = context.getContentResolver().insert(getUri(), cv);
        if (uri != null) {
            Logger.d(TAG, "insertRules() succ : " + uri
                    + " userId: "
                    + rule.getUserId()
                    + " placeName:"
                    + rule.getPlaceName());
            return true;
        } else {
            Logger.e(TAG, "insertRules() ->> failed. "
                    + " userId: "
                    + rule.getUserId()
                    + " placeName="
                    + rule.getPlaceName());
            return false;
        }
    }

    /**
     * Builds the columns for both insert and update. It omits _id and adds parentId from
     * mParentId, which setAlertRule has already checked is non-empty.
     */
    private ContentValues makeContentValues(AlertRule value) {
        ContentValues cv = new ContentValues();
        cv.put("usrId", value.getUserId());
        cv.put("usrName", value.getUserName());
        cv.put("placeName", value.getPlaceName());
        // The day section is stored as its toString text, and getRules reads repeatDay back as a
        // string.
        cv.put("repeatDay", value.getDaySection().toString());
        cv.put("skipHoliday", value.getSkipHoliday());
        cv.put("startTime", value.getAlarmTime());
        cv.put("lat", value.getLatitude());
        cv.put("lng", value.getLongitude());
        cv.put("placeAddress", value.getPlaceAddress());
        cv.put("alertSwitch", value.getAlertSwitch());
        cv.put("parentId", mParentId);
        return cv;
    }
}
