/*
 * Keeps inactivity alert rules, a duration and a status per parent and family user pair, in the
 * unused_alert_rules table. saveUnusedAlertRule first hands the on/off state to UnusedAlertHelper,
 * then checks for an existing rule through selectUnusedAlertRule and either updates that pair's
 * rows or inserts a new one; deleteUnusedAlertRule removes the pair's rows. Save and delete are
 * synchronized on the single shared instance, so one save's existence check and write cannot
 * interleave with another save or delete, while selectUnusedAlertRule itself runs unsynchronized.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.UnusedAlertTable;
import com.huawei.parentcontrol.parent.datastructure.UnusedAlertRule;
import com.huawei.parentcontrol.parent.helper.UnusedAlertHelper;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.CollectionUtil;

import java.util.List;

/**
 * UnusedAlertDbHelper
 *
 */
public class UnusedAlertDbHelper extends BaseDbHelper<UnusedAlertTable> {
    /**
     * Only parent_id and family_user_id identify a rule; there is no unique constraint, and
     * device_id is stored but never used in any selection here.
     */
    public static final String CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS unused_alert_rules ("
                    + "_id  INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "unused_duration INTEGER,"
                    + "unused_alert_status INTEGER,"
                    + "parent_id TEXT,"
                    + "family_user_id TEXT,"
                    + "device_id TEXT );";

    private static final String TAG = "UnusedAlertDbHelper";

    private static volatile UnusedAlertDbHelper sUnusedAlertDbHelper = null;

    public static UnusedAlertDbHelper getInstance() {
        if (sUnusedAlertDbHelper == null) {
            synchronized (UnusedAlertDbHelper.class) {
                if (sUnusedAlertDbHelper == null) {
                    sUnusedAlertDbHelper = new UnusedAlertDbHelper();
                }
            }
        }
        return sUnusedAlertDbHelper;
    }

    /**
     * 检查当前告警规则信息是否已经存在
     *
     * @param parentId 父亲id
     * @param familyId 儿童id
     * @return 是否存在
     */
    private boolean isAlertRuleExist(String parentId, String familyId) {
        // Empty ids make selectUnusedAlertRule return null, so this reports false for them too.
        UnusedAlertRule curAlsrts = selectUnusedAlertRule(parentId, familyId);
        return curAlsrts != null;
    }

    /**
     * 删除关联用户的不活跃策略
     *
     * @param parentId  父亲id
     * @param familyUserId 儿童id
     */
    public synchronized void deleteUnusedAlertRule(String parentId, String familyUserId) {
        // With either id empty nothing is deleted, and since the method returns void the caller
        // gets no signal beyond the log line.
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(familyUserId)) {
            Logger.warn(TAG, "saveUnusedAlertRules: null param");
            return;
        }
        String where = "parent_id" + "=? and " + "family_user_id" + "=?";
        String[] wArgs = {parentId, familyUserId};
        super.delete(new UnusedAlertTable(), where, wArgs);
    }

    /**
     * 修改or添加当前关联账号的告警规则
     *
     * @param unusedDuration 告警持续时间
     * @param status 告警状态
     * @param curParentId 父亲用户id
     * @param curUserId 儿童用户id
     * @param deviceId 设备id
     * @return 修改或添加是否成功
     */
    public synchronized boolean saveUnusedAlertRule(
            int unusedDuration, int status, String curParentId, String curUserId, String deviceId) {
        // Only the two ids are validated; deviceId is passed through unchecked.
        if (TextUtils.isEmpty(curParentId) || TextUtils.isEmpty(curUserId)) {
            Logger.warn(TAG, "saveUAR: null param");
            return false;
        }

        // Only status 1 counts as on for UnusedAlertHelper; for example 0 or 2 both become false
        // there, while the table still stores the raw integer.
        boolean unusedAlertStatus = status == 1;
        Logger.info(TAG, "saveUnusedAlertRule duration: " + unusedDuration + " status: " + status);
        // The helper is updated before the database write and regardless of whether that write
        // later succeeds.
        UnusedAlertHelper.setSwitchStatus(curUserId, unusedAlertStatus);
        UnusedAlertTable table = new UnusedAlertTable();
        table.setUnusedDuration(unusedDuration);
        table.setUnusedAlertStatus(status);
        table.setParentId(curParentId);
        table.setFamilyUserId(curUserId);
        table.setDeviceId(deviceId);
        String where = "parent_id" + "=? and " + "family_user_id" + "=?";
        String[] wArgs = {curParentId, curUserId};

        // An existing rule for the pair is updated in place, device id included; otherwise a new
        // row is inserted, so repeated saves keep one row per pair.
        boolean isAlertRuleExist = isAlertRuleExist(curParentId, curUserId);
        if (isAlertRuleExist) {
            Logger.info(TAG, "saveUnusedAlertRule isExist: " + isAlertRuleExist);
            return super.update(table, where, wArgs);
        }
        return super.insert(table);
    }

    /**
     * 查询当前用户的告警策略
     *
     * @param curParentId 父亲账户id
     * @param curUserId 儿童账户id
     *@return 告警策略
     */
    public UnusedAlertRule selectUnusedAlertRule(String curParentId, String curUserId) {
        if (TextUtils.isEmpty(curParentId) || TextUtils.isEmpty(curUserId)) {
            Logger.warn(TAG, "saveUnusedAlertRules: null param");
            return null;
        }
        String selection = "parent_id" + "=? and " + "family_user_id" + "=?";
        String[] selectionArgs = {curParentId, curUserId};
        List<UnusedAlertTable> unusedAlertTableList = super.query(new UnusedAlertTable(), selection, selectionArgs);
        UnusedAlertRule unusedAlertRule;
        // Only the first matching row is used, and only its duration and status are copied; the
        // ids are not carried into the returned rule.
        if (!CollectionUtil.isEmpty(unusedAlertTableList)) {
            UnusedAlertTable unusedAlertTable = unusedAlertTableList.get(0);
            unusedAlertRule = new UnusedAlertRule();
            unusedAlertRule.setUnusedAlertDuration(unusedAlertTable.getUnusedDuration());
            unusedAlertRule.setUnusedAlertStatus(unusedAlertTable.getUnusedAlertStatus());
            return unusedAlertRule;
        }
        // Null means either invalid ids or no stored rule; callers cannot tell these apart from
        // the return value.
        return null;
    }

    @Override
    protected UnusedAlertTable parseCursor(Cursor cursor) {
        UnusedAlertTable unusedAlertTable = new UnusedAlertTable();

        // Reads the five data columns by name; _id is not mapped.
        int unusedDuration = cursor.getInt(cursor.getColumnIndex("unused_duration"));
        int unusedAlertStatus = cursor.getInt(cursor.getColumnIndex("unused_alert_status"));
        String parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
        String familyUserId = cursor.getString(cursor.getColumnIndex("family_user_id"));
        String deviceId = cursor.getString(cursor.getColumnIndex("device_id"));

        unusedAlertTable.setUnusedDuration(unusedDuration);
        unusedAlertTable.setUnusedAlertStatus(unusedAlertStatus);
        unusedAlertTable.setParentId(parentId);
        unusedAlertTable.setFamilyUserId(familyUserId);
        unusedAlertTable.setDeviceId(deviceId);

        return unusedAlertTable;
    }

}
