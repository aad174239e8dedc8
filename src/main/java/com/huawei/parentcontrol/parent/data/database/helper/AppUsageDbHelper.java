/*
 * Stores per-app usage statistics received for a student in the app_usage table, one row per
 * student and package, with foreground and background times held as strings. saveUsageStatInfo is
 * the main write path: it reads the usage map and an optional background-usage text from a
 * StatisticsInfo, resolves the cycle time, writes each package through insertOrUpdate, and then
 * drops the student's entry from an in-memory AppListEvent cache. updateAppUsageDb rolls every
 * stored row forward to the start of today once a day has passed. The background text is parsed by
 * two methods that share the mBackgroundUsageList scratch list, which each list parse clears and
 * refills.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.data.AppUsageTable;
import com.huawei.parentcontrol.parent.datastructure.StatisticsInfo;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.AppListEvent;
import com.huawei.parentcontrol.parent.eventmanager.StatRepResponseEvent;
import com.huawei.parentcontrol.parent.helper.UsageStatHelper;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Phone app usage Db helper
 *
 */
public class AppUsageDbHelper extends BaseDbHelper<AppUsageTable> {
    /**
     * CREATE_TABLE_SQL
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS app_usage"
        + " (_id "
        + " INTEGER PRIMARY KEY,"
        + "studentId TEXT,"
        + "deviceId TEXT,"
        + "granularity INTEGER,"
        + "cycleTime BIGINT,"
        + "package TEXT,"
        + "packageName TEXT,"
        + "packageDesc TEXT,"
        + "timeString TEXT,"
        + "backgroundTimeString TEXT"
        + " );";
    /**
     * adds the backgroundTimeString column to the app_usage table
     */
    public static final String ADD_COLUMN_BACKGROUND_TIME_STRING = "ALTER TABLE app_usage ADD COLUMN "
        + "backgroundTimeString TEXT;";
    /**
     * BACKGROUND_INDEX is a constant
     */
    private static final int BACKGROUND_INDEX = 2;
    /**
     * BACKGROUND_USAGE is a constant
     */
    private static final String BACKGROUND_USAGE = "backgroundUsage";
    private static final String TAG = "AppUsageDbHelper";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AppUsageDbHelper SINGLETON;
    /**
     * One cached AppListEvent per student id. saveCache fills it, getCache reads it, and
     * clearCache removes a student's entry after a fully successful save.
     */
    private Map<String, AppListEvent> mCacheMap = new HashMap<>();

    /**
     * a temp ArrayList for data pass
     */
    private List<Long> mBackgroundUsageList = new ArrayList<>(7);

    private AppUsageDbHelper() {

    }

    /**
     * get inner instance
     *
     * @return inner instance
     */
    public static AppUsageDbHelper getInstance() {
        if (SINGLETON == null) {
            synchronized (AppUsageDbHelper.class) {
                if (SINGLETON == null) {
                    SINGLETON = new AppUsageDbHelper();
                }
            }
        }
        return SINGLETON;
    }

    /**
     * Rolls one row forward to the day that starts at newDayStartTime; rows already stamped at or
     * after that start are left alone. The gap is counted in whole days and truncated. For
     * example, a row stamped at yesterday's midnight gives 86400000 / 86400000 = 1, and a row
     * stamped 36 hours before today's start also gives 1. Both time strings are rebuilt by
     * UsageStatHelper from the row's granularity and that day count.
     */
    private void initNewDayTable(AppUsageTable table, long newDayStartTime) {
        long usageCycleTime = table.getCycleTime();
        if (table.getCycleTime() >= newDayStartTime) {
            Logger.warn(TAG, "table in db need not refresh");
            return;
        }
        Logger.debug(TAG, "start init new table, new cycleTime:" + newDayStartTime);
        String timeString = table.getTimeString();
        String backgroundString = table.getBackgroundTimeString();
        int granularity = table.getGranularity();
        // 86400000 ms = one day
        int days = (int) ((newDayStartTime - usageCycleTime) / 86400000L);
        String newTimeString = UsageStatHelper.initNewDayTimeString(granularity, days, timeString);
        String newBackground = UsageStatHelper.initNewDayTimeString(granularity, days, backgroundString);
        table.setTimeString(newTimeString);
        table.setBackgroundTimeString(newBackground);
        table.setCycleTime(newDayStartTime);
        // The new cycleTime is later than the stored one, so insertOrUpdate takes its update path
        // for this student and package.
        insertOrUpdate(table);
    }

