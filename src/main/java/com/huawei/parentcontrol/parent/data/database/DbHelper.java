/*
 * Owns the parent app's single SQLite database. It creates every table on a first install and
 * moves older files forward through version-gated migration blocks. Each block runs when the
 * stored version is below its threshold, so a jump from version 2 to 13 runs every block in order;
 * versions 9 to 13 are handled in onUpgradeSubLogic. Before adding a column, the code probes the
 * table with checkColumnExist so the step can run on any earlier schema. Readable and writable
 * handles first get a storage security level applied, and executeTransaction wraps a caller's work
 * in one transaction on the writable handle.
 */
package com.huawei.parentcontrol.parent.data.database;

import androidx.arch.core.util.Function;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.android.content.ContextEx;
import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.data.database.helper.LocationDataDbHelper;
import com.huawei.parentcontrol.parent.datastructure.AlertRule;
import com.huawei.parentcontrol.parent.tms.SignRecordDbUtil;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CloseUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.utils.SafeDbSql;
import com.huawei.parentcontrol.parent.utils.SfpUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

/**
 * SQLite数据库帮助类
 *
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * DB name (relative to installation directory).
     */
    private static final String DB_NAME = "parentcontrol.parent.db";

    /**
     * 加入绑定账号表版本号
     */
    private static final int DB_VERSION_THREE = 3;

    /**
     * 加入签约记录表版本号
     */
    private static final int DB_VERSION_FIVE = 5;

    /**
     * 加入位置、账号、时间规则及应用使用等表
     */
    private static final int DB_VERSION_SIX = 6;

    /**
     * 加入分级信息表
     */
    private static final int DB_VERSION_SEVEN = 7;

    /**
     * 绑定账号表加入头像、版本及设备名字段
     */
    private static final int DB_BIND_INFO = 8;

    /**
     * 位置数据表升级
     */
    private static final int DB_LOCATION_ENCRYPT = 9;

    /**
     * 加入地理围栏表
     */
    private static final int DB_GEO_FENCE = 10;

    /**
     * 位置数据表加入aoiName字段
     */
    private static final int DB_GEO_FENCE_V2 = 11;

    /**
     * 加入通用配置表
     */
    private static final int DB_COMMON_CONFIG = 12;

    /**
     * 加入后台使用时长字段
     */
    private static final int DB_BACKGROUND_TIME_CONTROL = 13;

    /**
     * Current DB version.
     */
    private static final int DB_VERSION = DB_BACKGROUND_TIME_CONTROL;

    /**
     * Tag.
     */
    private static final String TAG = "DbHelper";

    /**
     * 单例实例
     */
    private static volatile DbHelper sDbHelper;

    /**
     * 通过双重检查的懒汉单例模式获取DbHelper实例
     *
     * @param context parameter
     * @return 数据库Helper类实例
     */
    public static DbHelper getInstance(Context context) {
        // The first check is unsynchronized, so calls after creation skip the lock; the volatile
        // field makes the instance built inside the lock visible to other threads.
        if (sDbHelper == null) {
            synchronized (DbHelper.class) {
                if (sDbHelper == null) {
                    // Only the context from the first call is kept; contexts passed on later calls
                    // are ignored.
                    sDbHelper = new DbHelper(context);
                }
            }
        }
        return sDbHelper;
    }

    /**
     * Constructor.
     *
     * @param context Context
     */
    private DbHelper(Context context) {
        // Passing DB_VERSION makes SQLiteOpenHelper call onCreate for a new file, or onUpgrade
        // when the stored version is lower.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        // All tables are created in one try block. If a statement throws, the tables after it are
        // not created, the error is only logged, and onCreate still returns normally.
        try {
            // PlaceAlarmDB holds the older alert rules. convertOldFence reads this table and drops
            // it during the upgrade that crosses version 10.
            db.execSQL("CREATE TABLE PlaceAlarmDB (_id  INTEGER PRIMARY KEY,usrId TEXT,usrName TEXT,placeName TEXT,repeatDay TEXT,skipHoliday INTEGER,startTime INTEGER,lng DOUBLE,lat DOUBLE,placeAddress TEXT,alertSwitch INTEGER,parentId TEXT );");
            db.execSQL("CREATE TABLE IF NOT EXISTS BindingAccountDB (id INTEGER PRIMARY KEY AUTOINCREMENT ,parentUserId TEXT,bindingUserId TEXT,usrName TEXT,userRole TEXT,nickName TEXT,bindStatus INTEGER,iconUrl TEXT,icon BLOB,appVersion TEXT,deviceName TEXT );");
            // The sign-record schema lives in SignRecordDbUtil, and the upgrade to version 5 uses
            // the same call, so fresh and upgraded files get the same table.
            SignRecordDbUtil.createSignRecordTable(db);
            db.execSQL("CREATE TABLE IF NOT EXISTS children_location_data (_id  INTEGER PRIMARY KEY AUTOINCREMENT,parentId TEXT,usrId TEXT,usrName TEXT,lng TEXT,lat TEXT,address TEXT,aoiName TEXT,timeStamp INTEGER );");
            db.execSQL("CREATE TABLE IF NOT EXISTS account_info (_id  INTEGER PRIMARY KEY,userId TEXT,userName TEXT,nickName TEXT,iconUrl TEXT );");
            db.execSQL("CREATE TABLE IF NOT EXISTS time_rules (id INTEGER PRIMARY KEY AUTOINCREMENT ,parent_id TEXT,student_id TEXT,device_id TEXT,rule_name TEXT,total_time INTEGER NOT NULL,days TEXTDEFAULT '1,2,3,4,5,6,7' );");
            db.execSQL("CREATE TABLE IF NOT EXISTS phone_usage (_id  INTEGER PRIMARY KEY,studentId TEXT,deviceId TEXT,granularity INTEGER,cycleTime BIGINT,dataType TEXT,timeString TEXT );");
            db.execSQL("CREATE TABLE IF NOT EXISTS strategy_result (_id  INTEGER PRIMARY KEY,parentId TEXT,studentId TEXT,deviceId TEXT,strategyType TEXT,saveResult INTEGER );");
            db.execSQL("CREATE TABLE IF NOT EXISTS app_usage (_id  INTEGER PRIMARY KEY,studentId TEXT,deviceId TEXT,granularity INTEGER,cycleTime BIGINT,package TEXT,packageName TEXT,packageDesc TEXT,timeString TEXT,backgroundTimeString TEXT );");
            db.execSQL("CREATE TABLE IF NOT EXISTS app_list (_id  INTEGER PRIMARY KEY,studentId TEXT,deviceId TEXT,package TEXT,packageName TEXT,packageDesc TEXT );");
            // Rows inserted without createTime get the local date at insert time.
            db.execSQL("CREATE TABLE IF NOT EXISTS web_blacklist (id INTEGER PRIMARY KEY AUTOINCREMENT ,parentId TEXT,studentId TEXT,deviceId TEXT,domain TEXT,createTime TIMESTAMP NOT NULL DEFAULT (date('now','localtime'))  );");
            db.execSQL("CREATE TABLE IF NOT EXISTS deactivation_time (id INTEGER PRIMARY KEY AUTOINCREMENT , parent_id TEXT , student_id TEXT , device_id TEXT , start_time INTEGER NOT NULL , end_time INTEGER NOT NULL , days TEXT DEFAULT '1,2,3,4,5,6,7');");
            // This already includes group_background_time, the column that
            // insertGroupInfoBackgroundTime adds for files upgraded past version 13, so fresh and
            // upgraded tables match.
            db.execSQL("CREATE TABLE IF NOT EXISTS group_info (group_id INTEGER,studentId TEXT,deviceId TEXT,group_name TEXT NOT NULL,type INTEGER DEFAULT 0,time INTEGER DEFAULT 30 ,group_background_time INTEGER DEFAULT 0  );");
            // background_time is part of the create statement here, and
            // insertAppTimeBackgroundTime adds it with the same default when an older file is
            // upgraded.
            db.execSQL("CREATE TABLE IF NOT EXISTS app_time (_id  INTEGER PRIMARY KEY,studentId TEXT,deviceId TEXT,package_name TEXT,usage_date TIMESTAMP NOT NULL DEFAULT (date('now','localtime')) ,time_usage INTEGER,day TEXT,time_total INTEGER,status INTEGER,type INTEGER NOT NULL DEFAULT 1 ,group_id INTEGER NOT NULL DEFAULT 0 ,background_time INTEGER NOT NULL DEFAULT 0  );");
            db.execSQL("CREATE TABLE IF NOT EXISTS bedtime_table (_id INTEGER PRIMARY KEY AUTOINCREMENT , parent_id TEXT , student_id TEXT , device_id TEXT , switch_status INTEGER , start_time INTEGER , end_time INTEGER , saturation_status INTEGER , applimit_status INTEGER , has_remind_dialog INTEGER , is_showing_dialog INTEGER );");
            db.execSQL("CREATE TABLE IF NOT EXISTS switch_info (_id  INTEGER PRIMARY KEY,parentId TEXT,studentId TEXT,deviceId TEXT,switchType TEXT,switchOption TEXT );");
            db.execSQL("CREATE TABLE IF NOT EXISTS rating_info (_id  INTEGER PRIMARY KEY,marketRating TEXT,videoRating TEXT,installRating TEXT,readerRating TEXT,musicRating TEXT,marketSupportRating TEXT,videoSupportRating TEXT,musicSupportRating TEXT,readerSupportRating TEXT );");
            // fence_id is UNIQUE, so every inserted row needs a distinct value;
            // insertIntoGeoFenceTable generates one per converted rule.
            db.execSQL("CREATE TABLE IF NOT EXISTS fence_list (id  INTEGER PRIMARY KEY AUTOINCREMENT,fence_id TEXT UNIQUE,fence_name TEXT,fence_address TEXT,fence_label TEXT,fence_label_name TEXT,center_latitude REAL,center_longitude REAL,fence_radius REAL,alert_days TEXT,alert_time INTEGER,alert_status INTEGER,parent_id TEXT,family_user_id TEXT,family_user_name TEXT,device_id TEXT,create_time TIMESTAMP NOT NULL DEFAULT (datetime('now','localtime')) ,data_version INTEGER DEFAULT 0 );");
            db.execSQL("CREATE TABLE IF NOT EXISTS common_config ( _id TEXT,config_name TEXT,config_value TEXT,usrId TEXT,parentId TEXT )");
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS unused_alert_rules (_id  INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "unused_duration INTEGER,unused_alert_status INTEGER,parent_id TEXT,family_user_id TEXT,"
                    + "device_id TEXT );");

        } catch (SQLException ignored) {
            // The catch order goes from the most specific to the most general type; each handler
            // logs only a fixed message and drops the exception.
            Logger.error(TAG, "onCreate -> SQLException");
        } catch (IllegalStateException e) {
            Logger.error(TAG, "onCreate -> IllegalStateException");
        } catch (Exception e) {
            Logger.error(TAG, "onCreate -> Exception");
        }

        // This is logged even when a statement above failed.
        Logger.info(TAG, "onCreate finished");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db == null) {
            return;
        }

        // oldVersion is the version stored in the file; newVersion is DB_VERSION from the
        // constructor.
        Logger.debug(TAG, "onUpgrade ->> oldVersion: " + oldVersion + ", newVersion: " + newVersion);

        // The checks are cumulative rather than exclusive. For example, with oldVersion 5 and
        // newVersion 13, the version-3 and version-5 blocks are skipped and every block from
        // version 6 on runs.
        try {
            if (oldVersion < DB_VERSION_THREE) {
                // This statement already has the version-8 columns. updateBindAccountTable checks
                // before each ALTER, so running both on the same file does not add a column twice.
                db.execSQL("CREATE TABLE IF NOT EXISTS BindingAccountDB (id INTEGER PRIMARY KEY AUTOINCREMENT ,parentUserId TEXT,bindingUserId TEXT,usrName TEXT,userRole TEXT,nickName TEXT,bindStatus INTEGER,iconUrl TEXT,icon BLOB,appVersion TEXT,deviceName TEXT );");
            }
            if (oldVersion < DB_VERSION_FIVE) {
                SignRecordDbUtil.createSignRecordTable(db);
            }
            // Every statement uses IF NOT EXISTS, so a table that is already there is left as it
            // is.
            if (oldVersion < DB_VERSION_SIX) {
                db.execSQL("CREATE TABLE IF NOT EXISTS children_location_data (_id  INTEGER PRIMARY KEY AUTOINCREMENT,parentId TEXT,usrId TEXT,usrName TEXT,lng TEXT,lat TEXT,address TEXT,aoiName TEXT,timeStamp INTEGER );");
                db.execSQL("CREATE TABLE IF NOT EXISTS account_info (_id  INTEGER PRIMARY KEY,userId TEXT,userName TEXT,nickName TEXT,iconUrl TEXT );");
                db.execSQL("CREATE TABLE IF NOT EXISTS time_rules (id INTEGER PRIMARY KEY AUTOINCREMENT ,parent_id TEXT,student_id TEXT,device_id TEXT,rule_name TEXT,total_time INTEGER NOT NULL,days TEXTDEFAULT '1,2,3,4,5,6,7' );");
                db.execSQL("CREATE TABLE IF NOT EXISTS phone_usage (_id  INTEGER PRIMARY KEY,studentId TEXT,deviceId TEXT,granularity INTEGER,cycleTime BIGINT,dataType TEXT,timeString TEXT );");
                db.execSQL("CREATE TABLE IF NOT EXISTS strategy_result (_id  INTEGER PRIMARY KEY,parentId TEXT,studentId TEXT,deviceId TEXT,strategyType TEXT,saveResult INTEGER );");
                db.execSQL("CREATE TABLE IF NOT EXISTS app_usage (_id  INTEGER PRIMARY KEY,studentId TEXT,deviceId TEXT,granularity INTEGER,cycleTime BIGINT,package TEXT,packageName TEXT,packageDesc TEXT,timeString TEXT,backgroundTimeString TEXT );");
                db.execSQL("CREATE TABLE IF NOT EXISTS app_list (_id  INTEGER PRIMARY KEY,studentId TEXT,deviceId TEXT,package TEXT,packageName TEXT,packageDesc TEXT );");
                db.execSQL("CREATE TABLE IF NOT EXISTS web_blacklist (id INTEGER PRIMARY KEY AUTOINCREMENT ,parentId TEXT,studentId TEXT,deviceId TEXT,domain TEXT,createTime TIMESTAMP NOT NULL DEFAULT (date('now','localtime'))  );");
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS deactivation_time (id INTEGER PRIMARY KEY AUTOINCREMENT , parent_id TEXT , student_id TEXT , device_id TEXT , start_time INTEGER NOT NULL , end_time INTEGER NOT NULL , days TEXT DEFAULT '1,2,3,4,5,6,7');");
                db.execSQL("CREATE TABLE IF NOT EXISTS group_info (group_id INTEGER,studentId TEXT,deviceId TEXT,group_name TEXT NOT NULL,type INTEGER DEFAULT 0,time INTEGER DEFAULT 30 ,group_background_time INTEGER DEFAULT 0  );");
                db.execSQL("CREATE TABLE IF NOT EXISTS app_time (_id  INTEGER PRIMARY KEY,studentId TEXT,deviceId TEXT,package_name TEXT,usage_date TIMESTAMP NOT NULL DEFAULT (date('now','localtime')) ,time_usage INTEGER,day TEXT,time_total INTEGER,status INTEGER,type INTEGER NOT NULL DEFAULT 1 ,group_id INTEGER NOT NULL DEFAULT 0 ,background_time INTEGER NOT NULL DEFAULT 0  );");
                db.execSQL("CREATE TABLE IF NOT EXISTS bedtime_table (_id INTEGER PRIMARY KEY AUTOINCREMENT , parent_id TEXT , student_id TEXT , device_id TEXT , switch_status INTEGER , start_time INTEGER , end_time INTEGER , saturation_status INTEGER , applimit_status INTEGER , has_remind_dialog INTEGER , is_showing_dialog INTEGER );");
                db.execSQL("CREATE TABLE IF NOT EXISTS switch_info (_id  INTEGER PRIMARY KEY,parentId TEXT,studentId TEXT,deviceId TEXT,switchType TEXT,switchOption TEXT );");
                db.execSQL("CREATE TABLE IF NOT EXISTS group_info (group_id INTEGER,studentId TEXT,deviceId TEXT,group_name TEXT NOT NULL,type INTEGER DEFAULT 0,time INTEGER DEFAULT 30 ,group_background_time INTEGER DEFAULT 0  );");

            }
            if (oldVersion < DB_VERSION_SEVEN) {
                db.execSQL("CREATE TABLE IF NOT EXISTS rating_info (_id  INTEGER PRIMARY KEY,marketRating TEXT,videoRating TEXT,installRating TEXT,readerRating TEXT,musicRating TEXT,marketSupportRating TEXT,videoSupportRating TEXT,musicSupportRating TEXT,readerSupportRating TEXT );");

            }
            // The second condition keeps a block from running when the target version is below its
            // threshold.
            if (oldVersion < DB_BIND_INFO && newVersion >= DB_BIND_INFO) {
                updateBindAccountTable(db);
            }
            // The fence tables are created before convertOldFence runs, so its inserts have a
            // target table.
            if (oldVersion < DB_GEO_FENCE && newVersion >= DB_GEO_FENCE) {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS fence_list (id  INTEGER PRIMARY KEY AUTOINCREMENT,fence_id TEXT UNIQUE,fence_name TEXT,fence_address TEXT,fence_label TEXT,"
                        + "fence_label_name TEXT,center_latitude REAL,center_longitude REAL,fence_radius REAL,alert_days TEXT,alert_time INTEGER,alert_status INTEGER,parent_id TEXT,family_user_id TEXT,"
                        + "family_user_name TEXT,device_id TEXT,create_time TIMESTAMP NOT NULL DEFAULT (datetime('now','localtime')) ,data_version INTEGER DEFAULT 0 );");
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS unused_alert_rules (_id  INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "unused_duration INTEGER,unused_alert_status INTEGER,parent_id TEXT,family_user_id TEXT,"
                        + "device_id TEXT );");
                // The column is added only if BindingAccountDB does not already have userRole.
                insertAccountUserRole(db);
                // Conversion comes last in this block because it depends on fence_list existing.
                convertOldFence(db);
            }
            // Versions 9 to 13 use the same old-below, new-at-or-above test in the helper method.
            onUpgradeSubLogic(db, oldVersion, newVersion);
        } catch (SQLException ignored) {
            // An exception here skips every later migration block. Because it is caught, onUpgrade
            // still returns normally to SQLiteOpenHelper.
            Logger.error(TAG, "onUpgrade -> SQLException");
        } catch (IllegalStateException e) {
            Logger.error(TAG, "onUpgrade -> IllegalStateException");
        } catch (Exception e) {
            Logger.error(TAG, "onUpgrade -> Exception");
        }
    }

    /**
     * Copies each PlaceAlarmDB row into an AlertRule, inserts it into fence_list, and then drops
     * the old table.
     */
    private void convertOldFence(SQLiteDatabase db) {
        // This query runs before the try block, so an exception here goes to onUpgrade's catch
        // instead of the handlers below.
        Cursor cursor = db.rawQuery("SELECT * FROM PlaceAlarmDB", null);
        if (cursor == null) {
            Logger.warn(TAG, "ignore convertOldFence. cursor is null");
            return;
        }
        try {
            while (cursor.moveToNext()) {
                AlertRule alertRule = new AlertRule();
                alertRule.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                alertRule.setUserId(cursor.getString(cursor.getColumnIndex("usrId")));
                alertRule.setUserName(cursor.getString(cursor.getColumnIndex("usrName")));
                alertRule.setParentId(cursor.getString(cursor.getColumnIndex("parentId")));
                alertRule.setRepeatDay(cursor.getString(cursor.getColumnIndex("repeatDay")));
                // The old startTime column becomes the rule's alarm time, which is later written
                // to alert_time.
                alertRule.setAlarmTime(cursor.getInt(cursor.getColumnIndex("startTime")));
                alertRule.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
                alertRule.setLongitude(cursor.getDouble(cursor.getColumnIndex("lng")));
                alertRule.setPlaceName(cursor.getString(cursor.getColumnIndex("placeName")));
                alertRule.setPlaceAddress(cursor.getString(cursor.getColumnIndex("placeAddress")));
                alertRule.setAlertSwitch(cursor.getInt(cursor.getColumnIndex("alertSwitch")));
                insertIntoGeoFenceTable(db, alertRule);
            }
            // The drop runs only after the loop finishes. If any row throws, PlaceAlarmDB is kept,
            // and rows already inserted stay in fence_list.
            SafeDbSql.execSql(db, "DROP TABLE IF EXISTS PlaceAlarmDB");
        } catch (SQLException e) {
            Logger.error(TAG, "convertOldFence: sql exception");
        } catch (IllegalStateException e) {
            Logger.error(TAG, "convertOldFence: IllegalStateException");
        } catch (CursorIndexOutOfBoundsException e) {
            Logger.error(TAG, "convertOldFence -> CursorIndexOutOfBoundsException");
        } catch (Exception e) {
            Logger.error(TAG, "convertOldFence", e);
        } finally {
            // The cursor is closed on every path, including after a caught exception.
            CloseUtils.close(cursor);
        }
    }

    /**
     * Maps one AlertRule onto fence_list columns and inserts it into the same database handle that
     * the upgrade is using.
     */
    private void insertIntoGeoFenceTable(SQLiteDatabase db, AlertRule alertRule) {
        ContentValues values = new ContentValues();
        // The old _id is reused as the fence row id, so rule ids carry over.
        values.put("id", alertRule.getId());
        // A new trace id for each row fills the UNIQUE fence_id column.
        values.put("fence_id", TraceIdUtil.getTraceId());
        // fence_name and fence_label are empty strings; the old place name goes into
        // fence_label_name instead.
        values.put("fence_name", "");
        values.put("fence_address", alertRule.getPlaceAddress());
        values.put("fence_label", "");
        values.put("fence_label_name", alertRule.getPlaceName());
        values.put("center_latitude", alertRule.getLatitude());
        values.put("center_longitude", alertRule.getLongitude());
        // Old rules have no radius column, so every converted fence gets the fixed radius of 500.
        values.put("fence_radius", 500d);
        values.put("alert_days", alertRule.getRepeatDay());
        values.put("alert_time", alertRule.getAlarmTime());
        values.put("alert_status", alertRule.getAlertSwitch());
        values.put("parent_id", alertRule.getParentId());
        values.put("family_user_id", alertRule.getUserId());
        values.put("family_user_name", alertRule.getUserName());
        // Converted rows get data_version 1, while rows that rely on the column default get 0.
        values.put("data_version", 1);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so a failed row is only
        // seen in this log.
        long id = db.insert("fence_list", null, values);
        Logger.debug(TAG,  "insertIntoGeoFenceTable" + " id: " + id);
    }

    /**
     * Holds the migrations for versions 9 through 13. Each one is gated so it runs only when the
     * upgrade crosses its threshold.
     */
    private void onUpgradeSubLogic(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < DB_LOCATION_ENCRYPT && newVersion >= DB_LOCATION_ENCRYPT) {
            // The location-table change for version 9 is handled entirely by LocationDataDbHelper.
            LocationDataDbHelper.onTableUpgrade(db);
        }

        if (oldVersion < DB_GEO_FENCE_V2 && newVersion >= DB_GEO_FENCE_V2) {
            // Adds aoiName to location rows in files older than version 11; fresh files already
            // have this column from onCreate.
            insertLocationAoiName(db);
        }

        if (oldVersion < DB_COMMON_CONFIG && newVersion >= DB_COMMON_CONFIG) {
            // common_config is created with IF NOT EXISTS and the same columns as in onCreate.
            SafeDbSql.execSql(db, "CREATE TABLE IF NOT EXISTS common_config ( _id TEXT,config_name TEXT,config_value TEXT,usrId TEXT,parentId TEXT )");
        }
        if (oldVersion < DB_BACKGROUND_TIME_CONTROL && newVersion >= DB_BACKGROUND_TIME_CONTROL) {
            // These three column additions together bring app_time, group_info and app_usage to
            // the version-13 schema.
            insertAppTimeBackgroundTime(db);
            insertGroupInfoBackgroundTime(db);
            insertAppUsageBackgroundTimeString(db);
        }
    }

    private void insertAppUsageBackgroundTimeString(SQLiteDatabase db) {
        // add column for update
        String column = "backgroundTimeString";
        // The probe lets this step pass over a table that already has the column, such as one
        // created by the version-6 block, which has backgroundTimeString in its create statement.
        boolean hasColumn = checkColumnExist(db, "app_usage", column);
        if (!hasColumn) {
            String sql = "ALTER TABLE app_usage ADD COLUMN " + column + " TEXT;";
            SafeDbSql.execSql(db, sql);
        }
    }

    private void insertGroupInfoBackgroundTime(SQLiteDatabase db) {
        // add column for update
        String column = "group_background_time";
        boolean hasColumn = checkColumnExist(db, "group_info", column);
        if (!hasColumn) {
            // SQLite accepts ADD COLUMN with NOT NULL only when there is a non-null default.
            // Existing rows get 0.
            String sql = "ALTER TABLE group_info ADD COLUMN " + column + " INTEGER NOT NULL DEFAULT 0; ";
            SafeDbSql.execSql(db, sql);
        }
    }

    private void insertAppTimeBackgroundTime(SQLiteDatabase db) {
        // add column for update
        String column = "background_time";
        boolean hasColumn = checkColumnExist(db, "app_time", column);
        if (!hasColumn) {
            // Like group_info above, existing app_time rows are filled with 0 for background_time.
            String sql = "ALTER TABLE app_time ADD COLUMN " + column + " INTEGER NOT NULL DEFAULT 0; ";
            SafeDbSql.execSql(db, sql);
        }
    }

    private void insertLocationAoiName(SQLiteDatabase db) {
        // add column for update
        String column = "aoiName";
        // The version-6 block already creates children_location_data with aoiName, so this ALTER
        // runs only on tables created before that.
        boolean hasColumn = checkColumnExist(db, "children_location_data", column);
        if (!hasColumn) {
            String sql = "ALTER TABLE children_location_data ADD COLUMN " + column + " TEXT";
            SafeDbSql.execSql(db, sql);
        }
    }

    /**
     * Each of the four columns is checked separately. A table created by the version-3 block
     * already has all four and is left unchanged, while an older table gets only the columns it
     * lacks.
     */
    private void updateBindAccountTable(SQLiteDatabase db) {
        // add each column only if it does not exist yet
        String columnName1 = "iconUrl";
        boolean flag1 = checkColumnExist(db, "BindingAccountDB", columnName1);
        if (!flag1) {
            String sql1 = "ALTER TABLE BindingAccountDB ADD COLUMN " + columnName1 + " TEXT";
            SafeDbSql.execSql(db, sql1);
        }
        String columnName2 = "icon";
        boolean flag2 = checkColumnExist(db, "BindingAccountDB", columnName2);
        if (!flag2) {
            String sql2 = "ALTER TABLE BindingAccountDB ADD COLUMN " + columnName2 + " BLOB";
            SafeDbSql.execSql(db, sql2);
        }
        String columnName3 = "appVersion";
        boolean flag3 = checkColumnExist(db, "BindingAccountDB", columnName3);
        if (!flag3) {
            String sql3 = "ALTER TABLE BindingAccountDB ADD COLUMN " + columnName3 + " TEXT";
            SafeDbSql.execSql(db, sql3);
        }
        String columnName4 = "deviceName";
        boolean flag4 = checkColumnExist(db, "BindingAccountDB", columnName4);
        if (!flag4) {
            String sql4 = "ALTER TABLE BindingAccountDB ADD COLUMN " + columnName4 + " TEXT";
            SafeDbSql.execSql(db, sql4);
        }
    }

    private void insertAccountUserRole(SQLiteDatabase db) {
        // BindingAccountDB created by this helper already has userRole, so this ALTER runs only on
        // tables without it.
        boolean flag = checkColumnExist(db, "BindingAccountDB", "userRole");
        if (!flag) {
            String sql = "ALTER TABLE BindingAccountDB ADD COLUMN userRole TEXT DEFAULT child";
            SafeDbSql.execSql(db, sql);
        }
    }

    /**
     * Returns true only when the table's column list contains columnName.
     */
    private static boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean flag = false;
        // LIMIT 0 returns no rows, but the cursor still reports the table's column names. The
        // table name is joined into the SQL text, and every caller passes a constant.
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
        // getColumnIndex returns -1 for a name the cursor does not have.
        if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
            flag = true;
            CloseUtils.close(cursor);
            return flag;
        }
        CloseUtils.close(cursor);
        return flag;
    }

    /**
     * 获取一个SQLiteDatabase的实例（可读），用于读取数据库.
     *
     * @return SQLiteDatabase
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // The handle passes through getSecurityDatabase, which may close it and return a reopened
        // one.
        SQLiteDatabase db = super.getReadableDatabase();
        return getSecurityDatabase(db, false);
    }

    /**
     * 获取一个SQLiteDatabase的实例（可写），用于向数据库中读写数据.
     *
     * @return SQLiteDatabase
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // Both overrides are synchronized on the helper, so a close-and-reopen in
        // getSecurityDatabase does not overlap with another caller getting a handle.
        SQLiteDatabase database = super.getWritableDatabase();
        return getSecurityDatabase(database, true);
    }

    // EMUI 11及以上首次设置数据库安全等级后，关闭并重新打开数据库
    private SQLiteDatabase getSecurityDatabase(SQLiteDatabase database, boolean isWrite) {
        // A null handle from the framework is returned unchanged, and the security step is
        // skipped.
        if (database == null) {
            Logger.info(TAG, "getSecurityDatabase db is null");
            return database;
        }
        long start = System.currentTimeMillis();
        // The security level is read and set through a credential-protected storage context; the
        // app context is switched to one if it is not already.
        Context appContext = GlobalContext.getContext();
        if (!ContextEx.isCredentialProtectedStorage(appContext)) {
            appContext = ContextEx.createCredentialProtectedStorageContext(appContext);
        }
        // The checks short-circuit: setSecurityLevel is tried only on versions where
        // isEmui11OrLaterVersion is true and only when no level is set yet. A handle is reopened
        // only when setSecurityLevel returns true.
        if (CommonUtils.isEmui11OrLaterVersion() && !SfpUtils.isSecurityLevelSet(appContext) &&
            SfpUtils.setSecurityLevel(appContext)) {
            // The open handle is closed so the reopened handle is created after the level is set.
            database.close();
            long end = System.currentTimeMillis();
            Logger.info(TAG, "getSecurityDatabase setLabel time: " + (end - start));
            // The reopen calls super rather than the overrides, so getSecurityDatabase is not
            // entered again.
            return isWrite ? super.getWritableDatabase() : super.getReadableDatabase();
        }
        return database;
    }

    /**
     * 传入function执行事务，是原子操作，当function执行结果为true时提交事务，否则，回滚事务
     *
     * @param function 待执行事务方法
     * @return true表示事务执行成功，否则，事务回滚，失败
     */
    public synchronized boolean executeTransaction(Function<Void, Boolean> function) {
        // Using the override means the security step may run before the transaction starts.
        SQLiteDatabase database = getWritableDatabase();
        if (database == null) {
            Logger.error(TAG, "executeTransaction failed db is null");
            return false;
        }
        if (function == null) {
            Logger.error(TAG, "executeTransaction function is null");
            return false;
        }
        // A work function that is null never reaches this point, so no transaction is opened for
        // it.
        database.beginTransaction();
        boolean result = false;
        try {
            Boolean value = function.apply(null);
            // A null result is treated as false, which rolls the transaction back.
            result = value != null ? value : false;
            Logger.debug(TAG, "execute Transaction result: " + result);
            if (result) {
                // The transaction is committed in endTransaction only when this flag was set.
                database.setTransactionSuccessful();
            }
            return result;
        } catch (SQLException e) {
            Logger.error(TAG, "update SQLException");
            return false;
        } finally {
            // endTransaction commits if the success flag was set and rolls back otherwise.
            database.endTransaction();
            // The handle is closed after every transaction, so the next call opens a new one
            // through getWritableDatabase.
            database.close();
        }
    }
}
