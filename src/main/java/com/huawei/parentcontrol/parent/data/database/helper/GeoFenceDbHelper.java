/*
 * Stores, reads and replaces geofence records in the fence_list SQLite table through a lazily
 * created singleton built on BaseDbHelper. BaseDbHelper runs the actual insert, update, delete and
 * query calls, using the ContentValues and cursor mapping defined at the bottom of this class.
 * Private insertFence and updateFence do single-row writes. Public batch methods either loop over
 * those two directly or hand the list to GeoFenceQueryFunction or GeoFenceFilterFunction, run
 * inside DbHelper.executeTransaction. Most public write methods hold the shared WRITE_LOCK, and
 * inserts, updates and member-wide deletes each clear that member's stored last reminder time.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.data.GeoFenceTable;
import com.huawei.parentcontrol.parent.data.database.DbHelper;
import com.huawei.parentcontrol.parent.datastructure.AlertRule;
import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;
import com.huawei.parentcontrol.parent.helper.AlertAlarmHelper;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.CollectionUtil;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 安全区域数据库操作
 */
public class GeoFenceDbHelper extends BaseDbHelper<GeoFenceTable> {
    /**
     * 数据库语句，创建安全区域表
     */
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS fence_list ("
            + "id  INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "fence_id TEXT UNIQUE,"
            + "fence_name TEXT,"
            + "fence_address TEXT,"
            + "fence_label TEXT,"
            + "fence_label_name TEXT,"
            + "center_latitude REAL,"
            + "center_longitude REAL,"
            + "fence_radius REAL,"
            + "alert_days TEXT,"
            + "alert_time INTEGER,"
            + "alert_status INTEGER,"
            + "parent_id TEXT,"
            + "family_user_id TEXT,"
            + "family_user_name TEXT,"
            + "device_id TEXT,"
            + "create_time TIMESTAMP NOT NULL DEFAULT (datetime('now','localtime')) ,"
            + "data_version INTEGER DEFAULT 0 "
            + ");";

    private static final String TAG = "GeoFenceDbHelper";

    /**
     * Guards the public write methods so their database writes do not interleave across threads.
     * Java monitors are reentrant, so a locked method that calls another locked one on the same
     * thread does not block itself; replaceFenceList calling deleteFenceByUserId is one such case.
     */
    private static final Object WRITE_LOCK = new Object();

    /**
     * Appended to a where clause when a nonzero data version is requested. The leading space keeps
     * it apart from the preceding placeholder, e.g. "parent_id=?" becomes "parent_id=? and
     * data_version=?".
     */
    private static final String DATA_VERSION_SQL = " and data_version=?";

    /**
     * Obtained once in the constructor and used only to run the transactional batch functions; the
     * null checks before executeTransaction guard that use.
     */
    private DbHelper mDbHelper;

    /**
     * Volatile so a thread reading it after creation sees the fully constructed instance.
     */
    private static volatile GeoFenceDbHelper sGeoFenceDbHelper;

    private GeoFenceDbHelper() {
        mDbHelper = DbHelper.getInstance(GlobalContext.getContext());
    }

    /**
     * 获取对象，单例模式
     *
     * @return GeoFenceDbHelper
     */
    public static GeoFenceDbHelper getInstance() {
        // Creates the single instance on the first call while holding the class lock, so
        // concurrent first callers all receive the same object.
        synchronized (GeoFenceDbHelper.class) {
            if (sGeoFenceDbHelper == null) {
                synchronized (GeoFenceDbHelper.class) {
                    if (sGeoFenceDbHelper == null) {
                        sGeoFenceDbHelper = new GeoFenceDbHelper();
                    }
                }
            }
        }
        return sGeoFenceDbHelper;
    }

    /**
     * 获取上下文
     *
     * @return AppContext
     */
    private Context getContext() {
        return GlobalContext.getContext();
    }

    /**
     * 插入数据库
     *
     * @param fence 电子围栏实体
     * @return 插入是否成功
     */
    private boolean insertFence(GeoFenceInfo.Fence fence) {
        // A fence without an id gets a fresh trace id. The id is written onto the caller's object
        // before the insert, so the caller can read it afterwards.
        if (TextUtils.isEmpty(fence.getFenceId())) {
            fence.setFenceId(TraceIdUtil.getTraceId());
        }
        // Only 0 is replaced; any other version set by the caller is stored unchanged, and it is
        // the value that the select methods filter on when they are given a nonzero version.
        if (fence.getDataVersion() == 0) {
            // 未设置数据版本时设为 2
            fence.setDataVersion(2);
        }
        // The member's reminder timestamp is cleared before the write, so it is reset even if the
        // insert then fails.
        resetLastTimeValue(fence.getFamilyUserId());
        Logger.info(TAG, "insertFence fenceId: " + fence.getFenceId());
        GeoFenceTable fenceTable = new GeoFenceTable();
        fenceTable.setFence(fence);
        // insertWithId gives the new row's autoincrement id, and this method treats -1 as failure.
        // On success the id is copied onto the fence, so selectFenceById or deleteFenceById can
        // later use it.
        int id = super.insertWithId(fenceTable);
        if (id == -1) {
            Logger.error(TAG, "insertFence failed");
            return false;
        }
        fence.setId(id);
        return true;
    }

    /**
     * 查询数据库是否存在
     *
     * @param fenceId 围栏fenceId
     * @return boolean
     */
    private boolean isExist(String fenceId) {
        // A null or empty fenceId always reads as absent, because selectFenceByFenceId returns
        // null for it without querying.
        return selectFenceByFenceId(fenceId) != null;
    }

    /**
     * 组装 ContentValues
     *
     * @param fenceTable 实体
     * @return 电子围栏 ContentValues
     */
    private ContentValues makeGeoFenceBaseValue(GeoFenceTable fenceTable) {
        // Builds the columns shared by insert and update. id and create_time are never set here.
        ContentValues contentValues = new ContentValues();
        contentValues.put("fence_name", fenceTable.getFence().getFenceName());
        contentValues.put("fence_address", fenceTable.getFence().getFenceAddress());
        contentValues.put("fence_label", fenceTable.getFence().getFenceLabel());
        contentValues.put("fence_label_name", fenceTable.getFence().getFenceLabelName());
        contentValues.put("center_latitude", fenceTable.getFence().getCenterLatitude());
        contentValues.put("center_longitude", fenceTable.getFence().getCenterLongitude());
        contentValues.put("fence_radius", fenceTable.getFence().getFenceRadius());
        contentValues.put("alert_days", fenceTable.getFence().getAlertDays());
        contentValues.put("alert_time", fenceTable.getFence().getAlertTime());
        contentValues.put("alert_status", fenceTable.getFence().getAlertStatus());
        contentValues.put("data_version", fenceTable.getFence().getDataVersion());
        return contentValues;
    }

    /**
     * 修改数据库
     *
     * @param fence 电子围栏实体
     * @return 修改是否成功
     */
    private boolean updateFence(GeoFenceInfo.Fence fence) {
        Logger.info(TAG, "updateFence");
        GeoFenceTable fenceTable = new GeoFenceTable();
        fenceTable.setFence(fence);
        resetLastTimeValue(fence.getFamilyUserId());
        // Matches on fence_id rather than the local id, so the fence must carry the fence_id of an
        // existing row. If no row matches, nothing is inserted.
        return super.update(fenceTable, "fence_id=?", new String[]{fence.getFenceId()});
    }

    /**
     * 新增或修改数据库，不影响原有数据
     *
     * @param parentId  家长账号id
     * @param fenceList 电子围栏列表
     * @return 操作是否成功
     */
    public Boolean saveFenceListWithParent(List<GeoFenceInfo.Fence> fenceList, String parentId, Void param) {
        // An empty list returns true. The loop stops at the first failed write and returns false,
        // and earlier writes stay in place because no transaction is opened here.
        Boolean isSuccess = true;
        for (GeoFenceInfo.Fence fence : fenceList) {
            if (fence == null) {
                continue;
            }
            String fenceId = fence.getFenceId();
            // The given parent id overrides any value already on the fence. It reaches the table
            // only on insert, since updates leave parent_id unchanged.
            fence.setParentId(parentId);
            // Example: a fence with an empty id is reported as absent and goes to insertFence,
            // which assigns a trace id; a fence whose id is already in the table is updated in
            // place.
            if (isExist(fenceId)) {
                // 存在则更新
                isSuccess = updateFence(fence);
            } else {
                // 不存在则新增
                isSuccess = insertFence(fence);
            }
            if (!isSuccess) {
                return false;
            }
        }
        return isSuccess;
    }

    /**
     * 先删除该家庭成员的全部围栏，再插入新的围栏列表
     *
     * @param parentId  家长账号id
     * @param simId     家庭成员id
     * @param fenceList 电子围栏列表
     * @return 操作是否成功
     */
    public Boolean replaceFenceListAfterDelete(String parentId, String simId, List<GeoFenceInfo.Fence> fenceList,
            Void param) {
        Boolean isSuccess = false;
        // The delete comes first and must succeed. It also fails when either id is empty, and in
        // that case nothing is inserted.
        if (!deleteFenceByUserId(parentId, simId)) {
            Logger.warn(TAG, "clear geoFenceList failed");
            return isSuccess;
        }
        for (GeoFenceInfo.Fence fence : fenceList) {
            if (fence == null) {
                continue;
            }
            fence.setParentId(parentId);
            // A failed insert returns false at once. By then the member's old fences are already
            // deleted, and the fences inserted before it remain, as no transaction is opened here.
            if (!insertFence(fence)) {
                return isSuccess;
            }
        }
        isSuccess = true;
        return isSuccess;
    }

    /**
     * 在事务中新增或修改围栏列表，不删除原有数据
     *
     * @param parentId  家长账号id
     * @param simId     家庭成员id
     * @param fenceList 电子围栏列表
     * @return 同步是否成功
     */
    public boolean combineFenceList(String parentId, String simId, List<GeoFenceInfo.Fence> fenceList) {
        Logger.info(TAG, "combineFenceList parentId: " + parentId + " familyId: " + simId);
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(simId)) {
            Logger.warn(TAG, "combineFenceList -> null parameter");
            return false;
        }
        // Unlike replaceFenceList, an empty list here changes nothing and counts as success.
        if (CollectionUtil.isEmpty(fenceList)) {
            Logger.debug(TAG, "combineFenceList -> empty fenceList");
            return true;
        }
        if (mDbHelper == null) {
            Logger.error(TAG, "combineFenceList -> DbHelper is null");
            return false;
        }
        synchronized (WRITE_LOCK) {
            // The function receives this helper, the list and the parent id; simId is used here
            // only for validation and logging. executeTransaction's result is returned while the
            // write lock is still held.
            GeoFenceQueryFunction queryFunction = new GeoFenceQueryFunction(this,
                    fenceList, parentId);
            return mDbHelper.executeTransaction(queryFunction);
        }
    }