    /**
     * 用于测试，插入模拟数据
     *
     * @param studentId
     *            接收到的uniqdID
     * @return 默认的statisticsInfo
     */
    public static List<StatisticsInfo> insertDefaultData(String studentId) {
        // Returns a one-element list of test statistics tagged with studentId, or an empty list
        // when UsageStatHelper yields null. The method itself writes nothing to the table.
        List<StatisticsInfo> list = new ArrayList<>();
        StatisticsInfo info = UsageStatHelper.getStaticsInfo(UsageStatHelper.testStatisticsInfo(studentId));
        if (info == null) {
            Logger.warn(TAG, "insertDefaultData null");
            return list;
        }
        info.setStudentId(studentId);
        list.add(info);
        return list;
    }

    /**
     * Formats the time to the minute in the device's default time zone. It is used only for the
     * debug log line.
     */
    private void logCycleTime(String position, long cycleTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = new Date(cycleTime);
        Logger.debug(TAG, position + " -> cycleTime:" + df.format(date));
    }

    private ContentValues makeContentValues(AppUsageTable phoneUsage) {
        ContentValues values = new ContentValues();
        values.put("studentId", phoneUsage.getStudentId());
        values.put("deviceId", phoneUsage.getDeviceId());
        values.put("granularity", phoneUsage.getGranularity());
        values.put("cycleTime", phoneUsage.getCycleTime());
        values.put("package", phoneUsage.getPackage());
        values.put("packageName", phoneUsage.getPackageName());
        values.put("packageDesc", phoneUsage.getPackageDesc());
        values.put("timeString", phoneUsage.getTimeString());
        values.put("backgroundTimeString", phoneUsage.getBackgroundTimeString());
        return values;
    }

    /**
     * Parses text shaped like "{a=[1, 2], b=[3]}" into a map from package name to a list of longs.
     * Characters are collected until '=', which ends a key; parseStringToList then reads the
     * bracketed list and returns the position from which scanning resumes. Text that is empty or
     * does not start with '{' gives an empty map.
     */
    private Map<String, List<Long>> parseBackgroundUsage(String string) {
        Map<String, List<Long>> phoneBackgroundMap = new HashMap<>();
        if (TextUtils.isEmpty(string) || string.charAt(0) != '{') {
            Logger.warn(TAG, "parseBackgroundUsage get empty string");
            return phoneBackgroundMap;
        }
        StringBuilder s = new StringBuilder();
        int index = 1;
        while (index < string.length()) {
            switch (string.charAt(index)) {
                case '=':
                    String packageName = s.toString();
                    index = index + 1;
                    // Tracing "{a=[1, 2], b=[3]}": at '=' (position 2) index becomes 3. The list's
                    // ']' sits at position 8, so the call returns 10, and the increment at the
                    // loop end lands on 'b' at 11.
                    index = parseStringToList(string.substring(index), index);
                    List<Long> usageTime = new ArrayList<>();
                    // A copy is needed because mBackgroundUsageList is cleared and reused by the
                    // next parseStringToList call. Storing it directly would make every key share
                    // the last list read.
                    usageTime.addAll(mBackgroundUsageList);
                    phoneBackgroundMap.put(packageName, usageTime);
                    s.delete(0, s.length());
                    break;
                default:
                    s.append(string.charAt(index));
                    break;
            }
            index = index + 1;
        }
        return phoneBackgroundMap;
    }

    /**
     * Reads a "[n, n, ...]" list at the start of string into mBackgroundUsageList and returns
     * index advanced past it. index is the offset of string within the caller's text, so the
     * result is a position in that text. If the text does not start with '[', index comes back
     * unchanged and the list is not cleared.
     */
    private int parseStringToList(String string, int index) {
        if (TextUtils.isEmpty(string) || string.charAt(0) != '[') {
            Logger.warn(TAG, "parseStringToList get empty or invalid string");
            return index;
        }
        mBackgroundUsageList.clear();
        StringBuilder s = new StringBuilder();
        int id = 1;
        while (id < string.length()) {
            // ']' ends the list, and the pending digits are parsed as its last value. An empty
            // list "[]" parses an empty string, which logs a NumberFormatException and leaves the
            // list empty.
            if (string.charAt(id) == ']') {
                try {
                    long num = Long.parseLong(s.toString());
                    mBackgroundUsageList.add(num);
                } catch (NumberFormatException e) {
                    Logger.error(TAG, "parseStringToList NumberFormatException");
                }
                break;
            }
            // A comma closes one number. The format assumes values are separated by a comma and
            // exactly one space.
            if (id > 0 && string.charAt(id) == ',') {
                try {
                    long num = Long.parseLong(s.toString());
                    mBackgroundUsageList.add(num);
                } catch (NumberFormatException e) {
                    Logger.error(TAG, "parseStringToList NumberFormatException");
                }
                s.delete(0, s.length());
                // skip the space following the comma
                id = id + 1;
            } else {
                s.append(string.charAt(id));
            }
            id = id + 1;
        }
        // index + id is the ']'. Adding 2 steps over it and the following ',', and the caller's
        // own increment then steps over the space to the next key.
        index = index + id + 2;
        return index;
    }

