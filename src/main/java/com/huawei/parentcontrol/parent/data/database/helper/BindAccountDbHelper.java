/*
 * Stores bound accounts in the BindingAccountDB table as a singleton built on BaseDbHelper. It
 * replaces the reflective field mapping with an explicit column list for writes and reads each row
 * back by column name in parseCursor. Single-account lookups are keyed on bindingUserId and a
 * parent's list on parentUserId. insertOrUpdate looks a row up by bindingUserId and then inserts
 * or updates, and updateBindAccount empties the table and reinserts a given list.
 * deleteBindAllDataByUid fans one child's unbinding out to many other stores. The CREATE and ALTER
 * TABLE statements are public constants that this class does not run itself.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.BindAccountInfo;
import com.huawei.parentcontrol.parent.helper.AppTimeProviderHelper;
import com.huawei.parentcontrol.parent.helper.GeoFenceHelper;
import com.huawei.parentcontrol.parent.helper.GroupInfoProviderHelper;
import com.huawei.parentcontrol.parent.helper.RefreshHelper;
import com.huawei.parentcontrol.parent.helper.UnusedAlertHelper;
import com.huawei.parentcontrol.parent.logic.client.StrategyRequestClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.BrowserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bind Account Database Helper.
 *
 */
public class BindAccountDbHelper extends BaseDbHelper<BindAccountInfo> {
    private static final String TAG = "BindAccountDbHelper";

    /**
     * create database sql.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS BindingAccountDB (id INTEGER PRIMARY KEY AUTOINCREMENT ,parentUserId TEXT,bindingUserId TEXT,usrName TEXT,userRole TEXT,nickName TEXT,bindStatus INTEGER,iconUrl TEXT,icon BLOB,appVersion TEXT,deviceName TEXT );";

    /**
     * Add new column icon Url.
     */
    public static final String ADD_COLUMN_ICON_URL = "ALTER TABLE BindingAccountDB ADD COLUMN iconUrl TEXT";

    /**
     * Add new column icon.
     */
    public static final String ADD_COLUMN_ICON = "ALTER TABLE BindingAccountDB ADD COLUMN icon BLOB";

    /**
     * Add new column app Version.
     */
    public static final String ADD_COLUMN_APP_VERSION = "ALTER TABLE BindingAccountDB ADD COLUMN appVersion TEXT";

    /**
     * Add new column device name.
     */
    public static final String ADD_COLUMN_DEVICE_NAME = "ALTER TABLE BindingAccountDB ADD COLUMN deviceName TEXT";

    /**
     * Add new column user role.
     */
    public static final String ADD_COLUMN_USER_ROLE = "ALTER TABLE BindingAccountDB ADD COLUMN userRole TEXT DEFAULT child";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking. Together with the
     * private constructor, this keeps a single instance.
     */
    private static BindAccountDbHelper sInstance = new BindAccountDbHelper();

    private BindAccountDbHelper() {
    }

    /**
     * BindAccountDbHelper.
     *
     * @return bindAccountDbHelper
     */
    public static BindAccountDbHelper getInstance() {
        return sInstance;
    }

    /**
     * Column names must match CREATE_TABLE_SQL. id is never written, so the autoincrement key is
     * assigned on insert and left unchanged on update. All ten other columns are always put,
     * including byte[] icon and any null values, so an update overwrites every one of them.
     */
    private ContentValues makeContentValues(BindAccountInfo bindingAccountInfo) {
        ContentValues values = new ContentValues();
        if (bindingAccountInfo == null) {
            Logger.error(TAG, "makeContentValues: bindingAccountInfo null.");
            return values;
        }

        values.put("bindingUserId", bindingAccountInfo.getBindUserId());
        values.put("usrName", bindingAccountInfo.getUserName());
        values.put("nickName", bindingAccountInfo.getNickName());
        values.put("bindStatus", bindingAccountInfo.getBindStatus());
        values.put("iconUrl", bindingAccountInfo.getIconUrl());
        values.put("icon", bindingAccountInfo.getIcon());
        values.put("appVersion", bindingAccountInfo.getAppVersion());
        values.put("deviceName", bindingAccountInfo.getDeviceName());
        values.put("userRole", bindingAccountInfo.getUserRole());
        values.put("parentUserId", bindingAccountInfo.getParentId());

        return values;
    }