    /**
     * 根据ID删除围栏
     *
     * @param fenceId 围栏ID
     * @return boolean
     */
    public boolean deleteFenceByFenceId(String fenceId) {
        Logger.info(TAG, "deleteFenceById fenceId: " + fenceId);
        // Empty ids are rejected before any database call.
        if (TextUtils.isEmpty(fenceId)) {
            Logger.warn(TAG, "deleteFenceById -> fenceId is empty");
            return false;
        }
        synchronized (WRITE_LOCK) {
            return super.delete(new GeoFenceTable(), "fence_id=?", new String[]{fenceId});
        }
    }

    /**
     * 根据ID删除围栏
     *
     * @param id 围栏本地主键 id
     * @return boolean
     */
    public boolean deleteFenceById(int id) {
        Logger.info(TAG, "deleteFenceById id: " + id);
        synchronized (WRITE_LOCK) {
            // The int id is bound as its decimal string, e.g. 7 becomes "7".
            return super.delete(new GeoFenceTable(), "id=?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * 按家长账号和家庭成员删除围栏
     *
     * @param parentId 家长账号id
     * @param simId 家庭成员id
     * @return 是否删除成功
     */
    public boolean deleteFenceByUserId(String parentId, String simId) {
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(simId)) {
            Logger.warn(TAG, "deleteFenceByUserId -> null parameter");
            return false;
        }
        // The reminder timestamp is cleared before the delete runs, so it is reset even when the
        // delete fails.
        resetLastTimeValue(simId);
        synchronized (WRITE_LOCK) {
            // Both ids must match, so the same member's fences under another parent id are kept.
            return super.delete(new GeoFenceTable(), "parent_id=? and family_user_id=?", new String[]{parentId, simId});
        }
    }

    /**
     * 按账号和被监护成员 全部删除后再插入数据库
     *
     * @param parentId  家长账号
     * @param simId     家庭成员id
     * @param fenceList 电子围栏列表
     * @return 替换是否成功
     */
    public boolean replaceFenceList(String parentId, String simId, List<GeoFenceInfo.Fence> fenceList) {
        Logger.info(TAG, "repFenceList parentId: " + parentId + " familyId: " + simId);
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(simId)) {
            Logger.warn(TAG, "repFenceList null param");
            return false;
        }
        // An empty list means the member should have no fences, so the call reduces to a
        // member-wide delete.
        if (CollectionUtil.isEmpty(fenceList)) {
            Logger.warn(TAG, "clear fenceList");
            return deleteFenceByUserId(parentId, simId);
        }
        if (mDbHelper == null) {
            Logger.error(TAG, "repFenceList null DbHelper");
            return false;
        }
        synchronized (WRITE_LOCK) {
            // The filter function gets both ids and the list, and its work runs inside a single
            // transaction whose result is returned.
            GeoFenceFilterFunction filterFunction = new GeoFenceFilterFunction(this,
                    parentId, simId, fenceList);
            return mDbHelper.executeTransaction(filterFunction);
        }
    }

    /**
     * 重置时间值
     *
     * @param simId 家庭成员simId
     */
    public void resetLastTimeValue(String simId) {
        // Empty ids are ignored. Example: simId "abc" sets the long stored under key
        // "LastReminderTime_abc" to 0.
        if (TextUtils.isEmpty(simId)) {
            return;
        }
        SharedPreferencesUtils.setLongValue(getContext(), "LastReminderTime_" + simId, 0L);
    }

    /**
     * fenceId 为空则插入，否则修改
     *
     * @param fence Fence
     * @return 保存是否成功
     */
    public boolean saveFence(GeoFenceInfo.Fence fence) {
        if (fence == null) {
            Logger.warn(TAG, "saveFence null fence");
            return false;
        }
        synchronized (WRITE_LOCK) {
            String fenceId = fence.getFenceId();
            resetLastTimeValue(fence.getFamilyUserId());
            // An empty fenceId means a new fence and goes to insertFence, which generates the id.
            // Any other id is updated by fence_id.
            return TextUtils.isEmpty(fenceId) ? insertFence(fence) : updateFence(fence);
        }
    }

    /**
     * 查询单个围栏
     *
     * @param fenceId 围栏ID
     * @return 查询结果
     */
    public GeoFenceInfo.Fence selectFenceByFenceId(String fenceId) {
        // Returns null for an empty id without querying. fence_id is UNIQUE in the table, so at
        // most one row matches and that row is returned.
        if (TextUtils.isEmpty(fenceId)) {
            return null;
        }
        List<GeoFenceInfo.Fence> fences = super.query(new GeoFenceTable(), "fence_id=?", new String[]{fenceId}).stream()
                .map(GeoFenceTable::getFence)
                .collect(Collectors.toList());
        return CollectionUtil.isEmpty(fences) ? null : fences.get(0);
    }

    /**
     * 查询围栏
     *
     * @param id 查询ID
     * @return 结果列表
     */
    public List<GeoFenceInfo.Fence> selectFenceById(int id) {
        // Only -1, the failure value from insertWithId, is rejected up front. Any other id is
        // queried and yields an empty list when no row has it.
        if (id == -1) {
            Logger.error(TAG, "selectFenceById id invalid");
            return Collections.emptyList();
        }
        return super.query(new GeoFenceTable(), "id=?", new String[]{String.valueOf(id)}).stream()
                .map(GeoFenceTable::getFence)
                .collect(Collectors.toList());
    }

    /**
     * 按照 家长 查询围栏列表
     *
     * @param parentId 家长id
     * @param version  数据版本号，0 表示不限
     * @return fenceList 围栏列表
     */
    public List<GeoFenceInfo.Fence> selectFenceByParentId(String parentId, int version) {
        if (TextUtils.isEmpty(parentId)) {
            Logger.error(TAG, "selectFenceByParentId userId empty");
            return Collections.emptyList();
        }
        String sql = "parent_id=?";
        String[] args = new String[]{parentId};
        // Example: version 2 gives "parent_id=? and data_version=?" with args {parentId, "2"},
        // while version 0 returns all of the parent's fences.
        if (version != 0) {
            sql += DATA_VERSION_SQL;
            args = new String[]{parentId, String.valueOf(version)};
        }
        return super.query(new GeoFenceTable(), sql, args).stream()
                .map(GeoFenceTable::getFence)
                .collect(Collectors.toList());
    }

    /**
     * 查询围栏列表
     *
     * @param parentId   家长账号id
     * @param familyId   家庭成员id
     * @param apiVersion 数据版本号，0 表示不限
     * @return 查询结果
     */
    public List<GeoFenceInfo.Fence> selectFenceList(String parentId, String familyId, int apiVersion) {
        String sql = "parent_id=? and family_user_id=?";
        String[] args = new String[]{parentId, familyId};
        // The clause is built first, but an empty id still returns an empty list before any query
        // is run.
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(familyId)) {
            Logger.warn(TAG, "selectFenceList null param");
            return Collections.emptyList();
        }
        // apiVersion 0 leaves the version unfiltered; any other value adds the data_version
        // condition, as in selectFenceByParentId.
        if (apiVersion != 0) {
            sql += DATA_VERSION_SQL;
            args = new String[]{parentId, familyId, String.valueOf(apiVersion)};
        }
        return super.query(new GeoFenceTable(), sql, args).stream()
                .map(GeoFenceTable::getFence)
                .collect(Collectors.toList());
    }