    /**
     * clearCache
     *
     * @param studentId
     *            receive the studentId
     */
    public void clearCache(String studentId) {
        // A null id is logged and ignored. An id with nothing cached is a no-op.
        if (studentId == null) {
            Logger.error(TAG, "clearCache: get null cache or id");
            return;
        }
        if (this.mCacheMap == null) {
            return;
        }
        this.mCacheMap.remove(studentId);
    }

    /**
     * delete all phoneUsage table
     *
     * @return true if delete table success
     */
    public boolean deleteAll() {
        // Passes no selection or arguments, so the delete is not narrowed to any student or time.
        return super.delete(new AppUsageTable(), null, null);
    }

    /**
     * delete phone usage info by student id
     *
     * @param studentId
     *            studentId
     * @return true if delete success
     */
    public boolean deleteByStudentId(String studentId) {
        if (TextUtils.isEmpty(studentId)) {
            Logger.error(mTag, "deleteByStudentId: invalid params");
            return false;
        }
        return super.delete(new AppUsageTable(), "studentId=?", new String[] { studentId });
    }

    /**
     * delete the old phone usage info
     *
     * @param cycleTime
     *            time of cycle
     * @return true if delete success
     */
    public boolean deleteByTime(long cycleTime) {
        // Zero is accepted; only negative times are rejected. Matching is exact, so only rows
        // whose cycleTime equals the value are removed, not older ones.
        if (cycleTime < 0) {
            Logger.error(mTag, "deleteByTime: get invalid params");
            return false;
        }
        return super.delete(new AppUsageTable(), "cycleTime=?", new String[] { String.valueOf(cycleTime) });
    }

    /**
     * getCache
     *
     * @param id
     *            receive the id
     * @return the cached event, or null if none
     */
    public AppListEvent getCache(String id) {
        // Returns null both for an empty id and for an id with nothing cached.
        if (mCacheMap != null && !TextUtils.isEmpty(id)) {
            return mCacheMap.get(id);
        }
        Logger.error(TAG, "getCache: no cache found");
        return null;
    }

    /**
     * insert or update app usage info into DB
     *
     * @param phoneUsage
     *            usage info
     * @return true if execute insert success
     */
    public boolean insertOrUpdate(AppUsageTable phoneUsage) {
        // Rows are keyed by studentId and package, and a missing row is inserted. If any stored
        // row has a cycleTime at or before the incoming one, every row for that key is
        // overwritten. For example, stored 1000 with incoming 1000 updates, while stored 2000 with
        // incoming 1000 writes nothing and still returns true.
        if (phoneUsage == null) {
            Logger.error(TAG, "insertOrUpdate: get null table");
            return false;
        }
        String id = phoneUsage.getStudentId();
        String appPackage = phoneUsage.getPackage();
        List<AppUsageTable> list = queryByIdPackage(id, appPackage);
        if (list == null || list.isEmpty()) {
            return super.insert(phoneUsage);
        }
        boolean needUpdate = false;
        for (AppUsageTable usageInfo : list) {
            if (usageInfo != null && usageInfo.getCycleTime() <= phoneUsage.getCycleTime()) {
                needUpdate = true;
            }
        }
        if (needUpdate) {
            Logger.info(TAG, "old data is in database, update it");
            return super.update(phoneUsage, "studentId=? and package=?", new String[] { id, appPackage });
        }
        Logger.info(TAG, "insertOrUpdate: database don't need to update");
        return true;
    }

    /**
     * query all info from APP_USAGE_TABLE
     *
     * @return usage info list
     */
    public List<AppUsageTable> queryAll() {
        return query(new AppUsageTable(), null, null);
    }