    /**
     * delete Bind Accounts By Parent Uid.
     *
     * @param parentId parent User Id
     * @return boolean
     */
    public boolean deleteBindAccountsByParentUid(String parentId) {
        // An empty parentId is rejected before any provider call and reported as false.
        if (TextUtils.isEmpty(parentId)) {
            Logger.error(TAG, "delBindAccsByParentUid: parentId null.");
            return false;
        }
        String[] selectArgs = new String[]{parentId};
        // The empty BindAccountInfo only supplies the table URI. Rows are matched on parentUserId
        // and deleted by the base method, which does not catch provider exceptions.
        return super.delete(new BindAccountInfo(), "parentUserId=?", selectArgs);
    }

    /**
     * delete Bind AccountsBy User Id.
     *
     * @param bindUserId bind User Id
     * @return boolean
     */
    public boolean deleteBindAccountsByUid(String bindUserId) {
        if (TextUtils.isEmpty(bindUserId)) {
            Logger.error(TAG, "delBindAccsByUid: stuId null.");
            return false;
        }
        String[] selectArgs = new String[]{bindUserId};
        // Removes every row whose bindingUserId matches, and returns true even when none matched.
        return super.delete(new BindAccountInfo(), "bindingUserId=?", selectArgs);
    }

    /**
     * delete All Child Data By Uid.
     *
     * @param context context
     * @param childUid child Uid
     * @param parentUserId parent UserId
     */
    public void deleteBindAllDataByUid(Context context, String childUid, String parentUserId) {
        // Delete time limit strategy in oneself loacl database
        Logger.info(TAG, "deleteBindAllDataByUid -> unbindSuccess delete db");
        // The clean-up steps run one after another with no exception handling, so if any call
        // throws, the later steps, including deleting the bind account row, do not run.
        AppTimeProviderHelper.delTimeLimitDataInDb(context, childUid);
        // Delete child had written group db information

        GroupInfoProviderHelper.deleteAllStudentId(context, childUid);
        AppListDbHelper.getInstance().deleteByStudentId(childUid);
        PhoneUsageDbHelper.getInstance().deleteByStudentId(childUid);
        AppUsageDbHelper.getInstance().deleteByStudentId(childUid);
        // Delete the data of usage time setting strategy
        DailyTimeRuleDbHelper.getInstance().deleteRuleTimeByStudentUid(childUid);
        // Delete the data of deactivation time setting strategy
        DeactivationTimeProviderHelper.getInstance().deleteRuleByUid(context, parentUserId, childUid);
        // Delete network access black list
        BrowserUtils.delAllNetworkAccessBlackList(parentUserId, childUid);
        // Clear fence
        GeoFenceHelper.clearFenceData(context, parentUserId, childUid);
        // Clear unused alert time limit
        UnusedAlertHelper.clearUnusedAlertData(parentUserId, childUid);
        // Delete bind account info
        deleteBindAccountsByUid(childUid);
        // Delete relatived location info
        LocationDataDbHelper.getInstance().deleteByUid(parentUserId, childUid);
        // Evicts this child's location cache after its stored location rows are deleted.
        LocationDataDbHelper.getInstance().clearCache(childUid, true);
        // Clear strategy request cache
        StrategyRequestClient.getInstance().clearStrategyVersionCache(childUid);
        //Clear last refresh time
        RefreshHelper.getInstance().clearRefreshState(childUid);
    }

    /**
     * get the bind nick name by user uid.
     *
     * @param bindingUserId bindingUserId
     * @return nick name
     */
    public String getBindNickName(String bindingUserId) {
        // Returns "" for an empty id or when no row matches. A row whose nickName is NULL gives
        // null.
        if (TextUtils.isEmpty(bindingUserId)) {
            Logger.error(mTag, "getNickName: null para.");
            return "";
        }

        BindAccountInfo bindingAccountInfo = queryBindInfoByUid(bindingUserId);
        if (bindingAccountInfo != null) {
            return bindingAccountInfo.getNickName();
        }

        return "";
    }

    /**
     * Insert or update database.
     *
     * @param bindingAccountInfo bindingAccountInfo
     * @return boolean
     */
    public boolean insertOrUpdate(BindAccountInfo bindingAccountInfo) {
        // Requires a non-empty bindUserId because it is the key for both the lookup and the
        // update.
        if (bindingAccountInfo == null || TextUtils.isEmpty(bindingAccountInfo.getBindUserId())) {
            Logger.error(mTag, "params invalid.");
            return false;
        }
        /* 判断信息是否已存在
         1.都存在,更新数据库
         2.不存在，插入一条数据
        */
        BindAccountInfo bindInfo = queryBindInfoByUid(bindingAccountInfo.getBindUserId());
        // A failed query also yields null here, because query returns an empty list on error, so a
        // query error leads to an insert.
        if (bindInfo == null) {
            Logger.debug(mTag, "data not in database, insert it");
            return super.insert(bindingAccountInfo);
        }
        Logger.debug(mTag, "data is in database, update it");
        // Updates every row with this bindingUserId, replacing all mapped columns with the
        // entity's values.
        return super.update(bindingAccountInfo, "bindingUserId=?",
                new String[]{bindingAccountInfo.getBindUserId()});
    }

