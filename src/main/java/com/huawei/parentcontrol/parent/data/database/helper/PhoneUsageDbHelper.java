package com.huawei.parentcontrol.parent.data.database.helper;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.data.PhoneUsageTable;
import com.huawei.parentcontrol.parent.datastructure.StatisticsInfo;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.BarChartEvent;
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
 * Stores one row per student, granularity and data type, holding a cached series of usage values
 * keyed by the day its window starts (cycleTime, epoch milliseconds), plus an in-memory chart
 * cache keyed by student id.
 */
public class PhoneUsageDbHelper extends BaseDbHelper<PhoneUsageTable> {
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS phone_usage (_id  INTEGER PRIMARY KEY,"
            + "studentId TEXT,deviceId TEXT,granularity INTEGER,cycleTime BIGINT,dataType TEXT,timeString TEXT );";
    private static final String TAG = "PhoneUsageDbHelper";
    /**
     * Volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile PhoneUsageDbHelper singleton;

    /**
     * A plain HashMap with no locking, so cache reads and writes are expected to stay on one
     * thread.
     */
    private Map<String, BarChartEvent> mCacheMap = new HashMap<>();

    private PhoneUsageDbHelper() {
    }

    public static PhoneUsageDbHelper getInstance() {
        if (singleton == null) {
            synchronized (PhoneUsageDbHelper.class) {
                if (singleton == null) {
                    singleton = new PhoneUsageDbHelper();
                }
            }
        }
        return singleton;
    }

    /**
     * Moves a stored row forward to a new day window. Rows whose cycleTime is already at or past
     * newStartTime are left alone, so running it twice on the same day changes nothing.
     */
    private void initNewDayTable(PhoneUsageTable table, long newStartTime) {
        long cycleTime = table.getCycleTime();
        if (cycleTime >= newStartTime) {
            Logger.warn(TAG, "initNewDayTable: table need not refresh");
            return;
        }
        Logger.debug(TAG, "initNewDayTable: new cycleTime:" + newStartTime);
        String timeString = table.getTimeString();
        // number of whole days elapsed (86400000 ms per day)
        long diffDay = (newStartTime - cycleTime) / 86400000L;
        // The cast to int only loses data after about 5.8 million days, so it is harmless for real
        // cycle times.
        String initedTimeString = UsageStatHelper.initNewDayTimeString(table.getGranularity(), (int) diffDay, timeString);
        table.setTimeString(initedTimeString);
        table.setCycleTime(newStartTime);
        // This passes through insertOrUpdate, and since the new cycleTime is today's zero time,
        // that call always takes the update path when the row exists.
        insertOrUpdate(table);
    }

    /**
     * insert phoneUsage default data
     *
     * @param studentId student id
     * @return default statisticInfo
     */
    public static List<StatisticsInfo> insertDefaultData(String studentId) {
        List<StatisticsInfo> statisticsInfoList = new ArrayList<>();
        // Builds the placeholder list. An empty list rather than null is returned when no info can
        // be derived, so callers can iterate without a check.
        StatisticsInfo statisticsInfo =
                UsageStatHelper.getStaticsInfo(UsageStatHelper.testStatisticsInfo(studentId));
        if (statisticsInfo == null) {
            Logger.warn(TAG, "insertDefaultData: null statisticsInfo.");
            return statisticsInfoList;
        }
        statisticsInfo.setStudentId(studentId);
        statisticsInfoList.add(statisticsInfo);
        return statisticsInfoList;
    }

    /**
     * Returns true when dataType is absent from the map, so a missing series does not fail the
     * whole save. Only an empty map or a failed write gives false.
     */
    private boolean isInsertPhoneUsageSuccess(StatisticsInfo statisticsInfo, String dataType, long currentCycleTime) {
        Map<String, List<Long>> phoneUsage = statisticsInfo.getContent().getPhoneUsage();
        if (phoneUsage == null || phoneUsage.isEmpty()) {
            Logger.error(TAG, "isInsertPhoneUsageSuccess: get null phoneUsage");
            return false;
        }
        String studentId = statisticsInfo.getStudentId();
        String deviceId = statisticsInfo.getDeviceId();
        int granularity = statisticsInfo.getGranularity();
        if (!phoneUsage.containsKey(dataType)) {
            return true;
        }
        PhoneUsageTable phoneUsageTable =
                new PhoneUsageTable(studentId, deviceId, granularity, currentCycleTime);
        phoneUsageTable.setDataType(dataType);
        phoneUsageTable.setTimeString(phoneUsage.get(dataType));
        return insertOrUpdate(phoneUsageTable);
    }

    private void logCycleTime(String action, long currentCycleTime) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
        // uses the default time zone.
        SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = new Date(currentCycleTime);
        Logger.debug(TAG, action + " -> cycleTime:" + simpleDataFormat.format(date));
    }

