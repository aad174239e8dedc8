/*
 * Stores each child's latest location in the children_location_data SQLite table and keeps
 * per-user in-memory caches used while a location is being fetched. Rows are built by
 * makeContentValues, which encrypts address, aoiName, latitude and longitude with Aes256Gcm under
 * one alias, and parseCursor decrypts them on read; ids, name and timestamp stay as plain values.
 * Queries and deletes filter on parentId, usrId or both. insertOrUpdate uses queryByUid to choose
 * between insert and update, so a pair that already has rows gets them updated rather than a new
 * row added. The caches are keyed by user name; clearCache resets them and records the start time
 * that updateCacheLocationTimeOut measures against.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.encrypt.Aes256Gcm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationDataDbHelper extends BaseDbHelper<LocationData> {
    private static final String TAG = "LocationDataDbHelper";
    /**
     * Key alias passed to every Aes256Gcm encrypt and decrypt call here; rows written under one
     * alias are read back with the same alias, so changing it means existing rows are decrypted
     * under a different alias than they were written with.
     */
    private static final String LOCATION_DATA_ALIAS = "locationData";
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile LocationDataDbHelper singleton;
    /**
     * Map image per user name, filled by saveCacheMap and nulled or removed by clearCache.
     */
    private Map<String, Bitmap> mCacheMap;

    /**
     * Address per user name; an empty entry here and in mCacheDetailAddress is one of the
     * conditions for a timeout in updateCacheLocationTimeOut.
     */
    private Map<String, String> mCacheAddress;

    private Map<String, String> mCacheDetailAddress;

    /**
     * here we record if the location times out
     */
    private Map<String, Boolean> mCacheLocationTimeOut;

    /**
     * Epoch milliseconds at which clearCache last reset a user's cache after a failed location;
     * updateCacheLocationTimeOut measures elapsed time from it.
     */
    private Map<String, Long> mCacheLastLocationTime;

    /**
     * Locate time per user name, written only by saveCacheLocateTime and read only by
     * getCacheLocateTime.
     */
    private Map<String, Long> mCacheLocateTime;

    /**
     * lat, lng, address and aoiName hold Aes256Gcm output rather than raw values, which is why the
     * coordinates are TEXT; timeStamp is stored as given.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS children_location_data ("
            + "_id  INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "parentId TEXT,"
            + "usrId TEXT,"
            + "usrName TEXT,"
            + "lng TEXT,"
            + "lat TEXT,"
            + "address TEXT,"
            + "aoiName TEXT,"
            + "timeStamp INTEGER );";

    private static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS children_location_data";

    /**
     * Adds aoiName to a table created from a schema without that column; CREATE_TABLE_SQL already
     * includes it.
     */
    public static final String ADD_COLUMN_AOI_NAME = "ALTER TABLE children_location_data ADD COLUMN aoiName TEXT";

    /**
     * 单例获取方法
     *
     * @return 父控应用位置信息数据获取类对象
     */
    public static LocationDataDbHelper getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (singleton == null) {
            synchronized (LocationDataDbHelper.class) {
                if (singleton == null) {
                    singleton = new LocationDataDbHelper();
                }
            }
        }
        return singleton;
    }

    /**
     * Public, so code may also build separate instances with their own empty caches, apart from
     * the shared one from getInstance.
     */
    public LocationDataDbHelper() {
        mCacheMap = new HashMap<>();
        mCacheAddress = new HashMap<>();
        mCacheDetailAddress = new HashMap<>();
        mCacheLocationTimeOut = new HashMap<>();
        mCacheLastLocationTime = new HashMap<>();
        mCacheLocateTime = new HashMap<>();
    }

    /**
     * Coordinates are turned into strings with String.valueOf before encryption, e.g. 31.2 becomes
     * "31.2", and parseCursor reverses this through parseDouble; _id is left out so the table
     * assigns it.
     */
    private ContentValues makeContentValues(LocationData data) {
        ContentValues values = new ContentValues();
        values.put("usrId", data.getUsrId());
        values.put("address",
                Aes256Gcm.encrypt(data.getAddress(), LOCATION_DATA_ALIAS));
        values.put("aoiName",
                Aes256Gcm.encrypt(data.getAoiName(), LOCATION_DATA_ALIAS));
        values.put("lat",
                Aes256Gcm.encrypt(String.valueOf(data.getLatitude()), LOCATION_DATA_ALIAS));
        values.put("lng",
                Aes256Gcm.encrypt(String.valueOf(data.getLongitude()), LOCATION_DATA_ALIAS));
        values.put("parentId", data.getParentId());
        values.put("timeStamp", data.getTimeStamp());
        values.put("usrName", data.getUsrName());
        return values;
    }

    /**
     * onTableUpgrade
     *
     * @param db db
     */
    public static void onTableUpgrade(SQLiteDatabase db) {
        if (db == null) {
            Logger.error(TAG, "onTableUpgrade: get null params");
            return;
        }
        try {
            Logger.warn(TAG, "update location data begin");
            // Dropping before creating discards every stored location row without copying it
            // across; SQL errors are only logged, so the caller cannot tell whether the table was
            // rebuilt.
            db.execSQL(DROP_TABLE_SQL);
            db.execSQL(CREATE_TABLE_SQL);
            Logger.warn(TAG, "update location data success");
        } catch (SQLException exception) {
            Logger.error(TAG, "onTableUpgrade: get SQLException");
        } catch (IllegalStateException exception) {
            Logger.error(TAG, "onTableUpgrade: get IllegalStateException");
        }
    }

    @Override
    protected ContentValues makeInsertContentValues(LocationData data) {
        return makeContentValues(data);
    }

    @Override
    protected ContentValues makeUpdateContentValues(LocationData data) {
        return makeContentValues(data);
    }

    @Override
    protected LocationData parseCursor(Cursor cursor) {
        LocationData data = new LocationData();
        // A null cursor yields an empty LocationData rather than null, so this method always
        // returns an object.
        if (cursor == null) {
            return data;
        }
        // getColumnIndex returns -1 for a missing column, and reading index -1 fails, so the query
        // must select every column read here.
        String parentId = cursor.getString(cursor.getColumnIndex("parentId"));
        String usrId = cursor.getString(cursor.getColumnIndex("usrId"));
        String usrName = cursor.getString(cursor.getColumnIndex("usrName"));
        String latitude = cursor.getString(cursor.getColumnIndex("lat"));
        String longitude = cursor.getString(cursor.getColumnIndex("lng"));
        String address = cursor.getString(cursor.getColumnIndex("address"));
        String aoiName = cursor.getString(cursor.getColumnIndex("aoiName"));
        long timeStamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));
        data.setParentId(parentId);
        data.setUsrId(usrId);
        data.setUsrName(usrName);
        // Each coordinate is decrypted, then parsed, so an empty or non-numeric decrypted value
        // ends up as 0.
        data.setLatitude(parseDouble(Aes256Gcm.decrypt(latitude, LOCATION_DATA_ALIAS)));
        data.setLongitude(parseDouble(Aes256Gcm.decrypt(longitude, LOCATION_DATA_ALIAS)));
        data.setAddress(Aes256Gcm.decrypt(address, LOCATION_DATA_ALIAS));
        data.setAoiName(Aes256Gcm.decrypt(aoiName, LOCATION_DATA_ALIAS));
        data.setTimeStamp(timeStamp);
        return data;
    }

    /**
     * Empty or null input returns 0 without logging; unparsable text such as "abc" also returns 0
     * but logs; "31.2" returns 31.2.
     */
    private double parseDouble(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            // 轨迹经纬度解析
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "parseDouble: get NumberFormatException");
            return 0;
        }

    }

    /**
     * 删除指定用户位置信息
     *
     * @param parentId 父控Id
     * @param childId 子帐号Id
     * @return 是否删除成功
     */
    public boolean deleteByUid(String parentId, String childId) {
        // Values bind to the two ? placeholders in order, parentId first, so they are never
        // spliced into the SQL text.
        String[] args = {parentId, childId};
        return super.delete(new LocationData(), "parentId"
                        + "=? and "
                        + "usrId" + "=?", args);
    }

    /**
     * 按子帐号Id删除位置数据
     *
     * @param childId 子帐号id
     * @return 是否删除成功
     */
    public boolean deleteByChildUid(String childId) {
        String[] args = {childId};
        return super.delete(new LocationData(), "usrId" + "=?", args);
    }

    /**
     * 按父控Id删除位置数据
     *
     * @param parentId 父控id
     * @return 是否删除成功
     */
    public boolean deleteByParentUid(String parentId) {
        String[] args = {parentId};
        return super.delete(new LocationData(), "parentId" + "=?", args);
    }

    /**
     * 删除所有位置数据
     *
     * @return 是否删除成功
     */
    public boolean deleteAll() {
        return super.delete(new LocationData(), null, null);
    }

    /**
     * 查询所有用户位置信息
     *
     * @return 位置信息对象
     */
    public List<LocationData> queryAll() {
        return super.query(new LocationData(), null, null);
    }

    /**
     * 查询指定用户位置信息
     *
     * @param parentId 父控Id
     * @param childId 子帐号Id
     * @return 位置信息对象
     */
    public List<LocationData> queryByUid(String parentId, String childId) {
        String[] args = {parentId, childId};
        return super.query(new LocationData(), "parentId" + "=? and "
                + "usrId" + "=?", args);
    }

    /**
     * 按子帐号Id查询位置数据
     *
     * @param childId 子帐号Id
     * @return 位置数据对象
     */
    public List<LocationData> queryByChildUid(String childId) {
        String[] args = {childId};
        return super.query(new LocationData(), "usrId" + "=?", args);
    }

    /**
     * 按父控Id查询位置数据
     *
     * @param parentId 父控Id
     * @return 位置数据对象
     */
    public List<LocationData> queryByParentUid(String parentId) {
        String[] args = {parentId};
        return super.query(new LocationData(), "parentId" + "=?", args);
    }

    /**
     * 插入或者更新位置信息
     *
     * @param locationData 位置信息数据对象
     * @param parentId 父控ID
     * @param childId 子账号ID
     * @return 数据库操作是否成功
     */
    public boolean insertOrUpdate(LocationData locationData, String parentId, String childId) {
        if (locationData == null) {
            Logger.error(TAG, "insertOrUpdate: get null table");
            return false;
        }
        // Existence is checked with the parentId and childId arguments, not the ids inside
        // locationData; the row written carries locationData's own ids, so if they differ the
        // update rewrites the matched row with the other ids.
        List<LocationData> locationDatas = queryByUid(parentId, childId);
        // A null list and an empty list both lead to an insert.
        if (locationDatas == null || locationDatas.size() == 0) {
            Logger.debug(TAG, "insertOrUpdate: insert location data.");
            return super.insert(locationData);
        } else {
            Logger.debug(TAG, "insertOrUpdate: update location data.");
            return super.update(locationData, "parentId" + "=?"
                    + " and " + "usrId" + "=?", new String[]{parentId, childId});
        }
    }

    /**
     * 获取缓存位置数据
     *
     * @param name 用户名
     * @return 位置数据
     */
    public Bitmap getCacheMap(String name) {
        // Returns null for a blank name, for a name never saved, and for a name nulled by
        // clearCache(false).
        if (TextUtils.isEmpty(name) || mCacheMap == null) {
            Logger.warn(TAG, "getCacheMap: null para");
            return null;
        }
        return mCacheMap.get(name);
    }

    /**
     * saveCacheMap
     *
     * @param name     用户名称
     * @param position 位置图
     */
    public void saveCacheMap(String name, Bitmap position) {
        // Blank names and null bitmaps are refused, so a null value only enters this map through
        // clearCache(false).
        if (TextUtils.isEmpty(name) || position == null) {
            Logger.error(TAG, "saveCacheMap: null para");
            return;
        }
        if (mCacheMap == null) {
            mCacheMap = new HashMap<>();
        }
        mCacheMap.put(name, position);
    }

    /**
     * 获取地址
     *
     * @param name 用户名称
     * @return 地址字符串
     */
    public String getCacheAddress(String name) {
        if (TextUtils.isEmpty(name) || mCacheAddress == null) {
            Logger.warn(TAG, "getCacheAddress: null para");
            return null;
        }
        return mCacheAddress.get(name);
    }

    /**
     * 缓存AOI信息
     *
     * @param name     用户名称
     * @param position AOI信息
     */
    public void saveCacheAddress(String name, String position) {
        // Empty strings are refused as well as null, so an empty address seen by
        // updateCacheLocationTimeOut means none was saved for that name or it was reset by
        // clearCache.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(position)) {
            Logger.error(TAG, "saveCacheAddress: null para");
            return;
        }
        if (mCacheAddress == null) {
            mCacheAddress = new HashMap<>();
        }
        mCacheAddress.put(name, position);
    }

    /**
     * 获取详细地址
     *
     * @param name 用户名称
     * @return 详细地址
     */
    public String getCacheDetailAddress(String name) {
        if (TextUtils.isEmpty(name) || mCacheDetailAddress == null) {
            Logger.warn(TAG, "getCacheDetailAddress: null para");
            return null;
        }
        return mCacheDetailAddress.get(name);
    }

    /**
     * 缓存详细地址
     *
     * @param name     用户名称
     * @param position 详细地址信息
     */
    public void saveCacheDetailAddress(String name, String position) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(position)) {
            Logger.error(TAG, "saveCacheDetailAddress: null para");
            return;
        }
        if (mCacheDetailAddress == null) {
            mCacheDetailAddress = new HashMap<>();
        }
        mCacheDetailAddress.put(name, position);
    }

    /**
     * 缓存定位时间
     *
     * @param name     名称
     * @param position 定位时间
     */
    public void saveCacheLocateTime(String name, long position) {
        // Only the name is checked; zero or negative times are stored as given.
        if (TextUtils.isEmpty(name)) {
            Logger.error(TAG, "saveCacheTS: null para");
            return;
        }
        if (mCacheLocateTime == null) {
            mCacheLocateTime = new HashMap<>();
        }
        mCacheLocateTime.put(name, position);
    }

    /**
     * 获取缓存定位时间
     *
     * @param name 信息用户名
     * @return 定位时间
     */
    public Long getCacheLocateTime(String name) {
        if (TextUtils.isEmpty(name) || mCacheLocateTime == null) {
            Logger.warn(TAG, "getCacheAddress: null para");
            return null;
        }
        return mCacheLocateTime.get(name);
    }

    /**
     * 判断定位信息是否超时
     *
     * @param userName 用户名
     * @return true 或 false
     */
    public boolean isCacheLocationTimeOut(String userName) {
        if (TextUtils.isEmpty(userName) || mCacheLocationTimeOut == null) {
            Logger.warn(TAG, "isCacheLocationTimeOut null para");
            return false;
        }
        // A missing key and a stored false both give false; checking for null first avoids
        // unboxing a null Boolean.
        return mCacheLocationTimeOut.get(userName) != null && mCacheLocationTimeOut.get(userName);
    }

    /**
     * 单个用户定位时间超时检测并缓存
     *
     * @param userName 用户名
     * @return true 或 false
     */
    public boolean updateCacheLocationTimeOut(String userName) {
        if (TextUtils.isEmpty(userName)) {
            Logger.error(TAG, "updateCacheLocationTimeOut: null para");
            return false;
        }
        if (mCacheLocationTimeOut == null) {
            mCacheLocationTimeOut = new HashMap<>();
        }
        // With a reset recorded at 1000 ms and the clock at 61000 ms the interval is 60000; with
        // no reset recorded the interval is the whole current epoch time, so it always passes the
        // 59000 ms test.
        long intervalTime = mCacheLastLocationTime.get(userName) == null ? System.currentTimeMillis()
                : System.currentTimeMillis() - mCacheLastLocationTime.get(userName);

        // A timeout needs all three: no address, no detail address, and more than 59000 ms since
        // the last reset.
        if (TextUtils.isEmpty(mCacheAddress.get(userName))
                && TextUtils.isEmpty(mCacheDetailAddress.get(userName))
                && intervalTime > 59000) {
            // Only a true result is stored; a false result leaves any earlier entry as it was, so
            // once true it stays true until clearCache changes it.
            mCacheLocationTimeOut.put(userName, true);
            return true;
        }
        return false;
    }

    /**
     * 清除或重置指定用户的缓存
     *
     * @param usrName 用户名
     * @param isLocationSuccess true 时移除缓存，false 时重置缓存并记录当前时间
     */
    public void clearCache(String usrName, boolean isLocationSuccess) {
        if (TextUtils.isEmpty(usrName)) {
            Logger.error(TAG, "clearCache: null para");
            return;
        }
        // Neither branch touches mCacheLocateTime; its entries persist across resets.
        if (isLocationSuccess) {
            // On success every entry for the name is removed, so the getters return null and
            // isCacheLocationTimeOut returns false.
            mCacheMap.remove(usrName);
            mCacheAddress.remove(usrName);
            mCacheDetailAddress.remove(usrName);
            mCacheLocationTimeOut.remove(usrName);
            mCacheLastLocationTime.remove(usrName);
        } else {
            // On failure the entries are overwritten with null or false instead of removed, and
            // the current time is recorded, starting the 59000 ms window that
            // updateCacheLocationTimeOut checks.
            mCacheMap.put(usrName, null);
            mCacheAddress.put(usrName, null);
            mCacheDetailAddress.put(usrName, null);
            mCacheLocationTimeOut.put(usrName, false);
            mCacheLastLocationTime.put(usrName, System.currentTimeMillis());
        }
    }
}