    /**
     * query bind Info By student Uid.
     *
     * @param bindingUserId bindingUserId
     * @return bindingAccountInfo
     */
    public BindAccountInfo queryBindInfoByUid(String bindingUserId) {
        if (TextUtils.isEmpty(bindingUserId)) {
            Logger.error(mTag, "queryBindAccounts: parentId null.");
            return null;
        }
        String[] selectArgs = new String[]{bindingUserId};
        // When several rows share the id, only the first row returned is used.
        List<BindAccountInfo> list = super.query(new BindAccountInfo(),
                "bindingUserId=?", selectArgs);
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * query bind status by studentUid.
     *
     * @param bindingUserId bindingUserId
     * @return bindStatus
     */
    public int queryBindStatusByUid(String bindingUserId) {
        BindAccountInfo bindingAccountInfo = queryBindInfoByUid(bindingUserId);
        if (bindingAccountInfo != null) {
            return bindingAccountInfo.getBindStatus();
        }

        // 0 is returned for an empty id or when no row matches. A stored status of 0 gives the
        // same result.
        return 0;
    }

    /**
     * query Student Bind Info By Uid.
     *
     * @param parentId parent User Id
     * @return List
     */
    public List<BindAccountInfo> queryStudentBindInfoByUid(String parentId) {
        if (TextUtils.isEmpty(parentId)) {
            Logger.error(mTag, "queryStudentBindInfoByUid: parentUserId null.");
            return new ArrayList<>(0);
        }
        String[] selectArgs = new String[]{parentId};
        // Unqualified query resolves to the inherited BaseDbHelper method, so it behaves the same
        // as super.query.
        return query(new BindAccountInfo(), "parentUserId=?", selectArgs);
    }

    /**
     * update Bind Account.
     *
     * @param list List
     */
    public void updateBindAccount(List<BindAccountInfo> list) {
        // Deletes all rows first and then inserts each entry. A null list leaves the table empty,
        // and failed inserts are ignored, so the table may end up with fewer rows than the list.
        super.delete(new BindAccountInfo(), null, null);
        if (list != null) {
            for (BindAccountInfo bindInfoQueryResponseEntity : list) {
                super.insert(bindInfoQueryResponseEntity);
            }
        }
    }

    @Override
    protected ContentValues makeInsertContentValues(BindAccountInfo bindingAccountInfo) {
        // Both inserts and updates use the explicit mapping, so the reflective Column mapping in
        // the base class is never used for this table.
        return makeContentValues(bindingAccountInfo);
    }

    @Override
    protected ContentValues makeUpdateContentValues(BindAccountInfo bindingAccountInfo) {
        return makeContentValues(bindingAccountInfo);
    }

    @Override
    protected BindAccountInfo parseCursor(Cursor cursor) {
        // A null cursor gives an empty object, not null. The base query loop only calls this with
        // a cursor it has already moved to a row.
        BindAccountInfo bindingAccountInfo = new BindAccountInfo();
        if (cursor == null) {
            Logger.error(TAG, "parseCursor: cursor null.");
            return bindingAccountInfo;
        }

        // getColumnIndex returns -1 for a column the cursor lacks, and reading index -1 throws,
        // which query catches. This happens with a narrow projection or a table built without a
        // later-added column.
        bindingAccountInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        bindingAccountInfo.setParentId(cursor.getString(cursor.getColumnIndex("parentUserId")));
        bindingAccountInfo.setBindUserId(cursor.getString(cursor.getColumnIndex("bindingUserId")));
        bindingAccountInfo.setUserName(cursor.getString(cursor.getColumnIndex("usrName")));
        bindingAccountInfo.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
        bindingAccountInfo.setBindStatus(cursor.getInt(cursor.getColumnIndex("bindStatus")));
        bindingAccountInfo.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
        bindingAccountInfo.setIcon(cursor.getBlob(cursor.getColumnIndex("icon")));
        bindingAccountInfo.setAppVersion(cursor.getString(cursor.getColumnIndex("appVersion")));
        bindingAccountInfo.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
        bindingAccountInfo.setUserRole(cursor.getString(cursor.getColumnIndex("userRole")));

        return bindingAccountInfo;
    }
}