    private ContentValues makeContentValues(PhoneUsageTable table) {
        ContentValues values = new ContentValues();
        values.put("studentId", table.getStudentId());
        values.put("deviceId", table.getDeviceId());
        values.put("granularity", table.getGranularity());
        values.put("cycleTime", table.getCycleTime());
        values.put("dataType", table.getDataType());
        values.put("timeString", table.getTimeString());
        return values;
    }

    /**
     * parse cycleTime
     *
     * @param cycleTimeList cycle time list
     * @return cycle time of long type
     */
    public static long parseCycleTime(List<Long> cycleTimeList) {
        if (cycleTimeList == null || cycleTimeList.isEmpty()) {
            Logger.error(TAG, "parseCycleTime: list is empty");
            return TimeUtils.getTodayZeroTime();
        }
        return cycleTimeList.get(0);
    }

    /**
     * clear cache
     *
     * @param studentId student id
     */
    public void clearCache(String studentId) {
        if (studentId == null) {
            Logger.error(TAG, "clearCache: get null cache or id");
            return;
        }
        // The null check is still needed because saveCache can set mCacheMap up again after it is
        // lost.
        if (mCacheMap != null) {
            mCacheMap.remove(studentId);
        }
    }

    /**
     * delete all data
     *
     * @return true:success ;false:failure
     */
    public boolean deleteAll() {
        // A null selection deletes every row in the table.
        return super.delete(new PhoneUsageTable(), null, null);
    }

