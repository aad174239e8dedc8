/*
 * Stores a student's app groups through a content provider. Group rows live in the group_info
 * table, and membership lives in the group_id column of app_time rows, where 0 means the app is in
 * no group. Writes go either through ContentResolver insert, update and delete, or through the
 * provider's call method with "exec_sql" or "exec_transaction", which carry raw SQL plus the
 * content URIs to notify. After membership changes, refreshGroupInfoList first deletes groups that
 * have no member apps, then turns single-app groups into settings on that one app. On the insert
 * and update paths, type 2 and type 3 groups are not kept as groups: their apps are whitelisted
 * (app_time.type 0) or forbidden (status 1, zero times), and the grouping is dropped.
 */
package com.huawei.parentcontrol.parent.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.AppTime;
import com.huawei.parentcontrol.parent.data.GroupInfo;
import com.huawei.parentcontrol.parent.data.database.ParentContentProvider;
import com.huawei.parentcontrol.parent.datastructure.AppLimitInfo;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CloseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Wrapper for app group operation
 */
public class GroupInfoProviderHelper {
    private static final String TAG = "GroupInfoProviderHelper";

    /**
     * Every member is static, so the private constructor stops instances from being made.
     */
    private GroupInfoProviderHelper() {
    }

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any embedded quote, so it's
     * becomes 'it''s'. String.valueOf first turns a null into the text null, so a null input
     * becomes the quoted word rather than SQL NULL.
     */
    private static String toSqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Here, adding to the whitelist means setting app_time.type to 0 for the listed packages;
     * deleteAppsFromWhiteList sets it back to 1.
     */
    private static void addAppsToWhiteList(Context context, List<String> packageNames, String studentId) {
        deleteOrAddAppsFromWhiteList(context, packageNames, false, studentId);
    }

    /**
     * Mutates groupInfo: a non-positive id is replaced by the highest stored group_id plus one.
     * For example, stored ids 3 and 7 give 8, and an empty table gives 1. Callers that have
     * already checked for a positive id, such as updateGroupInfo, keep their id unchanged.
     */
    private static ContentValues buildContentValues(Context context, GroupInfo groupInfo) {
        if (groupInfo.getGroupId() <= 0) {
            int maxId = queryMaxGroupId(context);

            Logger.debug(TAG, "max group Id:" + maxId);
            // Clamps a negative result to zero, so the first assigned id is always at least 1.
            if (maxId < 0) {
                maxId = 0;
            }
            groupInfo.setGroupId(maxId + 1);
        }

        ContentValues cv = new ContentValues();
        cv.put("group_id", groupInfo.getGroupId());
        cv.put("studentId", groupInfo.getStudentId());
        cv.put("deviceId", groupInfo.getDeviceId());
        cv.put("group_name", groupInfo.getGroupName());
        cv.put("type", groupInfo.getType());
        cv.put("time", groupInfo.getTime());
        cv.put("group_background_time", groupInfo.getGroupBackgroundTime());

        return cv;
    }

    /**
     * buildContentValues already puts group_id, so this second put writes the same value again.
     * The row gets either the caller's positive id or a freshly assigned max+1.
     */
    private static ContentValues buildContentValuesWithId(Context context, GroupInfo groupInfo) {
        ContentValues cv = buildContentValues(context, groupInfo);
        cv.put("group_id", groupInfo.getGroupId());

        return cv;
    }

    /**
     * Returns an empty string when there is nothing to delete, and buildResolveSqlList treats an
     * empty string as "no statement". Ids are integers and go in unquoted. For example, ids [4,9]
     * for student s give DELETE FROM group_info WHERE studentId = 's' AND group_id IN (4,9);
     */
    private static String buildDeleteGroupSql(List<Integer> groupIds, String studentId) {
        if (groupIds == null || groupIds.size() == 0 || TextUtils.isEmpty(studentId)) {
            return "";
        }

        StringBuilder sb = new StringBuilder(0);
        sb.append("DELETE FROM ").append("group_info").append(" WHERE ")
                .append("studentId").append(" = ").append(toSqlLiteral(studentId))
                .append(" AND ").append("group_id").append(" IN (");
        int size = groupIds.size();
        int id;
        for (int i = 0; i < size; i++) {
            id = groupIds.get(i);
            if (i != 0) {
                sb.append(",");
            }
            sb.append(id);
        }
        sb.append(");");
        return sb.toString();
    }

    /**
     * Sets app_time.type to 0, the same value addAppsToWhiteList writes, for every listed package
     * of the student in one UPDATE statement.
     */
    private static String buildSetAppAllowSql(List<String> needAllowApps, String studentId) {
        if (needAllowApps == null || needAllowApps.size() == 0 || TextUtils.isEmpty(studentId)) {
            return "";
        }

        StringBuilder sb = new StringBuilder(0);
        sb.append("UPDATE ").append("app_time").append(" SET ").append("type")
                .append("=").append(0)
                .append(" WHERE ").append("studentId").append(" = ").append(toSqlLiteral(studentId))
                .append(" AND ").append("package_name").append(" IN (");
        int size = needAllowApps.size();
        String pkg;
        for (int i = 0; i < size; i++) {
            pkg = needAllowApps.get(i);
            if (i != 0) {
                sb.append(",");
            }
            sb.append(toSqlLiteral(pkg));
        }
        sb.append(");");
        return sb.toString();
    }