    /**
     * 根据告警规则更新或新增围栏
     *
     * @param alertRule 告警规则
     * @return 保存是否成功
     */
    public boolean setAlertRule(AlertRule alertRule) {
        if (alertRule == null) {
            return false;
        }
        // The rule's id is used as the local primary key of the fence row. An id of -1 yields an
        // empty list here and leads to an insert.
        List<GeoFenceInfo.Fence> fenceList = selectFenceById(alertRule.getId());
        GeoFenceInfo.Fence fence = AlertAlarmHelper.convertAlertRuleToFence(alertRule);
        if (fence == null) {
            return false;
        }
        // When the row exists, the name, radius and data version come from the stored fence, so
        // only the fields derived from the rule change. The update matches on the converted
        // fence's fence_id.
        if (!CollectionUtil.isEmpty(fenceList)) {
            // 存在则更新
            GeoFenceInfo.Fence currentFence = fenceList.get(0);
            fence.setFenceName(currentFence.getFenceName());
            fence.setFenceRadius(currentFence.getFenceRadius());
            fence.setDataVersion(currentFence.getDataVersion());
            return updateFence(fence);
        }
        // 不存在则新增
        return insertFence(fence);
    }

    /**
     * Adds the identity and ownership columns to the base values. id and create_time are left to
     * the table's autoincrement and its localtime default.
     */
    @Override
    protected ContentValues makeInsertContentValues(GeoFenceTable data) {
        ContentValues contentValues = makeGeoFenceBaseValue(data);
        contentValues.put("fence_id", data.getFence().getFenceId());
        contentValues.put("parent_id", data.getFence().getParentId());
        contentValues.put("family_user_id", data.getFence().getFamilyUserId());
        contentValues.put("family_user_name", data.getFence().getFamilyUserName());
        return contentValues;
    }