    /**
     * delete data by deviceId
     *
     * @param deviceId device id
     * @return true:success ;false:failure
     */
    public boolean deleteByDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.error(mTag, "delByDeviceId: invalid params");
            return false;
        }
        String deleteCondition = "deviceId=?";
        String[] selectionArgs = {deviceId};
        return super.delete(new PhoneUsageTable(), deleteCondition, selectionArgs);
    }

    /**
     * delete data by studentId
     *
     * @param studentId student id
     * @return true:success ;false:failure
     */
    public boolean deleteByStudentId(String studentId) {
        if (TextUtils.isEmpty(studentId)) {
            Logger.error(mTag, "delByStuId: invalid params");
            return false;
        }
        String deleteCondition = "studentId=?";
        String[] selectionArgs = {studentId};
        return super.delete(new PhoneUsageTable(), deleteCondition, selectionArgs);
    }

    /**
     * delete data by time
     *
     * @param time time
     * @return true:success ;false:failure
     */
    public boolean deleteByTime(long time) {
        // A value of 0 passes this check. Only rows whose cycleTime exactly matches are removed.
        if (time < 0) {
            Logger.error(mTag, "delByTime: invalid params");
            return false;
        }
        String deleteCondition = "cycleTime=?";
        String[] selectionArgs = {String.valueOf(time)};
        return super.delete(new PhoneUsageTable(), deleteCondition, selectionArgs);
    }

    /**
     * get chart data from cache
     *
     * @param studentId student id
     */
    public BarChartEvent getCache(String studentId) {
        if (mCacheMap == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "getCache: no cache found");
            return null;
        }
        return mCacheMap.get(studentId);
    }

    /**
     * insert data to database, if exist same data, then update it.
     *
     * @param table data need to update
     * @return true:success ;false:failure
     */
    public boolean insertOrUpdate(PhoneUsageTable table) {
        if (table == null) {
            Logger.error(TAG, "insertOrUpdate: null table");
            return false;
        }
        String studentId = table.getStudentId();
        int granularity = table.getGranularity();
        String dataType = table.getDataType();
        // query from database to determine whether or not to update
        Logger.debug(TAG, "insertOrUpdate: query list, table:" + table.getTimeString());
        List<PhoneUsageTable> list = queryByIdGranType(studentId, granularity, dataType);
        if (list == null || list.isEmpty()) {
            // database has no data, need insert data
            Logger.info(TAG, "insertOrUpdate: insert data");
            return super.insert(table);
        }
        boolean isNeedUpdate = false;
        for (PhoneUsageTable item : list) {
            if (item == null) {
                continue;
            }
            // stored data is not newer than the data to save, or the data to save is today's
            if (item.getCycleTime() <= table.getCycleTime()
                    || table.getCycleTime() == TimeUtils.getTodayZeroTime()) {
                isNeedUpdate = true;
            }
        }
        if (isNeedUpdate) {
            Logger.info(TAG, "insertOrUpdate update database");
            String updateCondition = "studentId=? and granularity=? and dataType=?";
            String[] whereArgs = {studentId, String.valueOf(granularity), dataType};
            return super.update(table, updateCondition, whereArgs);
        }
        Logger.info(TAG, "insertOrUpdate: database don't need to update");
        // A newer stored row is kept and counts as success, so stale data is dropped quietly.
        return true;
    }

    /**
     * query all data
     *
     * @return all data
     */
    public List<PhoneUsageTable> queryAll() {
        return query(new PhoneUsageTable(), null, null);
    }

    /**
     * query by student id, granularity and datatype param
     *
     * @param studentId   student id
     * @param granularity the type of granularity
     * @param dataType    what kind of data to query
     * @return List:the result of query
     */
    public List<PhoneUsageTable> queryByIdGranType(String studentId, int granularity, String dataType) {
        String queryCondition = "studentId=? and granularity=? and dataType=?";
        String[] selectionArgs = {studentId, String.valueOf(granularity), dataType};
        return query(new PhoneUsageTable(), queryCondition, selectionArgs);
    }

    /**
     * query by student id
     *
     * @param studentId student id
     * @return student data
     */
    public List<PhoneUsageTable> queryByStudentId(String studentId) {
        String queryCondition = "studentId=?";
        String[] selectionArgs = {studentId};
        return query(new PhoneUsageTable(), queryCondition, selectionArgs);
    }

    /**
     * query by student id and granularity
     *
     * @param studentId   student id
     * @param granularity the type of granularity
     * @return List:the result of query
     */
    public List<PhoneUsageTable> queryByStudentIdGranularity(String studentId, int granularity) {
        String queryCondition = "studentId=? and granularity=?";
        String[] selectionArgs = {studentId, String.valueOf(granularity)};
        return query(new PhoneUsageTable(), queryCondition, selectionArgs);
    }

    /**
     * query certain child background time, if not exist, return new table
     *
     * @param studentId child id
     * @return PhoneUsageTable
     */
    public PhoneUsageTable queryUsageStatCardBackgroundData(String studentId) {
        // granularity is 1 when query all
        List<PhoneUsageTable> list = queryByIdGranType(studentId, 1, "usageBackgroundTime");
        if (list == null || list.isEmpty()) {
            Logger.error(TAG, "queryUsageStatCardData: no data");
            return new PhoneUsageTable();
        }
        // default first data for compare algorithm
        PhoneUsageTable tableWantNeed = list.get(0);
        for (PhoneUsageTable item : list) {
            if (item == null || tableWantNeed == null) {
                continue;
            }
            // choose latest date table data for the return value, update by cycleTime
            if (tableWantNeed.getCycleTime() < item.getCycleTime()) {
                tableWantNeed = item;
            }
        }
        // return a zero data table if database data need a refresh
        if (tableWantNeed != null && tableWantNeed.getCycleTime() < TimeUtils.getTodayZeroTime()) {
            sendRefreshBroadCast();
            return new PhoneUsageTable();
        }
        return tableWantNeed;
    }

    /**
     * query certain child data
     *
     * @param studentId child id
     * @param dataType  data type
     * @return PhoneUsageTable
     */
    public PhoneUsageTable queryUsageStatCardData(String studentId, String dataType) {
        // granularity is 1 when query all
        List<PhoneUsageTable> list = queryByIdGranType(studentId, 1, dataType);
        if (list == null || list.isEmpty()) {
            Logger.error(TAG, "queryUsageStatCardData: no data");
            return new PhoneUsageTable();
        }
        // default first data for compare algorithm
        PhoneUsageTable tableWantNeed = list.get(0);
        for (PhoneUsageTable item : list) {
            if (item == null || tableWantNeed == null) {
                continue;
            }
            // choose latest date table data for the return value, update by cycleTime
            if (tableWantNeed.getCycleTime() < item.getCycleTime()) {
                tableWantNeed = item;
            }
        }
        // return a zero data table if database data need a refresh
        if (tableWantNeed != null && tableWantNeed.getCycleTime() < TimeUtils.getTodayZeroTime()) {
            sendRefreshBroadCast();
            return new PhoneUsageTable();
        }
        return tableWantNeed;
    }

    /**
     * save chart data to cache
     *
     * @param studentId    student id
     * @param barChartData chart data
     */
    public void saveCache(String studentId, BarChartEvent barChartData) {
        if (studentId == null || barChartData == null) {
            Logger.error(TAG, "saveCache: null cache or id");
            return;
        }
        if (mCacheMap == null) {
            mCacheMap = new HashMap<>();
        }
        mCacheMap.put(studentId, barChartData);
    }

    /**
     * save usage stat info to database
     *
     * @param statisticsInfo usage stat info
     */
    public boolean saveUsageStatInfo(StatisticsInfo statisticsInfo) {
        if (statisticsInfo == null || statisticsInfo.getContent() == null ||
                TextUtils.isEmpty(statisticsInfo.getStudentId())) {
            Logger.error(TAG, "saveUsageStatInfo: get illegal statisticsInfo");
            return false;
        }
        // "cycleTime" is saved as its own data type too, alongside the usage series.
        ArrayList<String> dataTypeList = new ArrayList<>();
        dataTypeList.add("cycleTime");
        dataTypeList.add("usageTime");
        dataTypeList.add("usageBackgroundTime");
        dataTypeList.add("deviceTotalUsage");
        dataTypeList.add("unlockTimes");
        // get this statisticsInfo's cycle time
        Map<String, List<Long>> phoneUsage = statisticsInfo.getContent().getPhoneUsage();
        if (phoneUsage == null || phoneUsage.isEmpty()) {
            Logger.error(TAG, "saveUsageStatInfo: get null phoneUsage");
            return false;
        }
        long currentCycleTime = statisticsInfo.getCycleTime();
        // A "cycleTime" series in the payload overrides the cycleTime field of statisticsInfo.
        if (phoneUsage.containsKey("cycleTime")) {
            List<Long> cycleTimeList = phoneUsage.get("cycleTime");
            Logger.info(TAG, "saveUsageStatInfo: contains cycle time");
            currentCycleTime = parseCycleTime(cycleTimeList);
        }
        logCycleTime("saveUsageStatInfo", currentCycleTime);
        boolean result = true;
        for (String dataType : dataTypeList) {
            boolean insertSuccess = isInsertPhoneUsageSuccess(statisticsInfo, dataType, currentCycleTime);
            // Every type is still tried after a failure. The result is true only if all of them
            // succeed.
            result &= insertSuccess;
            Logger.info(TAG, "saveUsageStatInfo " + dataType + " result:" + result);
        }
        // clear cache
        if (result) {
            clearCache(statisticsInfo.getStudentId());
        }
        return result;
    }

    /**
     * if need refresh, then send broadcast.
     */
    public void sendRefreshBroadCast() {
        int visitMode = 0;
        Intent intent = new Intent();
        intent.setAction("com.huawei.parentcontrol.parent.Action.refresh.db.data");
        intent.putExtra("dataType", visitMode);
        Logger.info(TAG, "send refresh phoneUsage broadcast");
        // Receivers must hold the REFRESH permission. The "dataType" extra is always 0 here.
        GlobalContext.getContext().sendBroadcast(intent, "com.huawei.parentcontrol.parent.statistics.REFRESH");
    }

    /**
     * update all date usage stat data in db
     */
    public void updateUsageStatDb() {
        List<PhoneUsageTable> phoneUsageList = queryAll();
        if (phoneUsageList == null || phoneUsageList.isEmpty()) {
            Logger.warn(TAG, "updUsageStatDb: has no data");
            return;
        }
        long newDayStartTime = TimeUtils.getTodayZeroTime();
        Logger.debug(TAG, "updUsageStatDb: newDayStartTime:" + newDayStartTime);
        for (PhoneUsageTable table : phoneUsageList) {
            if (table == null) {
                Logger.error(TAG, "updateUsageStatDb: table is null");
                continue;
            }
            initNewDayTable(table, newDayStartTime);
        }
        // Posted after all rows are moved forward so subscribers reload the refreshed data.
        EventBusUtils.post(new StatRepResponseEvent(0, 0));
    }

    @Override
    protected ContentValues makeInsertContentValues(PhoneUsageTable table) {
        return makeContentValues(table);
    }

    @Override
    protected ContentValues makeUpdateContentValues(PhoneUsageTable table) {
        return makeContentValues(table);
    }

    @Override
    protected PhoneUsageTable parseCursor(Cursor cursor) {
        PhoneUsageTable table = new PhoneUsageTable();
        if (cursor == null) {
            return table;
        }
        // get the values of single data
        String studentIdValue = cursor.getString(cursor.getColumnIndex("studentId"));
        String deviceIdValue = cursor.getString(cursor.getColumnIndex("deviceId"));
        int granularityValue = cursor.getInt(cursor.getColumnIndex("granularity"));
        long cycleTimeValue = cursor.getLong(cursor.getColumnIndex("cycleTime"));
        String dataType = cursor.getString(cursor.getColumnIndex("dataType"));
        String timeStringValue = cursor.getString(cursor.getColumnIndex("timeString"));
        // set values to table
        table.setStudentId(studentIdValue);
        table.setDeviceId(deviceIdValue);
        table.setGranularity(granularityValue);
        table.setCycleTime(cycleTimeValue);
        table.setDataType(dataType);
        table.setTimeString(timeStringValue);
        return table;
    }
}
