/*
 * Reads and writes per-student app time-limit rows through the content provider at AppTime.URI,
 * where each row is found by its studentId and package_name columns. Rows are turned into AppTime
 * objects by parseAppTime and queryBySelection, and written back with the column set built by
 * makeAppTimeContentValues. queryAppTime is the lookup that saveAppTimeJsonToDb and
 * updateAppGroupId both use: when no row exists it inserts a default one, and the caller then
 * changes fields and writes them back with updateAppTime. Most query methods catch provider and
 * cursor exceptions, log them, and return an empty collection, or null in the case of
 * queryAppTime. Every query closes its cursor in a finally block.
 */
package com.huawei.parentcontrol.parent.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.parentcontrol.parent.data.AppTime;
import com.huawei.parentcontrol.parent.datastructure.AppLimitInfo;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CloseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is app limit Provider helper
 *
 */
public class AppTimeProviderHelper {
    private static final String TAG = "AppTimeProviderHelper";

    /**
     * The constructor is private because every member is static, so there is never a reason to
     * create an instance.
     */
    private AppTimeProviderHelper() {
    }

    /**
     * Every provider call gets its target URI from here, so the table location is set in one
     * place.
     */
    private static Uri buildUri() {
        return AppTime.URI;
    }

    /**
     * delete from apptime db
     *
     * @param con       context
     * @param packageName app packageName
     * @param studentId student id
     */
    public static void delTimeLimit(Context con, String packageName, String studentId) {
        // Only the context and studentId are checked. packageName goes straight into the selection
        // arguments without a check.
        if (con == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "delTimeLimit -> get null params");
            return;
        }
        String[] values = new String[]{packageName, studentId};
        // Deletes the rows that match both package and student. The count is the number of rows
        // removed, which is 0 when nothing matched, and it is only logged.
        int count = con.getContentResolver().delete(buildUri(), "package_name=? and studentId=?", values);
        Logger.debug(TAG, "delTimeLimit -> app:" + packageName + " deleted. count:" + count);
    }

    /**
    * delete  aptime data from apptime db
    *
    * @param context context
    * @param studentId student id
    * @return boolean false if exception
    */
    public static boolean delTimeLimitDataInDb(Context context, String studentId) {
        if (context == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "queryAppTimeStatusOn -> get null context or studentId");
            return false;
        }
        try {
            String[] values = new String[]{studentId};
            // Deletes every row for the student. It returns true even when zero rows were deleted.
            // Only SQLiteException is caught, so any other exception reaches the caller.
            context.getContentResolver().delete(buildUri(), "studentId = ?", values);
            return true;
        } catch (SQLiteException e) {
            Logger.error(TAG, "delTimeLimitDataInDb -> SQLiteException");
            return false;
        }
    }

    /**
     * There is no null check on con, so callers must pass a non-null context. The URI returned by
     * insert is ignored.
     */
    private static void insertAppTime(Context con, AppTime appTime) {
        con.getContentResolver().insert(buildUri(), makeAppTimeContentValues(appTime));
    }

    /**
     * The new row takes whatever field values the AppTime constructor sets for package and
     * student. The method returns the in-memory object it built and does not read the row back
     * from the provider.
     */
    private static AppTime insertDefaultAppTime(Context con, String packageName, String studentId) {
        Logger.debug(TAG, "insertDefaultAppTime -> package name: " + packageName);
        AppTime appTime = new AppTime(packageName, studentId);
        insertAppTime(con, appTime);
        return appTime;
    }

    /**
     * The column names here must match the ones read in parseAppTime and queryBySelection, so a
     * new column has to be added in all three places. studentId comes from the object, which is
     * why updateAppTime sets it before calling this.
     */
    private static ContentValues makeAppTimeContentValues(AppTime appTime) {
        ContentValues values = new ContentValues();
        values.put("studentId", appTime.getStudentId());
        values.put("package_name", appTime.getPackageName());
        values.put("usage_date", appTime.getUsageDate());
        values.put("time_usage", appTime.getTimeUsage());
        values.put("day", appTime.getDay());
        values.put("time_total", appTime.getTimeTotal());
        values.put("status", appTime.getStatus());
        values.put("type", appTime.getType());
        values.put("group_id", appTime.getGroupId());
        values.put("background_time", appTime.getBackgroundTime());
        return values;
    }

    /**
     * The cursor must already be on a row, or the getters throw. The studentId comes from the
     * argument, not the cursor. queryBySelection, by contrast, reads studentId from the row.
     */
    private static AppTime parseAppTime(Cursor cursor, String studentId) {
        String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
        AppTime appTime = new AppTime(packageName, studentId);
        String usageDate = cursor.getString(cursor.getColumnIndex("usage_date"));
        appTime.setUsageDate(usageDate);

        int timeUsage = cursor.getInt(cursor.getColumnIndex("time_usage"));
        appTime.setTimeUsage(timeUsage);
        String day = cursor.getString(cursor.getColumnIndex("day"));
        appTime.setDay(day);
        int timeTotal = cursor.getInt(cursor.getColumnIndex("time_total"));
        appTime.setTimeTotal(timeTotal);
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        appTime.setStatus(status);
        int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
        appTime.setGroupId(groupId);
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        appTime.setType(type);
        int background = cursor.getInt(cursor.getColumnIndex("background_time"));
        appTime.setBackgroundTime(background);
        return appTime;
    }

    /**
     * Parse setting app times
     *
     * @param context Context
     * @param studentId student id
     * @return app time json list
     */
    public static List<AppLimitInfo.AppTimeJson> parseSettingAppTimes(Context context, String studentId) {
        // The result is never null. Bad input and a lack of matching rows both return this empty
        // list.
        List<AppLimitInfo.AppTimeJson> result = new ArrayList<>();
        if (context == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "parseSettingAppTimes -> get illegal params");
            return result;
        }
        // Only the rows stored with group id 0 are read here.
        Map<String, AppTime> appTimes = AppTimeProviderHelper.queryAppTimesByGroupId(context, studentId, 0);
        if (appTimes == null || appTimes.isEmpty()) {
            return result;
        }
        for (AppTime appTime : appTimes.values()) {
            if (appTime == null) {
                continue;
            }
            int type = appTime.getType();
            int status = appTime.getStatus();
            // Drops rows that have type 1 together with status 0. For example, type 1 with status
            // 1 is kept, and type 0 is kept whatever its status.
            if (type == 1 && status == 0) {
                continue;
            }

            String pkg = appTime.getPackageName();
            int background = appTime.getBackgroundTime();
            int limit = appTime.getTimeTotal();
            // Each kept row becomes one JSON entry that carries its package, type, total limit and
            // background limit.
            AppLimitInfo.AppTimeJson appTimeJson = new AppLimitInfo.AppTimeJson();
            appTimeJson.setPackageName(pkg);
            appTimeJson.setType(type);
            appTimeJson.setLimitTime(limit);
            appTimeJson.setBackgroundLimitTime(background);
            result.add(appTimeJson);
        }
        return result;
    }

    /**
    * get all apps in group now
    *
    * @param con context
    * @param studentId student id
    * @return package name to group id mappings
    */
    public static Map<String, Integer> queryAllAppInGroup(Context con, String studentId) {
        // The map is keyed by package name, so if two rows share a package the later row's group
        // id overwrites the earlier one.
        Map<String, Integer> mappings = new HashMap<>(0);
        if (con == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "queryAllAppInGroup -> get null context or empty student id");
            return mappings;
        }
        Cursor cursor = null;
        String[] values = new String[]{studentId};
        try {
            cursor = con.getContentResolver()
                .query(buildUri(), null, "studentId = ?", values, null);
            // moveToFirst returns false for an empty cursor, which skips the loop and leaves the
            // map empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String pkg = cursor.getString(cursor.getColumnIndex("package_name"));
                    int id = cursor.getInt(cursor.getColumnIndex("group_id"));
                    mappings.put(pkg, id);
                } while (cursor.moveToNext());
            }
        } catch (SQLException exp) {
            Logger.error(TAG, "queryAppTimeStatusOn: sql exception");
        } catch (IllegalStateException exp) {
            Logger.error(TAG, "queryAppTimeStatusOn: IllegalStateException");
        } catch (CursorIndexOutOfBoundsException exp) {
            Logger.error(TAG, "queryAppTimeStatusOn -> CursorIndexOutOfBoundsException");
        } catch (RuntimeException e) {
            Logger.error(TAG, "queryAppTimeStatusOn -> RuntimeException");
        } catch (Exception e) {
            Logger.error(TAG, "queryAppTimeStatusOn", e);
        } finally {
            // This runs on both the normal and the exception path. cursor is still null here if
            // query threw before it was assigned.
            CloseUtils.close(cursor);
        }
        return mappings;
    }

    /**
     * query all always allowed apps of the student
     *
     * @param con context
     * @param studentId student id
     * @return always allowed app list
     */
    public static List<String> queryAlwaysAllowAppList(Context con, String studentId) {
        List<String> alwaysAllow = new ArrayList<>(0);
        // studentId is checked before the context. A null context only logs a warning and returns
        // the empty list further down.
        if (TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "queryAlwaysAllowAppList -> get null context or empty student id");
            return alwaysAllow;
        }
        String[] values = new String[]{studentId};
        // Selects the student's rows whose type column equals 0.
        String select = "studentId = ? and type = 0";
        Cursor cursor = null;
        if (con == null) {
            Logger.warn(TAG, "queryAlwaysAllowAppList failed for con null");
        } else {
            try {
                cursor = con.getContentResolver().query(buildUri(), null, select, values, null);
                if (cursor == null) {
                    Logger.warn(TAG, "queryAlwaysAllowAppList failed for cursor null");
                } else if (cursor.moveToFirst()) {
                    // The first row is added before the loop because moveToFirst already placed
                    // the cursor there. Each moveToNext then adds one more row.
                    alwaysAllow.add(cursor.getString(cursor.getColumnIndex("package_name")));
                    while (cursor.moveToNext()) {
                        alwaysAllow.add(cursor.getString(cursor.getColumnIndex("package_name")));
                    }
                }
            } catch (SQLException e) {
                Logger.error(TAG, "queryAlwaysAllowAppList : sql exception");
            } catch (IllegalStateException e) {
                Logger.error(TAG, "queryAlwaysAllowAppList: IllegalStateException");
            } catch (CursorIndexOutOfBoundsException e) {
                Logger.error(TAG, "queryAlwaysAllowAppList -> CursorIndexOutOfBoundsException");
            } finally {
                CloseUtils.close(cursor);
            }
        }
        Logger.debug(TAG, "queryAlwaysAllowAppList -> get list size:" + alwaysAllow.size());
        return alwaysAllow;
    }

    /**
     * Returns the package_name of every row that matches a caller-supplied selection. Duplicates
     * are kept, and updateAllAppTimeToDefault removes them afterwards.
     */
    private static List<String> queryAppListBySelection(Context con, String select, String[] selectArgs) {
        List<String> alwaysAllow = new ArrayList<>(0);
        Cursor cursor = null;
        if (con == null) {
            Logger.warn(TAG, "queryAppListBySelection failed for con null");
        } else {
            try {
                cursor = con.getContentResolver().query(buildUri(), null, select, selectArgs, null);
                if (cursor == null) {
                    Logger.warn(TAG, "queryAppListBySelection failed for cursor null");
                } else {
                    if (cursor.moveToFirst()) {
                        alwaysAllow.add(cursor.getString(cursor.getColumnIndex("package_name")));
                        while (cursor.moveToNext()) {
                            alwaysAllow.add(cursor.getString(cursor.getColumnIndex("package_name")));
                        }
                    }
                }
            } catch (SQLException e) {
                Logger.error(TAG, "queryAppListBySelection : sql exception");
            } catch (IllegalStateException e) {
                Logger.error(TAG, "queryAppListBySelection: IllegalStateException");
            } catch (CursorIndexOutOfBoundsException e) {
                Logger.error(TAG, "queryAppListBySelection -> CursorIndexOutOfBoundsException");
            } catch (RuntimeException e) {
                Logger.error(TAG, "queryAppListBySelection -> RuntimeException");
            } catch (Exception e) {
                Logger.error(TAG, "queryAppListBySelection -> Exception");
            } finally {
                CloseUtils.close(cursor);
            }
        }
        Logger.debug(TAG, "queryAppListBySelection -> get list size:" + alwaysAllow.size());
        return alwaysAllow;
    }

    /**
     * Query app time from db
     *
     * @param con         Context
     * @param packageName app package name
     * @param studentId student id
     * @return app time obj
     */
    public static AppTime queryAppTime(Context con, String packageName, String studentId) {
        // Returns null for a missing context, package or student, without touching the provider.
        if (con == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(studentId)) {
            return null;
        }
        String select = "package_name=? and studentId =?";
        String[] values = new String[]{packageName, studentId};
        Cursor cursor = null;
        try {
            cursor = con.getContentResolver().query(buildUri(), null, select, values, null);
            if (cursor == null) {
                // A null cursor also leads to the default row being inserted, so the caller always
                // gets a row object back rather than null.
                return insertDefaultAppTime(con, packageName, studentId);
            }
            int count = cursor.getCount();
            Logger.debug(TAG, "queryAppTime -> count: " + count);
            if (count == 0) {
                // When no row exists, one is inserted as a side effect and returned. Calling this
                // method with a new package therefore creates its row.
                return insertDefaultAppTime(con, packageName, studentId);
            }
            // This moves the cursor from before-first to the first row. If several rows match,
            // only the first is read.
            cursor.moveToNext();
            // The AppTime object is fully built from the cursor before the finally block closes
            // it, so the returned object needs nothing from the cursor.
            return parseAppTime(cursor, studentId);
        } catch (SQLException exp) {
            Logger.error(TAG, "queryAppTime: sql exception");
        } catch (IllegalStateException exp) {
            Logger.error(TAG, "queryAppTime: IllegalStateException");
        } catch (CursorIndexOutOfBoundsException exp) {
            Logger.error(TAG, "queryAppTime -> CursorIndexOutOfBoundsException");
        } catch (RuntimeException e) {
            Logger.error(TAG, "queryAppTime -> RuntimeException");
        } catch (Exception e) {
            Logger.error(TAG, "queryAppTime", e);
        } finally {
            CloseUtils.close(cursor);
        }
        // This line is reached only after one of the catch blocks has logged an exception.
        return null;
    }

    /**
     * Query app times by group id
     *
     * @param con        Context
     * @param studentId  student id
     * @param groupId group id
     * @return app states Map
     */
    public static Map<String, AppTime> queryAppTimesByGroupId(Context con, String studentId, Integer groupId) {
        if (con == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "queryAppTimesByGroupId -> get illegal params");
            return new HashMap<>();
        }
        String select = "studentId = ? and group_id =?";
        // Selection arguments must be strings, so the group id is passed as its decimal text. For
        // example, 0 becomes "0".
        return queryBySelection(con, select, new String[]{studentId, String.valueOf(groupId)});
    }

    /**
     * Query package name - > type mappings
     *
     * @param con       Context
     * @param studentId  student id
     * @return name mappings
     */
    public static Map<String, Integer> queryAppsTypes(Context con, String studentId) {
        // The result is never null. Invalid input and any caught exception both leave the map
        // empty.
        Map<String, Integer> mappings = new HashMap<>();
        if (con == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "queryAppsTypes -> null context or empty student id.");
            return mappings;
        }
        Cursor cursor = null;
        String[] values = new String[]{studentId};
        try {
            cursor = con.getContentResolver()
                .query(buildUri(), null, "studentId = ?", values, null);
            if (cursor != null) {
                // Starting with moveToNext from before-first visits every row and skips the loop
                // for an empty cursor. If a package appears twice, its last type wins.
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("package_name"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    mappings.put(name, type);
                }
            }
        } catch (SQLException exp) {
            Logger.error(TAG, "getTopAppTypeId -> sql exception");
        } catch (IllegalStateException exp) {
            Logger.error(TAG, "getTopAppTypeId -> IllegalStateException");
        } catch (RuntimeException e) {
            Logger.error(TAG, "getTopAppTypeId -> RuntimeException");
        } catch (Exception e) {
            Logger.error(TAG, "getTopAppTypeId", e);
        } finally {
            CloseUtils.close(cursor);
        }
        return mappings;
    }

    /**
    * query all apps
    *
    * @param con context
    * @param select select string
    * @param values select args
    * @return app times by package name
    */
    public static Map<String, AppTime> queryBySelection(Context con, String select, String[] values) {
        // The ArrayMap is keyed by package name, so a later row with the same package replaces the
        // earlier one. The selection and its arguments are passed to the provider unchanged.
        Map<String, AppTime> mappings = new ArrayMap<>();
        if (con == null) {
            Logger.error(TAG, "queryAll -> get null context");
            return mappings;
        }
        Cursor cursor = null;
        try {
            cursor = con.getContentResolver().query(buildUri(), null, select, values, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                    // Unlike parseAppTime, this reads studentId from the row itself, so each
                    // object matches its stored row even when the selection covers more than one
                    // student.
                    String studentId = cursor.getString(cursor.getColumnIndex("studentId"));
                    AppTime appTime = new AppTime(packageName, studentId);
                    String date = cursor.getString(cursor.getColumnIndex("usage_date"));
                    appTime.setUsageDate(date);
                    int timeUsage = cursor.getInt(cursor.getColumnIndex("time_usage"));
                    appTime.setTimeUsage(timeUsage);
                    String day = cursor.getString(cursor.getColumnIndex("day"));
                    appTime.setDay(day);
                    int timeTotal = cursor.getInt(cursor.getColumnIndex("time_total"));
                    appTime.setTimeTotal(timeTotal);
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    appTime.setStatus(status);
                    int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                    appTime.setGroupId(groupId);
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    appTime.setType(type);
                    int background = cursor.getInt(cursor.getColumnIndex("background_time"));
                    appTime.setBackgroundTime(background);
                    // The field mapping above has to stay in step with makeAppTimeContentValues
                    // and parseAppTime.
                    mappings.put(packageName, appTime);
                } while (cursor.moveToNext());
            }
        } catch (SQLException exp) {
            Logger.error(TAG, "queryAll: sql exception");
        } catch (IllegalStateException exp) {
            Logger.error(TAG, "queryAll: IllegalStateException");
        } catch (CursorIndexOutOfBoundsException e) {
            Logger.error(TAG, "queryAll -> CursorIndexOutOfBoundsException");
        } catch (RuntimeException e) {
            Logger.error(TAG, "queryAll -> RuntimeException");
        } catch (Exception e) {
            Logger.error(TAG, "queryAll", e);
        } finally {
            CloseUtils.close(cursor);
        }
        return mappings;
    }

    /**
     * Query all stored packages  from db
     *
     * @param con       Context
     * @param studentId  student id
     * @return packages list
     */
    public static List<String> queryPackages(Context con, String studentId) {
        // The list is never null. It keeps each row's package in cursor order, duplicates
        // included.
        List<String> packages = new ArrayList<>(0);
        if (con == null || TextUtils.isEmpty(studentId)) {
            Logger.warn(TAG, "queryPackages -> null para");
            return packages;
        }
        Cursor cursor = null;
        String[] values = new String[]{studentId};
        String select = "studentId=?";
        try {
            cursor = con.getContentResolver().query(buildUri(), null, select, values, null);
            // This uses the same moveToFirst and do-while pattern, so an empty cursor adds
            // nothing.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String pkg = cursor.getString(cursor.getColumnIndex("package_name"));
                    packages.add(pkg);
                } while (cursor.moveToNext());
            }
        } catch (SQLException exp) {
            Logger.error(TAG, "queryPackages: sql exception");
        } catch (IllegalStateException exp) {
            Logger.error(TAG, "queryPackages: IllegalStateException");
        } catch (CursorIndexOutOfBoundsException e) {
            Logger.error(TAG, "queryPackages -> CursorIndexOutOfBoundsException");
        } catch (RuntimeException e) {
            Logger.error(TAG, "queryPackages -> RuntimeException");
        } catch (Exception e) {
            Logger.error(TAG, "queryPackages", e);
        } finally {
            CloseUtils.close(cursor);
        }
        return packages;
    }

    /**
    * query all apps who be prohibit
    *
    * @param con context
    * @param studentId student id
    * @return restricted list
    */
    public static List<String> queryRestrictedAppList(Context con, String studentId) {
        List<String> restricted = new ArrayList<>(0);
        // A null context passes this check. It is caught below and logged as a warning, and the
        // empty list is still returned.
        if (TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "queryRestrictedAppList -> get null context or empty student id");
            return restricted;
        }
        String[] values = new String[]{studentId};
        // Selects the student's rows whose status column equals 1.
        String select = "studentId = ? and status = 1";
        Cursor cursor = null;
        if (con == null) {
            Logger.warn(TAG, "queryRestrictedAppList failed for con null");
        } else {
            try {
                cursor = con.getContentResolver().query(buildUri(), null, select, values, null);
                if (cursor == null) {
                    Logger.warn(TAG, "queryRestrictedAppList failed for cursor null");
                } else if (cursor.moveToFirst()) {
                    // The first row is added here, and the loop then adds one entry for each
                    // remaining row.
                    restricted.add(cursor.getString(cursor.getColumnIndex("package_name")));
                    while (cursor.moveToNext()) {
                        restricted.add(cursor.getString(cursor.getColumnIndex("package_name")));
                    }
                }
            } catch (SQLException e) {
                Logger.error(TAG, "queryRestrictedAppList : sql exception");
            } catch (IllegalStateException e) {
                Logger.error(TAG, "queryRestrictedAppList: IllegalStateException");
            } catch (CursorIndexOutOfBoundsException e) {
                Logger.error(TAG, "queryRestrictedAppList -> CursorIndexOutOfBoundsException");
            } finally {
                CloseUtils.close(cursor);
            }
        }
        Logger.debug(TAG, "queryRestrictedAppList -> get list size:" + restricted.size());
        return restricted;
    }

    /**
     * Save app time limit data configure to db
     *
     * @param con Context
     * @param limitInfo app detail limit info
     * @param studentId student id
     */
    public static void saveAppTimeJsonToDb(Context con, AppLimitInfo.AppTimeJson limitInfo, String studentId) {
        if (con == null) {
            Logger.error(TAG, "saveAppTimeJsonToDb -> get null context");
            return;
        }
        // isInvalid is defined on AppTimeJson, so which entries it rejects is decided there.
        if (limitInfo == null || limitInfo.isInvalid()) {
            Logger.error(TAG, "saveAppTimeJsonToDb -> get invalid app time json");
            return;
        }
        String pkg = limitInfo.getPackageName();
        int total = limitInfo.getLimitTime();
        int background = limitInfo.getBackgroundLimitTime();
        int type = limitInfo.getType();
        // studentId is not checked in this method. An empty studentId makes queryAppTime return
        // null, which ends the method at the next check. For a package that has no row yet, this
        // call first inserts a default row.
        AppTime appTime = queryAppTime(con, pkg, studentId);
        if (appTime == null) {
            Logger.error(TAG, "saveAppTimeJsonToDb -> get null app time");
            return;
        }
        appTime.setTimeTotal(total);
        appTime.setBackgroundTime(background);
        // Type 0 writes the type and leaves status alone. Any other type leaves the stored type
        // alone and sets status to 1. For example, an entry with type 1 ends up with status 1 and
        // whatever type the row already had.
        if (type == 0) {
            appTime.setType(type);
        } else {
            appTime.setStatus(1);
        }
        // The changed object is written back to the row that matches its package and this student.
        updateAppTime(con, appTime, studentId);
    }

    /**
    * reset all apps of the student to the default time limit
    *
    * @param con context
    * @param studentId student id
    */
    public static void updateAllAppTimeToDefault(Context con, String studentId) {
        if (con == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "updateAllAppTimeToDefault -> get null context or studentId");
            return;
        }
        String select = "studentId = ?";
        // Collects the package name of each of the student's rows, possibly with duplicates,
        // before any row is deleted.
        List<String> filteredPackages = queryAppListBySelection(con, select, new String[]{studentId});
        if (filteredPackages == null || filteredPackages.isEmpty()) {
            Logger.error(TAG, "updateAllAppTimeToDefault -> get empty list");
            return;
        }
        // Copying through a HashSet removes duplicate packages, so each package gets only one new
        // default row. The list then follows the set's iteration order.
        Set<String> set = new HashSet<>(filteredPackages);
        filteredPackages.clear();
        filteredPackages.addAll(set);
        Logger.error(TAG, "updateAllAppTimeToDefault -> get list size:" + filteredPackages.size());
        // The student's rows are cleared in one bulk delete first. If that fails, the loop deletes
        // each package's row before inserting its default, so no package ends up with two rows.
        boolean isClear = delTimeLimitDataInDb(con, studentId);
        for (String pkg : filteredPackages) {
            // An empty package name is skipped, so it gets no default row.
            if (TextUtils.isEmpty(pkg)) {
                continue;
            }
            if (!isClear) {
                delTimeLimit(con, pkg, studentId);
            }
            insertDefaultAppTime(con, pkg, studentId);
        }
    }

    /**
     * Save app group to db
     *
     * @param con Context
     * @param packageName App package name
     * @param groupId group id
     * @param studentId student id
     */
    public static void updateAppGroupId(Context con, String packageName, int groupId, String studentId) {
        // Only positive group ids are accepted. studentId is not checked here, but an empty value
        // makes queryAppTime return null below.
        if (con == null || TextUtils.isEmpty(packageName) || groupId <= 0) {
            Logger.error(TAG, "saveGroupToDb -> get invalid params");
            return;
        }
        // As in saveAppTimeJsonToDb, this may insert a default row first and then update it.
        AppTime appTime = queryAppTime(con, packageName, studentId);
        if (appTime == null) {
            Logger.error(TAG, "saveGroupToDb -> get null app time");
            return;
        }
        appTime.setGroupId(groupId);
        updateAppTime(con, appTime, studentId);
    }

    /**
     * @param con context
     * @param appTime AppTime
     * @param studentId student id
     */
    public static void updateAppTime(Context con, AppTime appTime, String studentId) {
        if (con == null || appTime == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "updateAppTime -> get null params");
            return;
        }
        // The object's studentId is overwritten so that the values written match the studentId in
        // the where clause.
        appTime.setStudentId(studentId);
        String select = "package_name=? and studentId =?";
        String[] values = new String[]{appTime.getPackageName(), studentId};
        // update only changes existing rows. If no row matches package and student, nothing is
        // written, and the returned row count is ignored.
        con.getContentResolver().update(buildUri(), makeAppTimeContentValues(appTime), select, values);
    }
}
