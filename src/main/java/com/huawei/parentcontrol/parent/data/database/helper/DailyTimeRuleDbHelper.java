/*
 * Stores and reads per-child daily usage-time rules in the time_rules table through the
 * BaseDbHelper insert, update, delete and query methods, which this class feeds through its
 * ContentValues and parseCursor overrides. Every public lookup or change is keyed by parent and
 * student ids, with the row id added for single-row update and delete. Reads turn each row into a
 * DailyTimeRule and drop the account ids. parseTodayTime picks the first rule whose day set
 * contains today's weekday and returns today's limit in milliseconds. Callers share one instance
 * from getInstance.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.DailyTimeRule;
import com.huawei.parentcontrol.parent.data.DailyTimeRuleTable;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日使用时长规则表数据访问类
 *
 */

public class DailyTimeRuleDbHelper extends BaseDbHelper<DailyTimeRuleTable> {
    /**
     * Schema for the rule rows: SQLite assigns id on insert, and total_time is declared NOT NULL,
     * so SQLite refuses a row without it. DEFAULT_DAYS is referenced through the class name, which
     * Java requires for a use before its declaration; as a compile-time constant it is inlined
     * into this string.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS time_rules (id INTEGER PRIMARY"
            + " KEY AUTOINCREMENT ,parent_id TEXT,student_id TEXT,device_id TEXT,rule_name TEXT,total_time"
            + " INTEGER NOT NULL,days TEXT" + DailyTimeRuleDbHelper.DEFAULT_DAYS + " );";

    public static final String DEFAULT_DAYS = "DEFAULT '1,2,3,4,5,6,7'";

    private static final String[] DEFAULT_RULES_1 = {"workday", "1,2,3,4,5", "120", ""};

    private static final String[] DEFAULT_RULES_2 = {"weekend", "6,7", "120", ""};

    private static final int FIELD_DAY_INDEX = 1;

    private static final int FIELD_NAME_INDEX = 0;

    private static final int FIELD_TOTAL_TIME_INDEX = 2;

    private static final String TAG = "DailyTimeRuleDbHelper";

    private static volatile DailyTimeRuleDbHelper sDailyTimeRuleDbHelper;

    /**
     * Creates the shared helper on first use; the method is synchronized, and the second null
     * check under the class lock keeps creation to one instance.
     */
    public static synchronized DailyTimeRuleDbHelper getInstance() {
        if (sDailyTimeRuleDbHelper == null) {
            synchronized (DailyTimeRuleDbHelper.class) {
                if (sDailyTimeRuleDbHelper == null) {
                    sDailyTimeRuleDbHelper = new DailyTimeRuleDbHelper();
                }
            }
        }
        return sDailyTimeRuleDbHelper;
    }

    /**
     * Rejects a null rule and any rule that lacks its name or its day list; the total time is not
     * checked here.
     */
    private boolean isValidRule(DailyTimeRule rule) {
        if (rule == null) {
            return false;
        }
        if (rule.getRuleName() == null) {
            return false;
        }
        if (rule.getDays() == null) {
            return false;
        }
        return true;
    }

    /**
     * Maps a table object to the columns written on both insert and update. id and device_id are
     * left out, so inserts get a fresh id from SQLite, and updates leave the row's id and
     * device_id as they were.
     */
    private ContentValues makeContentValues(DailyTimeRuleTable object) {
        ContentValues values = new ContentValues();
        values.put("parent_id", object.getParentId());
        values.put("student_id", object.getStudentId());
        values.put("rule_name", object.getRuleName());
        values.put("days", object.getDays());
        values.put("total_time", object.getTotalTime());
        return values;
    }

    /**
     * 删除DailyTimeRuleTable表中所有数据
     *
     * @return 操作结果
     */
    public boolean deleteAllRuleTime() {
        // A null where clause and null args delete every row, whatever the account.
        return super.delete(new DailyTimeRuleTable(), null, null);
    }