    /**
     * query all info from APP_USAGE_TABLE by device Id
     *
     * @param deviceId
     *            device Id
     * @return usage info list
     */
    public List<AppUsageTable> queryByDeviceId(String deviceId) {
        return query(new AppUsageTable(), "deviceId=?", new String[] { deviceId });
    }

    /**
     * query phone usage info by studentId and package
     *
     * @param studentId
     *            student Id
     * @param appPackage
     *            the app's package
     * @return usage info list
     */
    public List<AppUsageTable> queryByIdPackage(String studentId, String appPackage) {
        return query(new AppUsageTable(), "studentId=? and package=?", new String[] { studentId, appPackage });
    }

    /**
     * query phone usage info by studentId
     *
     * @param studentId
     *            student Id
     * @return phone usage info
     */
    public List<AppUsageTable> queryByStudentId(String studentId) {
        return query(new AppUsageTable(), "studentId=?", new String[] { studentId });
    }

    /**
     * query all info from APP_USAGE_TABLE by student Id and granularity
     *
     * @param studentId
     *            student Id
     * @param granularity
     *            granularity
     * @return usage info list
     */
    public List<AppUsageTable> queryByStudentIdGranularity(String studentId, int granularity) {
        // granularity is bound as text; SQLite applies the column's INTEGER affinity when
        // comparing, so "1" matches a stored 1.
        return query(new AppUsageTable(), "studentId=? and granularity=?",
            new String[] { studentId, String.valueOf(granularity) });
    }

    /**
     * saveCache
     *
     * @param id
     *            receive the id
     * @param listEvent
     *            receive the listEvent
     */
    public void saveCache(String id, AppListEvent listEvent) {
        // A null id or event is logged and dropped. A later save for the same id replaces the
        // earlier event.
        if (id == null || listEvent == null) {
            Logger.error(TAG, "saveCache: get null cache or id");
            return;
        }
        if (this.mCacheMap == null) {
            this.mCacheMap = new HashMap<>();
        }
        this.mCacheMap.put(id, listEvent);
    }

    /**
     * save the received app usage statistics into DB
     *
     * @param statisticsInfo
     *            receive the cacheInfo
     * @return true if all entries were saved
     */
    public boolean saveUsageStatInfo(StatisticsInfo statisticsInfo) {
        // Rejects a missing info, content or student id before anything is read from or written to
        // the database.
        if (statisticsInfo == null || statisticsInfo.getContent() == null
            || TextUtils.isEmpty(statisticsInfo.getStudentId())) {
            Logger.error(TAG, "saveUsageStatInfo: illegal statisticsInfo");
            return false;
        }

        // 这里应该是从APP接收的数据，包含id,deviceId和时间以及每个app的使用时间
        Map<String, List<Long>> phoneUsageMap = statisticsInfo.getContent().getAppUsage();
        Map<String, String> map = statisticsInfo.getExtendInfo();
        Map<String, List<Long>> phoneBackgroundMap = new HashMap<>();
        // Background usage arrives as text under the backgroundUsage key of the extend info.
        // Without that key, every package gets a null background list below.
        if (map.containsKey(BACKGROUND_USAGE)) {
            String backgroundUsage = map.get(BACKGROUND_USAGE);
            phoneBackgroundMap = parseBackgroundUsage(backgroundUsage);
        }
        if (phoneUsageMap == null || phoneUsageMap.isEmpty()) {
            Logger.error(TAG, "saveUsageStatInfo: null phoneUsage");
            return false;
        }
        String studentId = statisticsInfo.getStudentId();
        long cycleTime = statisticsInfo.getCycleTime();
        // A "cycleTime" key in the usage map carries the cycle time rather than a package, and it
        // overrides the info's own value. It is removed so it is not stored as an app row; the
        // removal changes the map held by statisticsInfo itself.
        if (phoneUsageMap.containsKey("cycleTime")) {
            Logger.debug(TAG, "saveUsageStatInfo: contains cycle time");
            cycleTime = PhoneUsageDbHelper.parseCycleTime(phoneUsageMap.get("cycleTime"));
            phoneUsageMap.remove("cycleTime");
        }
        logCycleTime("saveUsageStatInfo", cycleTime);
        // Data stamped today or later first deletes every row of the student, so packages absent
        // from this report do not keep earlier rows.
        if (cycleTime >= TimeUtils.getTodayZeroTime()) {
            deleteByStudentId(studentId);
        }
        String deviceId = statisticsInfo.getDeviceId();
        int granularity = statisticsInfo.getGranularity();
        boolean result = true;
        for (Map.Entry<String, List<Long>> entry : phoneUsageMap.entrySet()) {
            if (entry == null || entry.getValue() == null) {
                Logger.warn(TAG, "saveUsageStatInfo: get invalid entry");
                continue;
            }
            String packageName = entry.getKey();
            AppUsageTable table = new AppUsageTable(studentId, deviceId, packageName, cycleTime, granularity);
            table.setTimeString(entry.getValue());
            List<Long> background = phoneBackgroundMap.get(packageName);
            // May be null when the background text has no entry for this package.
            table.setBackgroundTimeString(background);
            // &= still calls insertOrUpdate for every later package after a failure, but the
            // method returns false if any single write failed.
            result &= insertOrUpdate(table);
        }
        // The student's cached event is dropped only when every row was written, so a partial save
        // leaves the cache as it was.
        if (result) {
            clearCache(studentId);
        }
        return result;
    }