    /**
     * Builds one UPDATE per package, because each package carries its own group's time values. For
     * example, {"a.b" -> time 60, background 30} gives UPDATE app_time SET
     * status=1,time_total=60,background_time=30,group_id=0 WHERE studentId = 's' AND
     * package_name='a.b'; which also detaches the app from its group.
     */
    private static List<String> buildSetAppLimitSql(Map<String, GroupInfo> appLimitMap, String studentId) {
        List<String> result = new ArrayList<>(0);
        if (appLimitMap == null || appLimitMap.size() == 0 || TextUtils.isEmpty(studentId)) {
            return result;
        }

        Iterator<Map.Entry<String, GroupInfo>> it = appLimitMap.entrySet().iterator();
        Map.Entry<String, GroupInfo> gName;
        while (it.hasNext()) {
            gName = it.next();
            // Skips null entries; the entries from getSqlListForResolveGroupToSingleApp always
            // have a non-null value, because null values are skipped there.
            if (gName == null) {
                continue;
            }

            StringBuilder sb = new StringBuilder(0);
            sb.append("UPDATE ").append("app_time").append(" SET ").append("status")
                    .append("=").append(1)
                    .append(",").append("time_total").append("=").append(gName.getValue().getTime())
                    .append(",").append("background_time").append("=")
                    .append(gName.getValue().getGroupBackgroundTime())
                    .append(",").append("group_id").append("=0");
            sb.append(" WHERE ").append("studentId").append(" = ").append(toSqlLiteral(studentId));
            sb.append(" AND ").append("package_name").append("=").append(toSqlLiteral(gName.getKey())).append(";");
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Sets status 1 with both time limits at zero for the listed packages. group_id is left alone,
     * so callers detach the apps separately through removeAppsBelongToGroup.
     */
    private static String buildSetAppsForbidUseSql(List<String> pkgList, String studentId) {
        if (pkgList == null || pkgList.size() == 0 || TextUtils.isEmpty(studentId)) {
            return "";
        }

        StringBuilder sb = new StringBuilder(0);
        sb.append("UPDATE ").append("app_time").append(" SET ")
                .append("status").append("=").append(1)
                .append(",").append("time_total").append("=").append(0)
                .append(",").append("background_time").append("=").append(0)
                .append(" WHERE ").append("studentId").append(" = ").append(toSqlLiteral(studentId))
                .append(" AND ").append("package_name").append(" IN (");
        int size = pkgList.size();
        String pkg;
        for (int i = 0; i < size; i++) {
            pkg = pkgList.get(i);
            if (i != 0) {
                sb.append(",");
            }
            sb.append(toSqlLiteral(pkg));
        }
        sb.append(");");
        return sb.toString();
    }

    /**
     * Returns true when the input must be rejected, so callers return on true. A time of 0 passes;
     * only negative times are refused.
     */
    private static boolean checkInput(Context context, GroupInfo groupInfo, String studentId) {
        if (context == null || groupInfo == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "insertGroupInfo -> get null context or null data or null student id");
            return true;
        }
        if (groupInfo.getTime() < 0) {
            Logger.warn(TAG, "insertGroupInfo -> get invalid time value");
            return true;
        }
        return false;
    }

    /**
     * Deletes every group_info row of the student. app_time rows keep their group_id values,
     * because only the group table is touched.
     */
    public static void clearAllData(Context context, String studentId) {
        if (context == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "clearAllData -> get null context");
            return;
        }

        try {
            String[] selectionArgs = new String[] {studentId};
            context.getContentResolver().delete(getUri(), "studentId =?", selectionArgs);
        } catch (SQLiteException e) {
            Logger.error(TAG, "deleteAppUsage -> SQLiteException");
        }
    }