    /**
     * 从数据库删除每日时间规则
     *
     * @param parentId 父账户ID
     * @param studentId 子账户ID
     * @param id 数据id
     * @return 操作结果
     */
    public boolean deleteRuleTime(String parentId, String studentId, int id) {
        // Both account ids must be non-empty. The where clause needs all three values to match, so
        // a row with this id under another parent or student is left untouched.
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId)) {
            Logger.warn(TAG, "deleteRuleTime -> null parameter");
            return false;
        }
        String whereClause = "parent_id=? and student_id=? and id=?";
        String[] whereArgs = {parentId, studentId, String.valueOf(id)};
        return super.delete(new DailyTimeRuleTable(), whereClause, whereArgs);
    }

    /**
     * 根据父账号id删除DailyTimeRuleTable表中的数据
     *
     * @param parentId 父账号id
     * @return 操作结果
     */
    public boolean deleteRuleTimeByParentUid(String parentId) {
        String whereClause = "parent_id=?";
        String whereArgs[] = {parentId};
        return super.delete(new DailyTimeRuleTable(), whereClause, whereArgs);
    }

    /**
     * 根据子账号id删除DailyTimeRuleTable表中的数据
     *
     * @param studentId 子账号id
     * @return 操作结果
     */
    public boolean deleteRuleTimeByStudentUid(String studentId) {
        String whereClause = "student_id=?";
        String[] whereArgs = {studentId};
        return super.delete(new DailyTimeRuleTable(), whereClause, whereArgs);
    }

    /**
     * 根据子账号id和家长的账号id删除DailyTimeRuleTable表中的数据
     *
     * @param parentId 父账号id
     * @param childId 子账号id
     * @return 操作结果
     */
    public boolean deleteRuleTimeByUid(String parentId, String childId) {
        Logger.debug(TAG, "deleteRuleTimeByUid -> begin");
        String whereClause ="parent_id=? and student_id=?";
        String[] whereArgs = {parentId, childId};
        return super.delete(new DailyTimeRuleTable(), whereClause, whereArgs);
    }

    /**
     * 删除父账号id不等于指定id的DailyTimeRuleTable表中的数据
     *
     * @param parentId 父账号id
     * @return 操作结果
     */
    public boolean deleteRuleTimeNotParentUid(String parentId) {
        // In SQL, '<>' is never true against NULL, so this keeps the rows for parentId and also
        // any rows whose parent_id is null.
        String whereClause = "parent_id<>?";
        String whereArgs[] = {parentId};
        return super.delete(new DailyTimeRuleTable(), whereClause, whereArgs);
    }

    /**
     * 查询DailyTimeRuleTable表中符合指定条件的所有数据
     *
     * @param parentId 父账号id
     * @param studentId 子账号id
     * @return 每日时间规则信息
     */
    public List<DailyTimeRule> getRuleTime(String parentId, String studentId) {
        // Returns an empty list, never null, both for empty ids and when no row matches, so
        // callers can iterate without a null check.
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId)) {
            Logger.error(mTag, "getRuleTime -> get null params");
            return new ArrayList<>(0);
        }

        String selection = "parent_id=? and student_id=?";
        String[] selectionArgs = {parentId, studentId};
        // 拿到所有符合条件的数据
        List<DailyTimeRuleTable> table = super.query(new DailyTimeRuleTable(), selection, selectionArgs);
        final ArrayList<DailyTimeRule> rules = new ArrayList<DailyTimeRule>(0);
        if (table.size() == 0) {
            Logger.debug(mTag, "getRuleTime -> query no ruleTime");
            return rules;
        }

        // 将数据库中的每一项转换为每日时间规则
        for (DailyTimeRuleTable ruleTable : table) {
            // Only the id, name, total time and day list carry over; the row's parent, student and
            // device ids are dropped.
            rules.add(new DailyTimeRule(ruleTable.getId(), ruleTable.getRuleName(), ruleTable.getTotalTime(),
                    ruleTable.getDays()));
        }
        return rules;
    }

    /**
     * 插入一条时间规则记录
     *
     * @param rule 时间规则记录
     * @param parentId 父账户ID
     * @param studentId 子账户ID
     * @return 操作结果
     */
    public boolean insertRuleTime(DailyTimeRule rule, String parentId, String studentId) {
        DailyTimeRuleTable ruleTable;
        if (rule == null) {
            Logger.error(mTag, "insertRule -> get null params");
            return false;
        }
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId)) {
            Logger.error(mTag, "insertRule -> get null params");
            return false;
        }
        // Needs a name and a day list (see isValidRule); a missing total time is left for the NOT
        // NULL column to reject.
        if (!isValidRule(rule)) {
            Logger.error(mTag, "insertRule -> invalid rule:" + rule.toString());
            return false;
        }
        // The account ids come from the arguments and not from the rule, so the stored row is
        // always filed under the given parent and student.
        ruleTable = new DailyTimeRuleTable(rule);
        ruleTable.setParentId(parentId);
        ruleTable.setStudentId(studentId);
        return super.insert(ruleTable);
    }

    /**
     * 查询当天的限制时间
     *
     * @param parentId parentId
     * @param studentId studentId
     * @return 当天限制时间（毫秒）
     */
    public long parseTodayTime(String parentId, String studentId) {
        // -1 is the "no limit found" result. It is returned for empty ids, for no rows, and for no
        // rule that covers today.
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "parseTodayTime -> get empty id");
            return -1L;
        }
        String selection = "parent_id =? and student_id =? ";
        String[] selectionArgs = {parentId, studentId};
        List<DailyTimeRuleTable> deviceList = super.query(new DailyTimeRuleTable(), selection, selectionArgs);
        if (deviceList.isEmpty()) {
            Logger.error(TAG, "parseTodayTime -> query empty data");
            return -1L;
        }

        // 找到每天的规则和对应的使用时长
        int dayOfWeek = TimeUtils.getCurrentDayOfWeek();
        DailyTimeRule.DaySection daySection;
        // Rows are scanned in query order and the first rule whose days include today wins; any
        // later rule that also covers today is ignored.
        for (DailyTimeRuleTable daily : deviceList) {
            if (daily == null) {
                continue;
            }
            DailyTimeRule rule = new DailyTimeRule(daily.getId(), daily.getRuleName(), daily.getTotalTime(),
                    daily.getDays());
            daySection = rule.getDaySection();
            // A rule whose day section is null is skipped. A match converts the stored minutes to
            // milliseconds: for example, total_time 120 gives 120 × 60000 = 7,200,000 ms.
            if (daySection != null && daySection.contain(dayOfWeek)) {
                // 分钟转换为毫秒
                return rule.getTotalTime() * 60000L;
            }
        }
        return -1L;
    }

    /**
     * 更新每日时间规则
     *
     * @param parentId 父账号id
     * @param studentId 子账号id
     * @param rules 每日时间规则
     * @return 操作结果
     */
    public boolean updateRulesTime(String parentId, String studentId, DailyTimeRule rules) {
        if (rules == null) {
            Logger.error(mTag, "updateRulesTime -> get null params");
            return false;
        }
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId)) {
            Logger.error(mTag, "updateRulesTime -> get null params");
            return false;
        }

        // The update matches parent, student and the rule's own id. It rewrites name, days, total
        // time and both account ids, and the method returns whatever super.update reports.
        DailyTimeRuleTable ctlTable = new DailyTimeRuleTable(rules);
        ctlTable.setParentId(parentId);
        ctlTable.setStudentId(studentId);
        String whereClause = "parent_id=? and student_id=? and id=?";
        String[] whereArgs = {parentId, studentId, String.valueOf(rules.getId())};
        boolean result = super.update(ctlTable, whereClause, whereArgs);
        if (!result) {
            Logger.error(mTag, "updateRules() ->> update status failed. _id: " + rules.getId());
            return false;
        }
        return true;
    }

    /**
     * Insert and update write the same column set, built by makeContentValues.
     */
    @Override
    protected ContentValues makeInsertContentValues(DailyTimeRuleTable object) {
        return makeContentValues(object);
    }

    @Override
    protected ContentValues makeUpdateContentValues(DailyTimeRuleTable object) {
        return makeContentValues(object);
    }

    @Override
    protected DailyTimeRuleTable parseCursor(Cursor cursor) {
        // A null cursor yields an empty table object rather than null.
        DailyTimeRuleTable rule = new DailyTimeRuleTable();

        if (cursor == null) {
            return rule;
        }
        // Reads only the row the cursor currently points at and does not move the cursor.
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
        String studentId = cursor.getString(cursor.getColumnIndex("student_id"));
        String deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
        String ruleName = cursor.getString(cursor.getColumnIndex("rule_name"));
        int totalTime = cursor.getInt(cursor.getColumnIndex("total_time"));
        String days = cursor.getString(cursor.getColumnIndex("days"));
        rule.setId(id);
        rule.setParentId(parentId);
        rule.setStudentId(studentId);
        rule.setDeviceId(deviceId);
        rule.setRuleName(ruleName);
        rule.setTotalTime(totalTime);
        rule.setDays(days);
        return rule;

    }
}