    /**
     * send a broadcast telling that the app usage db data has been refreshed
     */
    public void sendRefreshBroadCast() {
        // Only receivers holding the permission passed to sendBroadcast below receive this intent.
        Intent in = new Intent();
        in.setAction("com.huawei.parentcontrol.parent.Action.refresh.db.data");

        // 传有了在DB中表的类型
        in.putExtra("dataType", 1);
        Logger.info(TAG, "send refresh app usage db broadcast");
        GlobalContext.getContext().sendBroadcast(in, "com.huawei.parentcontrol.parent.statistics.REFRESH");
    }

    /**
     * shift every stored usage table to the current day
     */
    public void updateAppUsageDb() {
        // With no rows the method returns before posting the event. Otherwise the
        // StatRepResponseEvent is posted even when every row was already current.
        List<AppUsageTable> list = queryAll();
        if (list == null || list.isEmpty()) {
            Logger.warn(TAG, "Phone usage Db has no data");
            return;
        }
        // Every row is compared against the same start-of-today value; initNewDayTable skips rows
        // already at or past it.
        long newDayStartTime = TimeUtils.getTodayZeroTime();
        Logger.debug(TAG, "updateUsageStatDb: newDayStartTime:" + newDayStartTime);
        for (AppUsageTable table : list) {
            if (table == null) {
                Logger.error(TAG, "updateUsageStatDb: table is null");
                continue;
            }
            initNewDayTable(table, newDayStartTime);
        }
        EventBusUtils.post(new StatRepResponseEvent(0, 1));
    }

    @Override
    protected ContentValues makeInsertContentValues(AppUsageTable t) {
        return makeContentValues(t);
    }

    @Override
    protected ContentValues makeUpdateContentValues(AppUsageTable t) {
        return makeContentValues(t);
    }

    @Override
    protected AppUsageTable parseCursor(Cursor cursor) {
        AppUsageTable phoneUsage = new AppUsageTable();
        // A null cursor yields an empty AppUsageTable rather than null.
        if (cursor == null) {
            return phoneUsage;
        }
        String studentId = cursor.getString(cursor.getColumnIndex("studentId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int granularity = cursor.getInt(cursor.getColumnIndex("granularity"));
        long cycleTime = cursor.getLong(cursor.getColumnIndex("cycleTime"));
        String appPackage = cursor.getString(cursor.getColumnIndex("package"));
        String appPackageName = cursor.getString(cursor.getColumnIndex("packageName"));
        String appPackageDesc = cursor.getString(cursor.getColumnIndex("packageDesc"));
        String timeString = cursor.getString(cursor.getColumnIndex("timeString"));
        String backgroundTimeString = cursor.getString(cursor.getColumnIndex("backgroundTimeString"));
        phoneUsage.setStudentId(studentId);
        phoneUsage.setDeviceId(deviceId);
        phoneUsage.setGranularity(granularity);
        phoneUsage.setCycleTime(cycleTime);
        phoneUsage.setPackage(appPackage);
        phoneUsage.setPackageName(appPackageName);
        phoneUsage.setPackageDesc(appPackageDesc);
        // The stored text goes through the String setters as is, whereas saveUsageStatInfo passes
        // lists to the List overloads.
        phoneUsage.setTimeString(timeString);
        phoneUsage.setBackgroundTimeString(backgroundTimeString);
        return phoneUsage;
    }
}