    /**
     * Runs the same delete as clearAllData: all group_info rows for the student, with app_time
     * left as it is.
     */
    public static void deleteAllStudentId(Context context, String studentId) {
        if (context == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "deleteAllStudentId -> get null context");
            return;
        }
        try {
            String[] selectionArgs = new String[] {studentId};
            context.getContentResolver().delete(getUri(), "studentId =?", selectionArgs);
        } catch (SQLiteException e) {
            Logger.error(TAG, "deleteAllStudentId -> SQLiteException");
        }
    }

    /**
     * Puts the packages back to app_time.type 1, the value used for apps that are not whitelisted.
     */
    private static void deleteAppsFromWhiteList(Context context, List<String> needDeleteApps, String studentId) {
        deleteOrAddAppsFromWhiteList(context, needDeleteApps, true, studentId);
    }

    /**
     * Deletes the group row first, then reads its members from app_time and detaches them. This
     * order works because membership is stored in app_time.group_id, which the group_info delete
     * leaves unchanged.
     */
    public static void deleteGroupInfo(Context context, int groupId, String studentId) {
        if (context == null) {
            Logger.error(TAG, "deleteGroupInfo -> get null context");
            return;
        }
        if (groupId <= 0) {
            Logger.warn(TAG, "deleteGroupInfo -> get invalid groupId");
            return;
        }
        try {
            String[] selectionArgs = new String[] {String.valueOf(groupId), studentId};
            context.getContentResolver().delete(getUri(), "group_id=? and studentId =?", selectionArgs);
            // An empty studentId makes queryAllAppInGroup return an empty list, and then no app
            // rows are changed.
            List<String> pkgList = queryAllAppInGroup(context, groupId, studentId);
            removeAppsBelongToGroup(context, pkgList, studentId);
        } catch (SQLiteException e) {
            Logger.error(TAG, "deleteGroupInfo -> SQLiteException");
        }
    }

    /**
     * Deletes the student's group_info rows whose group_id appears in no app_time row of that
     * student with a non-zero group_id. The inner SELECT lists the groups still in use; the outer
     * one picks the others.
     */
    private static void deleteGroupsWithoutApp(Context context, String studentId) {
        String studentIdLiteral = toSqlLiteral(studentId);
        String selectUsedGroupId = "SELECT group_id FROM app_time WHERE studentId=" + studentIdLiteral
                + " AND group_id!=0";
        StringBuilder sb = new StringBuilder(0);
        sb.append("SELECT ");
        sb.append("group_id").append(" FROM ");
        sb.append("group_info").append(" WHERE ");
        sb.append("studentId").append("=").append(studentIdLiteral);
        sb.append(" AND ");
        sb.append("group_id").append(" NOT IN (");

        sb.append(selectUsedGroupId).append(")");
        String selectUnuseGroupsId = sb.toString();

        sb = new StringBuilder(0);
        sb.append("DELETE FROM ");
        sb.append("group_info").append(" WHERE ");
        sb.append("studentId").append("=").append(studentIdLiteral);
        sb.append(" AND ");
        sb.append("group_id").append(" IN (");
        sb.append(selectUnuseGroupsId).append(")").append(";");
        String sql = sb.toString();

        Logger.debug(TAG, "refreshGroupInfoList -> begin delete unuse groups");
        Bundle config = new Bundle();
        ArrayList<String> needNotifyPath = new ArrayList<>(0);
        needNotifyPath.add("content://com.huawei.parentcontrol.parent/group_info");
        config.putStringArrayList("need_notify_uri_path", needNotifyPath);
        // Runs through the provider's exec_sql method, and only the group_info URI is notified,
        // since only that table changes.
        context.getContentResolver().call(ParentContentProvider.AUTH_URI, "exec_sql", sql, config);
    }

    /**
     * A single flag chooses the type value: needDelete true writes 1 and false writes 0. All
     * packages are changed in one UPDATE ... IN (...) statement. Null or empty lists and an empty
     * studentId return without a call.
     */
    private static void deleteOrAddAppsFromWhiteList(Context context, List<String> needOperateApps, boolean needDelete, String studentId) {
        if (needOperateApps == null || needOperateApps.isEmpty() || TextUtils.isEmpty(studentId)) {
            Logger.debug(TAG, "deleteOrAddAppsFromWhiteList -> empty list or get empty student id");
            return;
        }
        StringBuilder sb = new StringBuilder(0);
        sb.append("UPDATE ").append("app_time").append(" SET ").append("type").append("=");
        if (needDelete) {
            sb.append(1);
        } else {
            sb.append(0);
        }
        sb.append(" WHERE ").append("studentId").append(" = ").append(toSqlLiteral(studentId));
        sb.append(" AND ");
        sb.append("package_name").append(" IN (");
        int len = needOperateApps.size();
        for (int i = 0; i < len; i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(toSqlLiteral(needOperateApps.get(i)));
        }
        sb.append(");");
        String sql = sb.toString();

        Bundle config = new Bundle();
        ArrayList<String> needNotifyPath = new ArrayList<>(0);
        needNotifyPath.add("content://com.huawei.parentcontrol.parent/app_time");
        config.putStringArrayList("need_notify_uri_path", needNotifyPath);
        // Notifies only the app_time URI, since only app_time.type changes.
        context.getContentResolver().call(ParentContentProvider.AUTH_URI, "exec_sql", sql, config);
    }

    /**
     * Maps each package to the group that lists it. Groups come from queryAllGroupInfos, so groups
     * with no member apps never appear.
     */
    public static Map<String, GroupInfo> getAllAppGroupMap(Context context, String studentId) {
        List<GroupInfo> groups = queryAllGroupInfosAsList(context, studentId);
        Map<String, GroupInfo> apps = new HashMap<>(0);
        for (GroupInfo group : groups) {
            if (group == null || group.getPackageNames() == null) {
                continue;
            }
            for (String pkg : group.getPackageNames()) {
                // If a package appears under more than one group, the first group iterated keeps
                // it. Iteration follows HashMap order, not group id order.
                if (apps.containsKey(pkg)) {
                    // ensure not cover
                    continue;
                }
                apps.put(pkg, group);
            }
        }

        return apps;
    }

    private static Uri getAppTimeUri() {
        return AppTime.URI;
    }

    /**
     * Returns the entries of appsBefore that are missing from appsAfter, in appsBefore's order.
     * For example, before [a,b,c] and after [b] gives [a,c]. A null entry in appsBefore never
     * matches, so it is always returned, and duplicates in appsBefore are returned once per
     * occurrence.
     */
    private static List<String> getNeedRemovedAppsFromGroup(List<String> appsBefore, List<String> appsAfter) {
        boolean isFound;
        List<String> result = new ArrayList<>(0);

        for (String pkg1 : appsBefore) {
            isFound = false;
            for (String pkg2 : appsAfter) {
                if (pkg1 != null && pkg1.equals(pkg2)) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                result.add(pkg1);
            }
        }
        return result;
    }

    /**
     * Builds the statement that detaches packages from any group by setting group_id to 0. It
     * returns an empty string for a null or empty list or an empty studentId, and callers skip the
     * call in that case.
     */
    private static String getRemoveAppsBelongToGroupSql(List<String> needRemoveApps, String studentId) {
        if (needRemoveApps == null || needRemoveApps.isEmpty() || TextUtils.isEmpty(studentId)) {
            Logger.debug(TAG, "setAppsBelongToGroup -> get empty list or empty student id");
            return "";
        }
        StringBuilder sb = new StringBuilder(0);
        sb.append("UPDATE ").append("app_time").append(" SET ")
                .append("group_id").append("=").append(0);
        sb.append(" WHERE ").append("studentId").append(" = ").append(toSqlLiteral(studentId));
        sb.append(" AND ");
        sb.append("package_name").append(" IN (");
        int len = needRemoveApps.size();
        for (int i = 0; i < len; i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(toSqlLiteral(needRemoveApps.get(i)));
        }
        sb.append(");");
        return sb.toString();
    }

    /**
     * Sorts the student's groups into actions. Groups with no apps are deleted. Groups with two or
     * more apps are left alone. For a single-app group, the group is deleted and its one app gets
     * the group's setting directly. Nothing is executed here; only SQL text is built.
     */
    private static ArrayList<String> getSqlListForResolveGroupToSingleApp(Map<Integer, GroupInfo> groups, String studentId) {
        ArrayList<Integer> needDeleteGroups = new ArrayList<>(0);
        Map<String, GroupInfo> needForbidApps = new HashMap<>(0);
        ArrayList<String> needAllowApps = new ArrayList<>(0);

        ArrayList<String> needRemoveApps = new ArrayList<>(0);
        Iterator<Map.Entry<Integer, GroupInfo>> it = groups.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, GroupInfo> entry = it.next();

            int groupId = entry.getKey();
            GroupInfo info = entry.getValue();
            if (info == null) {
                continue;
            }
            List<String> pkgList = info.getPackageNames();
            if (pkgList == null || pkgList.isEmpty()) {
                Logger.debug(TAG, "needDeleteGroup add:" + groupId);
                needDeleteGroups.add(groupId);
                continue;
            }
            // Multi-app groups stay as real groups and get no statements.
            if (pkgList.size() != 1) {
                continue;
            }
            String app = pkgList.get(0);
            // A single-app group whose package name is empty is skipped entirely and keeps its
            // group row.
            if (TextUtils.isEmpty(app)) {
                continue;
            }
            // The group id is queued for deletion before the type is checked, so a single-app
            // group of any other type is also deleted while its app row is left unchanged.
            needDeleteGroups.add(groupId);
            // Type 1 copies the group's time and background time onto the app as its own limit.
            // Type 3 is also routed through the limit statement, with both time values set to
            // zero. Type 2 goes to the whitelist.
            if (info.getType() == 1) {
                Logger.debug(TAG, "needLimitApps add:" + app + ", time=" + info.getTime());
                needForbidApps.put(app, info);
                needRemoveApps.add(app);
            } else if (info.getType() == 2) {
                Logger.debug(TAG, "needAllowApps add:" + app);
                needAllowApps.add(app);
                needRemoveApps.add(app);
            } else if (info.getType() == 3) {
                Logger.debug(TAG, "needForbidApps add:" + app + ", time=0");
                // These setters change the GroupInfo object held in the map. Here that object
                // comes straight from queryAllGroupInfos, so only this in-memory copy is altered.
                info.setTime(0);
                info.setGroupBackgroundTime(0);
                needForbidApps.put(app, info);
                needRemoveApps.add(app);
            } else {
                Logger.debug(TAG, "getSqlListForResolveGroupToSingleApp -> get unkown type");
            }
        }
        return buildResolveSqlList(
                needDeleteGroups, needForbidApps, needAllowApps, needRemoveApps, studentId);
    }

    /**
     * Orders the statements: group deletes, per-app limits, whitelist updates, then group
     * detachment. Limit values come from in-memory GroupInfo objects, so deleting the group rows
     * first does not affect them. The final detach also covers whitelisted apps, which the allow
     * statement does not detach.
     */
    private static ArrayList<String> buildResolveSqlList(List<Integer> needDeleteGroups, Map<String, GroupInfo> needForbidApps,
                                                    List<String> needAllowApps, List<String> needRemoveApps, String studentId) {
        ArrayList<String> sqlList = new ArrayList<>(0);
        String sql = buildDeleteGroupSql(needDeleteGroups, studentId);
        if (!TextUtils.isEmpty(sql)) {
            sqlList.add(sql);
        }
        List<String> limitSqlList = buildSetAppLimitSql(needForbidApps, studentId);
        if (limitSqlList.size() != 0) {
            sqlList.addAll(limitSqlList);
        }
        sql = buildSetAppAllowSql(needAllowApps, studentId);
        if (!TextUtils.isEmpty(sql)) {
            sqlList.add(sql);
        }
        sql = getRemoveAppsBelongToGroupSql(needRemoveApps, studentId);
        if (!TextUtils.isEmpty(sql)) {
            sqlList.add(sql);
        }

        return sqlList;
    }

    private static Uri getUri() {
        return GroupInfo.URI;
    }

    /**
     * Type 2 and type 3 groups are never stored: their packages are whitelisted or forbidden
     * directly and detached. Other types are inserted as a row, given an id, linked to their
     * packages, and then the student's groups are refreshed.
     */
    public static void insertGroupInfo(Context context, GroupInfo groupInfo, String studentId) {
        if (checkInput(context, groupInfo, studentId)) {
            return;
        }
        Cursor cursor = null;
        try {
            if (groupInfo.getType() == 2 || groupInfo.getType() == 3) {
                // always allow and forbid use groups are transformed to single apps
                if (groupInfo.getType() == 2) {
                    Logger.warn(TAG, "insertGroupInfo -> group is set to always allow, transform to single apps");
                    addAppsToWhiteList(context, groupInfo.getPackageNames(), studentId);
                }
                if (groupInfo.getType() == 3) {
                    Logger.warn(TAG, "insertGroupInfo -> group is set to forbid use, transform to single apps");
                    // setAppsToForbidUse also resets app_time.type to 1, so a forbidden app does
                    // not stay whitelisted.
                    setAppsToForbidUse(context, groupInfo.getPackageNames(), studentId);
                }
                Logger.debug(TAG, "insertGroupInfo -> remove apps belong to group, and refresh groupList");
                // Detaching before the refresh means groups those packages leave behind are
                // deleted if empty, or collapsed if one app is left.
                removeAppsBelongToGroup(context, groupInfo.getPackageNames(), studentId);
                refreshGroupInfoList(context, studentId);
                return;
            }
            // studentId is set before the values are built, so the stored row carries the caller's
            // student id. buildContentValues also assigns the group id here when it is not
            // positive, so the early returns below still leave an id on groupInfo.
            groupInfo.setStudentId(studentId);
            Uri groupRowUri = context.getContentResolver().insert(getUri(), buildContentValues(context, groupInfo));
            if (groupRowUri == null) {
                return;
            }
            if (groupInfo.getPackageNames() == null || groupInfo.getPackageNames().isEmpty()) {
                return;
            }
            Logger.debug(TAG, "insertGroupInfo -> insert seccuss:");
            // The last path segment of the returned row URI is used as the rowId, so the stored
            // row, including its group_id, can be read back.
            String[] selectionArgs = new String[] {groupRowUri.getLastPathSegment()};
            cursor = context.getContentResolver()
                    .query(getUri(), null, "rowId=?", selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
            // Members are attached only for a positive stored id, because group_id 0 is what
            // app_time uses for "no group".
            if (groupId > 0) {
                Logger.debug(TAG, "insertGroupInfo -> begin set apps belong to group");
                setAppsBelongToGroup(context, studentId, groupId, groupInfo.getPackageNames());
                refreshGroupInfoList(context, studentId);
            }
            // The id read back from the database is written onto the caller's object, so the
            // caller sees the value that was actually stored.
            groupInfo.setGroupId(groupId);
        } catch (SQLiteException e) {
            Logger.error(TAG, "insertGroupInfo -> find SQLiteException");
        } catch (IllegalStateException e) {
            Logger.error(TAG, "insertGroupInfo -> find IllegalStateException");
        } catch (CursorIndexOutOfBoundsException e) {
            Logger.error(TAG, "insertGroupInfo -> find CursorIndexOutOfBoundsException");
        } finally {
            CloseUtils.close(cursor);
        }
    }

    /**
     * Inserts the group row with its given id, or with max+1 when the id is not positive. It
     * returns the stored group_id, or 0 when the insert gives no URI, the group has no packages,
     * the row cannot be read back, or an exception is logged. Unlike insertGroupInfo, it does not
     * link apps, refresh, or transform type 2 and type 3 groups.
     */
    private static int insertGroupInfoToDb(Context context, GroupInfo group) {
        Cursor cursor = null;
        int groupId = 0;
        try {
            Uri groupRowUri = context.getContentResolver().insert(getUri(), buildContentValuesWithId(context, group));
            if (groupRowUri == null) {
                return groupId;
            }
            if (group.getPackageNames() == null || group.getPackageNames().isEmpty()) {
                return groupId;
            }
            String[] selectionArgs = new String[] {groupRowUri.getLastPathSegment()};
            cursor = context.getContentResolver().query(
                    getUri(), null, "rowId=?", selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return groupId;
            }
            groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
        } catch (SQLiteException e) {
            Logger.error(TAG, "insertGroupInfo -> SQLiteException");
        } catch (IllegalStateException e) {
            Logger.error(TAG, "insertGroupInfo -> IllegalStateException");
        } catch (CursorIndexOutOfBoundsException e) {
            Logger.error(TAG, "insertGroupInfo -> CursorIndexOutOfBoundsException");
        } finally {
            CloseUtils.close(cursor);
        }
        return groupId;
    }

    /**
     * Builds the transfer form of every group that queryAllGroupInfos returns. A group is left out
     * when AppTimeProviderHelper.queryAppTimesByGroupId finds nothing for its id. Its app list is
     * the key set of that map, and group order follows HashMap iteration.
     */
    public static List<AppLimitInfo.Group> parseAllGroupInfo(Context context, String studentId) {
        List<AppLimitInfo.Group> groupList = new ArrayList<>();

        if (context == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "parseAllGroupInfo -> get illegal params");
            return groupList;
        }

        Map<Integer, GroupInfo> groupMap = queryAllGroupInfos(context, studentId);
        if (groupMap == null || groupMap.isEmpty()) {
            return groupList;
        }

        Iterator<Map.Entry<Integer, GroupInfo>> it = groupMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, GroupInfo> entry = it.next();
            Integer groupId = entry.getKey();
            GroupInfo info = entry.getValue();

            Map<String, AppTime> appTimeMap = AppTimeProviderHelper.queryAppTimesByGroupId(context, studentId, groupId);
            if (appTimeMap == null || appTimeMap.isEmpty()) {
                continue;
            }

            AppLimitInfo.Group groupInfo = new AppLimitInfo.Group();
            List<String> appList = new ArrayList<String>();
            groupInfo.setGroupName(info.getGroupName());
            groupInfo.setGroupId(info.getGroupId());
            appList.addAll(appTimeMap.keySet());
            groupInfo.setAppList(appList);
            groupInfo.setLimitTime(info.getTime());
            groupInfo.setBackgroundLimitTime(info.getGroupBackgroundTime());
            groupInfo.setGroupType(info.getType());

            groupList.add(groupInfo);
        }
        return groupList;
    }

    /**
     * Reads package_name from every app_time row with this group_id and student. It returns an
     * empty list on invalid input or no rows, and on an exception it returns whatever rows were
     * read before the exception.
     */
    public static List<String> queryAllAppInGroup(Context context, int groupId, String studentId) {
        List<String> list = new ArrayList<>(0);
        if (context == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "queryAllAppInGroup -> get null context or null student id");
            return list;
        }

        if (groupId <= 0) {
            Logger.warn(TAG, "queryAllAppInGroup -> get invalid groupId");
            return list;
        }
        String[] selectionArgs = new String[] {String.valueOf(groupId), studentId};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(getAppTimeUri(), null, "group_id=? and studentId=?",
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(cursor.getColumnIndex("package_name")));
                } while (cursor.moveToNext());
            } else {
                Logger.warn(TAG, "queryAllAppInGroup -> query not found:" + groupId);
            }
        } catch (SQLiteException e) {
            Logger.error(TAG, "queryAllAppInGroup -> SQLiteException");
        } catch (IllegalStateException e) {
            Logger.error(TAG, "queryAllAppInGroup -> IllegalStateException");
        } catch (CursorIndexOutOfBoundsException e) {
            Logger.error(TAG, "queryAllAppInGroup -> CursorIndexOutOfBoundsException");
        } finally {
            CloseUtils.close(cursor);
        }
        return list;
    }

    /**
     * Groups the student's packages by group in one pass over app_time, skipping rows with
     * group_id 0 or below. For example, rows (a,2), (b,0), (c,2) give {2: [a, c]}.
     */
    private static Map<Integer, List<String>> queryAllGroupApps(Context context, String studentId) {
        Map<Integer, List<String>> map = new HashMap<>(0);
        if (context == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "queryAllGroupApps -> get null context");
            return map;
        }

        Cursor cursor = null;
        String[] selectionArgs = new String[] {studentId};
        try {
            cursor = context.getContentResolver().query(getAppTimeUri(), null, "studentId = ?", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                List<String> apps;
                do {
                    int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                    if (groupId <= 0) {
                        // Inside do-while, continue jumps to the moveToNext() condition, so
                        // skipped rows still advance the cursor.
                        continue;
                    }
                    String pkg = cursor.getString(cursor.getColumnIndex("package_name"));
                    if (map.containsKey(groupId)) {
                        apps = map.get(groupId);
                        apps.add(pkg);
                    } else {
                        apps = new ArrayList<>(0);
                        apps.add(pkg);
                    }
                    // Putting the same list back for an existing key is harmless; a new key gets
                    // its fresh list here.
                    map.put(groupId, apps);
                } while (cursor.moveToNext());
            } else {
                Logger.warn(TAG, "queryAllGroupApps -> empty result");
            }
        } catch (SQLiteException e) {
            Logger.error(TAG, "queryAllGroupApps -> SQLiteException");
        } catch (IllegalStateException e) {
            Logger.error(TAG, "queryAllGroupApps -> IllegalStateException");
        } catch (CursorIndexOutOfBoundsException e) {
            Logger.error(TAG, "queryAllGroupApps -> CursorIndexOutOfBoundsException");
        } finally {
            CloseUtils.close(cursor);
        }
        return map;
    }

    /**
     * Returns the student's groups keyed by group_id. Only groups with at least one member in
     * app_time are included, so group rows without apps never show up here. Returned objects have
     * no studentId or deviceId set.
     */
    public static Map<Integer, GroupInfo> queryAllGroupInfos(Context context, String studentId) {
        Map<Integer, GroupInfo> map = new HashMap<>(0);
        if (context == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "queryAllGroupInfos -> get null context");
            return map;
        }
        Cursor cursor = null;
        String[] selectionArgs = new String[] {studentId};
        try {
            cursor = context.getContentResolver().query(getUri(), null, "studentId = ?", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The membership map is loaded only when at least one group row exists, and the
                // whole loop shares this single app_time scan.
                Map<Integer, List<String>> appMap = queryAllGroupApps(context, studentId);
                do {
                    GroupInfo group = new GroupInfo();
                    group.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
                    List<String> pkgList = appMap.get(group.getGroupId());
                    if (pkgList == null || pkgList.isEmpty()) {
                        Logger.warn(TAG, "queryAllGroupInfos -> there is no apps in group, continue");
                        continue;
                    }
                    group.setGroupName(cursor.getString(cursor.getColumnIndex("group_name")));
                    group.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    group.setTime(cursor.getInt(cursor.getColumnIndex("time")));
                    group.setGroupBackgroundTime(cursor.getInt(cursor.getColumnIndex("group_background_time")));
                    group.setPackageNames(pkgList);
                    map.put(group.getGroupId(), group);
                } while (cursor.moveToNext());
            } else {
                Logger.warn(TAG, "queryAllGroupInfos -> there is no data");
            }
        } catch (SQLiteException e) {
            Logger.error(TAG, "queryAllGroupInfos -> SQLiteException");
        } catch (IllegalStateException e) {
            Logger.error(TAG, "queryAllGroupInfos -> IllegalStateException");
        } catch (CursorIndexOutOfBoundsException e) {
            Logger.error(TAG, "queryAllGroupInfos -> CursorIndexOutOfBoundsException");
        } finally {
            CloseUtils.close(cursor);
        }
        return map;
    }

    /**
     * Copies the map values in HashMap iteration order; callers must not rely on any particular
     * order.
     */
    public static List<GroupInfo> queryAllGroupInfosAsList(Context context, String studentId) {
        List<GroupInfo> list = new ArrayList<>(0);
        Map<Integer, GroupInfo> map = queryAllGroupInfos(context, studentId);
        if (map.size() == 0) {
            Logger.warn(TAG, "queryAllGroupInfosAsList -> empty map");
            return list;
        }
        Iterator<Map.Entry<Integer, GroupInfo>> it = map.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Integer, GroupInfo> entry = it.next();
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * Returns 0 for bad input, an unknown package, or an app in no group, so callers test for a
     * positive result.
     */
    public static int queryGroupIdByPkg(Context context, String studentId, String pkg) {
        if (context == null || TextUtils.isEmpty(studentId) || TextUtils.isEmpty(pkg)) {
            Logger.error(TAG, "queryGroupIdByPkg -> get null context or empty data or empty student id");
            return 0;
        }

        AppTime appTime = AppTimeProviderHelper.queryAppTime(context, studentId, pkg);
        if (appTime == null) {
            Logger.error(TAG, "queryGroupIdByPkg -> query appTime empty");
            return 0;
        }

        int groupId = appTime.getGroupId();
        if (groupId <= 0) {
            Logger.debug(TAG, "queryGroupIdByPkg -> app not in any group");
            return 0;
        }
        return groupId;
    }

    /**
     * Unlike queryAllGroupInfos, this returns a group even when it has no member apps; its package
     * list is then empty. It returns null for bad input, a missing row, or a logged exception.
     */
    public static GroupInfo queryGroupInfo(Context context, int groupId, String studentId) {
        if (context == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "queryGroupInfo -> get null context or student id");
            return null;
        }

        if (groupId <= 0) {
            Logger.warn(TAG, "queryGroupInfo -> get invalid groupId");
            return null;
        }
        String[] selectionArgs = new String[] {String.valueOf(groupId), studentId};
        Cursor cursor = null;
        GroupInfo groupInfo = null;
        try {
            cursor = context.getContentResolver().query(
                    getUri(), null, "group_id=? and studentId =?", selectionArgs, null);
            if (cursor == null) {
                Logger.warn(TAG, "queryGroupInfo -> query not found:" + groupId);
                return null;
            }

            if (cursor.moveToFirst()) {
                groupInfo = new GroupInfo();
                groupInfo.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
                groupInfo.setGroupName(cursor.getString(cursor.getColumnIndex("group_name")));
                groupInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                groupInfo.setTime(cursor.getInt(cursor.getColumnIndex("time")));
                groupInfo.setGroupBackgroundTime(cursor.getInt(cursor.getColumnIndex("group_background_time")));

                List<String> apps = queryAllAppInGroup(context, groupId, studentId);
                groupInfo.setPackageNames(apps);
            }
        } catch (SQLiteException e) {
            Logger.error(TAG, "queryGroupInfo -> SQLiteException");
            return null;
        } catch (IllegalStateException e) {
            Logger.error(TAG, "queryGroupInfo -> IllegalStateException");
            return null;
        } catch (CursorIndexOutOfBoundsException e) {
            Logger.error(TAG, "queryGroupInfo -> CursorIndexOutOfBoundsException");
            return null;
        } finally {
            CloseUtils.close(cursor);
        }
        return groupInfo;
    }

    /**
     * Looks up the package's group id through its app_time row, then loads that group. It returns
     * null when the app is in no group.
     */
    public static GroupInfo queryGroupInfoByPkg(Context context, String studentId, String pkg) {
        int groupId = queryGroupIdByPkg(context, studentId, pkg);
        if (groupId > 0) {
            return queryGroupInfo(context, groupId, studentId);
        } else {
            Logger.debug(TAG, "queryGroupInfoByPkg -> app not in any group");
            return null;
        }
    }

    /**
     * Scans group_id across every group_info row the provider returns, with no studentId filter,
     * so new ids are chosen above every student's groups. For example, ids 2, 5, 3 give 5, and no
     * rows give 0.
     */
    private static int queryMaxGroupId(Context context) {
        if (context == null) {
            return 0;
        }

        int maxId = 0;
        int currentId;
        Cursor cursor = null;
        try {
            String[] projection = {"group_id"};
            cursor = context.getContentResolver().query(getUri(), projection, null, null, null);
            if (cursor == null) {
                return maxId;
            }

            // The cursor starts before the first row, so moveToNext() visits every row, including
            // the first.
            while (cursor.moveToNext()) {
                currentId = cursor.getInt(cursor.getColumnIndex("group_id"));
                if (currentId > maxId) {
                    maxId = currentId;
                }
            }
        } catch (SQLiteException e) {
            Logger.error(TAG, "insertGroupInfo -> SQLiteException");
        } catch (IllegalStateException e) {
            Logger.error(TAG, "insertGroupInfo -> IllegalStateException");
        } catch (CursorIndexOutOfBoundsException e) {
            Logger.error(TAG, "insertGroupInfo -> CursorIndexOutOfBoundsException");
        } finally {
            CloseUtils.close(cursor);
        }

        return maxId;
    }

    /**
     * Order matters: empty groups are removed first, because resolveSingleAppGroupToSingleApp
     * reads groups through queryAllGroupInfos, which skips groups with no apps and so could never
     * delete them.
     */
    private static void refreshGroupInfoList(Context context, String studentId) {
        if (context == null) {
            Logger.warn(TAG, "refreshGroupInfoList -> get null context");
            return;
        }
        deleteGroupsWithoutApp(context, studentId);

        Logger.debug(TAG, "refreshGroupInfoList -> begin resolve single app's group");
        resolveSingleAppGroupToSingleApp(context, studentId);
    }

    /**
     * Detaches one package, then refreshes. The group it leaves is deleted if now empty, or
     * collapsed into per-app settings if one app remains. Exceptions from the update are not
     * caught here.
     */
    public static void removeAppFromGroup(Context context, String packageName, String studentId) {
        if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(studentId)) {
            Logger.warn(TAG, "removeAppFromGroup -> get invalid params");
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("group_id", 0);
        String[] selectionArgs = new String[] {packageName, studentId};
        context.getContentResolver().update(getAppTimeUri(), cv, "package_name=? and studentId =?", selectionArgs);
        refreshGroupInfoList(context, studentId);
    }

    /**
     * Detaches the listed packages in one exec_sql call. Nothing is sent for an empty list,
     * because the SQL builder returns an empty string.
     */
    private static void removeAppsBelongToGroup(Context context, List<String> needRemoveApps, String studentId) {
        if (context == null || TextUtils.isEmpty(studentId)) {
            Logger.warn(TAG, "setAppsBelongToGroup -> get null params");
            return;
        }
        String sql = getRemoveAppsBelongToGroupSql(needRemoveApps, studentId);
        if (TextUtils.isEmpty(sql)) {
            Logger.debug(TAG, "removeAppsBelongToGroup -> empty list");
            return;
        }

        Bundle config = new Bundle();
        ArrayList<String> needNotifyPath = new ArrayList<>(0);
        needNotifyPath.add("content://com.huawei.parentcontrol.parent/app_time");
        config.putStringArrayList("need_notify_uri_path", needNotifyPath);
        context.getContentResolver().call(ParentContentProvider.AUTH_URI, "exec_sql", sql, config);
    }

    /**
     * Acts only on type 2 groups. Members are read back from the database, so apps linked just
     * before this call are included. Apps are whitelisted and detached before deleteGroupInfo
     * runs, so its own member lookup finds none.
     */
    private static void resolveAlwaysAllowGroupToSingleApps(Context context, GroupInfo group, String studentId) {
        if (group.getType() != 2 || TextUtils.isEmpty(studentId)) {
            return;
        }
        Logger.warn(TAG, "resolveAlwaysAllowGroupToSingleApps -> group set to always allow, resolve to single apps.");
        List<String> pkgList = queryAllAppInGroup(context, group.getGroupId(), studentId);
        addAppsToWhiteList(context, pkgList, studentId);
        removeAppsBelongToGroup(context, pkgList, studentId);
        deleteGroupInfo(context, group.getGroupId(), studentId);
    }

    /**
     * The type 3 version of resolveAlwaysAllowGroupToSingleApps: members are forbidden with zero
     * limits, taken off the whitelist, detached, and then the group row is deleted.
     */
    private static void resolveForbidUseGroupToSingleApps(Context context, GroupInfo group, String studentId) {
        if (group.getType() != 3 || TextUtils.isEmpty(studentId)) {
            return;
        }
        Logger.warn(TAG, "resolveForbidUseGroupToSingleApps -> group set to forbid use, resolve to single apps.");
        List<String> pkgList = queryAllAppInGroup(context, group.getGroupId(), studentId);
        setAppsToForbidUse(context, pkgList, studentId);
        removeAppsBelongToGroup(context, pkgList, studentId);
        deleteGroupInfo(context, group.getGroupId(), studentId);
    }

    /**
     * All statements from getSqlListForResolveGroupToSingleApp go in one exec_transaction call
     * under the sql_list key. Both the group_info and app_time URIs are notified, since both
     * tables can change.
     */
    private static void resolveSingleAppGroupToSingleApp(Context context, String studentId) {
        Map<Integer, GroupInfo> groups = queryAllGroupInfos(context, studentId);
        Logger.debug(TAG, "resolveSingleAppGroupToSingleApp size:" + groups.size());
        ArrayList<String> sqlList = getSqlListForResolveGroupToSingleApp(groups, studentId);
        if (sqlList.isEmpty()) {
            Logger.debug(TAG, "resolveSingleAppGroupToSingleApp -> there is no changes");
            return;
        }
        Logger.debug(TAG, "resolveSingleAppGroupToSingleApp -> begin transaction");

        Bundle config = new Bundle();
        config.putStringArrayList("sql_list", sqlList);
        ArrayList<String> needNotifyPath = new ArrayList<>(0);
        needNotifyPath.add("content://com.huawei.parentcontrol.parent/group_info");
        needNotifyPath.add("content://com.huawei.parentcontrol.parent/app_time");
        config.putStringArrayList("need_notify_uri_path", needNotifyPath);
        context.getContentResolver().call(ParentContentProvider.AUTH_URI, "exec_transaction", null, config);
    }

    /**
     * Saves a group received as AppLimitInfo.Group: its fields are copied into a GroupInfo and the
     * row is inserted with the given id. Each package is then linked through
     * AppTimeProviderHelper.updateAppGroupId. No refresh or type 2/3 transformation happens on
     * this path.
     */
    public static void saveGroupToDb(Context context, AppLimitInfo.Group groupInfo, String studentId) {
        if (context == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "saveAppTimeJsonToDb -> get null context or student id");
            return;
        }
        if (groupInfo == null || groupInfo.isInvalid()) {
            Logger.error(TAG, "saveGroupToDb -> get invalid group");
            return;
        }

        String groupName = groupInfo.getGroupName();
        GroupInfo group = new GroupInfo();
        group.setGroupName(groupName);
        group.setGroupId(groupInfo.getGroupId());
        group.setTime(groupInfo.getLimitTime());
        group.setGroupBackgroundTime(groupInfo.getBackgroundLimitTime());
        group.setType(groupInfo.getGroupType());
        group.setStudentId(studentId);

        List<String> appList = groupInfo.getAppList();
        group.setPackageNames(appList);
        // A failed insert returns 0, and that 0 is still passed to updateAppGroupId for every
        // package.
        int groupId = insertGroupInfoToDb(context, group);
        for (String pkg : appList) {
            AppTimeProviderHelper.updateAppGroupId(context, pkg, groupId, studentId);
        }
    }

    /**
     * Links the packages to the group and resets their status to 0, then sets app_time.type to 1
     * for them. A groupId of 0 passes the check below and writes group_id 0, which detaches the
     * apps.
     */
    private static void setAppsBelongToGroup(Context context, String studentId, int groupId, List<String> appList) {
        if (context == null || appList == null || TextUtils.isEmpty(studentId)) {
            Logger.warn(TAG, "setAppsBelongToGroup -> get null params");
            return;
        }

        if (groupId < 0 || appList.isEmpty()) {
            Logger.warn(TAG, "setAppsBelongToGroup -> get invalid params");
            return;
        }

        StringBuilder sb = new StringBuilder(0);
        // For example, group 5 with apps [a, b] gives UPDATE app_time SET group_id=5,status=0
        // WHERE studentId = 's' AND package_name IN ('a','b');
        sb.append("UPDATE ").append("app_time").append(" SET ").append("group_id").append("=").append(groupId);
        sb.append(",");
        sb.append("status").append("=").append(0);
        sb.append(" WHERE ").append("studentId").append(" = ").append(toSqlLiteral(studentId));
        sb.append(" AND ");
        sb.append("package_name").append(" IN (");

        int len = appList.size();
        for (int i = 0; i < len; i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(toSqlLiteral(appList.get(i)));
        }
        sb.append(");");
        String sql = sb.toString();

        Bundle config = new Bundle();
        ArrayList<String> needNotifyPath = new ArrayList<>(0);
        needNotifyPath.add("content://com.huawei.parentcontrol.parent/app_time");
        config.putStringArrayList("need_notify_uri_path", needNotifyPath);
        context.getContentResolver().call(ParentContentProvider.AUTH_URI, "exec_sql", sql, config);
        // Runs as a separate exec_sql call after the membership update, so the two changes are not
        // in one transaction.
        deleteAppsFromWhiteList(context, appList, studentId);
    }

    /**
     * Applies the forbid-use limit and then takes the apps off the whitelist, using two separate
     * exec_sql calls. Unlike most helpers here, there is no null check on context.
     */
    private static void setAppsToForbidUse(Context context, List<String> needForbidApps, String studentId) {
        String sql = buildSetAppsForbidUseSql(needForbidApps, studentId);
        ArrayList<String> needNotifyPath = new ArrayList<>(0);
        needNotifyPath.add("content://com.huawei.parentcontrol.parent/app_time");
        Bundle config = new Bundle();
        config.putStringArrayList("need_notify_uri_path", needNotifyPath);
        context.getContentResolver().call(ParentContentProvider.AUTH_URI, "exec_sql", sql, config);
        deleteAppsFromWhiteList(context, needForbidApps, studentId);
    }

    /**
     * Updates a group that already exists. The id was checked to be positive, so
     * buildContentValues keeps it. When packages are given, the group's members become exactly
     * that list and the groups are refreshed; type 2 and type 3 groups are then dissolved into
     * per-app settings.
     */
    public static void updateGroupInfo(Context context, GroupInfo groupInfo, String studentId) {
        if (context == null || groupInfo == null) {
            Logger.error(TAG, "updateGroupInfo -> get null context or null data");
            return;
        }
        if (groupInfo.getGroupId() <= 0) {
            Logger.warn(TAG, "updateGroupInfo -> get invalid groupId");
            return;
        }
        if (groupInfo.getTime() < 0) {
            Logger.warn(TAG, "updateGroupInfo -> get invalid time value");
            return;
        }
        try {
            String[] selectionArgs = new String[] {String.valueOf(groupInfo.getGroupId()), studentId};
            groupInfo.setStudentId(studentId);
            context.getContentResolver().update(
                    getUri(), buildContentValues(context, groupInfo), "group_id=? and studentId =?", selectionArgs);

            if (groupInfo.getPackageNames() != null && !groupInfo.getPackageNames().isEmpty()) {
                setAppsBelongToGroup(context, studentId, groupInfo.getGroupId(), groupInfo.getPackageNames());
                // The membership query runs after setAppsBelongToGroup, so it returns the old
                // members plus the new ones. For example, old [a, b] with new [b, c] reads [a, b,
                // c]; the difference is [a], and detaching it leaves [b, c].
                List<String> appsOfGroup = queryAllAppInGroup(context, groupInfo.getGroupId(), studentId);
                List<String> appsNeedRemove = getNeedRemovedAppsFromGroup(appsOfGroup, groupInfo.getPackageNames());
                removeAppsBelongToGroup(context, appsNeedRemove, studentId);
                refreshGroupInfoList(context, studentId);
            }
            // always allow and forbid use groups are resolved to single apps
            resolveAlwaysAllowGroupToSingleApps(context, groupInfo, studentId);
            // If the refresh already collapsed a single-app group, these resolvers find no
            // members, and only the delete of the group row runs.
            resolveForbidUseGroupToSingleApps(context, groupInfo, studentId);
        } catch (SQLiteException e) {
            Logger.error(TAG, "updateGroupInfo -> SQLiteException");
        } catch (CursorIndexOutOfBoundsException e) {
            Logger.error(TAG, "updateGroupInfo -> CursorIndexOutOfBoundsException");
        }
    }

    /**
     * Changes only group_name; membership, type and time limits are left as they are, and no
     * refresh is needed.
     */
    public static void updateGroupName(Context context, int groupId, String groupName, String studentId) {
        if (context == null || groupId <= 0 || TextUtils.isEmpty(groupName) || TextUtils.isEmpty(studentId)) {
            Logger.warn(TAG, "updateGroupName -> get invalid params");
            return;
        }
        try {
            String[] selectionArgs = new String[] {String.valueOf(groupId), studentId};
            ContentValues cv = new ContentValues();
            cv.put("group_name", groupName);
            context.getContentResolver().update(getUri(), cv, "group_id=? and studentId=?", selectionArgs);
        } catch (SQLiteException e) {
            Logger.error(TAG, "updateGroupName -> SQLiteException");
        } catch (CursorIndexOutOfBoundsException e) {
            Logger.error(TAG, "updateGroupName -> CursorIndexOutOfBoundsException");
        }
    }
}