    /**
     * Update values are the base columns only, so an update never changes fence_id, parent_id or
     * the family user columns and cannot move a fence to another owner.
     */
    @Override
    protected ContentValues makeUpdateContentValues(GeoFenceTable data) {
        return makeGeoFenceBaseValue(data);
    }

    /**
     * Reads each column by name and rebuilds a Fence, including the local id and create_time.
     * device_id is not read.
     */
    @Override
    protected GeoFenceTable parseCursor(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String fenceId = cursor.getString(cursor.getColumnIndex("fence_id"));
        String fenceName = cursor.getString(cursor.getColumnIndex("fence_name"));
        String fenceAddress = cursor.getString(cursor.getColumnIndex("fence_address"));
        String fenceLabel = cursor.getString(cursor.getColumnIndex("fence_label"));
        String fenceLabelName = cursor.getString(cursor.getColumnIndex("fence_label_name"));
        double centerLatitude = cursor.getDouble(cursor.getColumnIndex("center_latitude"));
        double centerLongitude = cursor.getDouble(cursor.getColumnIndex("center_longitude"));
        double fenceRadius = cursor.getDouble(cursor.getColumnIndex("fence_radius"));
        String alertDays = cursor.getString(cursor.getColumnIndex("alert_days"));
        int alertTime = cursor.getInt(cursor.getColumnIndex("alert_time"));
        int alertStatus = cursor.getInt(cursor.getColumnIndex("alert_status"));
        String parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
        String familyUserId = cursor.getString(cursor.getColumnIndex("family_user_id"));
        String familyUserName = cursor.getString(cursor.getColumnIndex("family_user_name"));
        String createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        int dataVersion = cursor.getInt(cursor.getColumnIndex("data_version"));
        GeoFenceInfo.Fence fence = new GeoFenceInfo.Fence();
        fence.setId(id);
        fence.setFenceId(fenceId);
        fence.setFenceName(fenceName);
        fence.setFenceAddress(fenceAddress);
        fence.setFenceLabel(fenceLabel);
        fence.setFenceLabelName(fenceLabelName);
        fence.setCenterLatitude(centerLatitude);
        fence.setCenterLongitude(centerLongitude);
        fence.setFenceRadius(fenceRadius);
        fence.setAlertDays(alertDays);
        fence.setAlertTime(alertTime);
        fence.setAlertStatus(alertStatus);
        fence.setCreateTime(createTime);
        fence.setFamilyUserId(familyUserId);
        fence.setFamilyUserName(familyUserName);
        fence.setParentId(parentId);
        fence.setDataVersion(dataVersion);
        GeoFenceTable geoFenceTable = new GeoFenceTable();
        geoFenceTable.setFence(fence);
        return geoFenceTable;
    }
}
