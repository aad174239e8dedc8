/*
 * Keeps one saved location per user id in a content-provider table, and upgrades the older table
 * layout in place. setHistoryLocation validates a LocationData, checks whether a row with its
 * usrId exists, and then updates that row or inserts a new one. makeContentValues turns the name,
 * coordinates and address into strings returned by AES128_CBC.aesCbcEncrypter. getHisLocations
 * reverses this with decryptString and decryptDouble. The upgrade path runs on a raw
 * SQLiteDatabase inside one transaction: rename the table, read its plain rows, recreate it,
 * reinsert the rows through makeContentValues, then drop the temporary copy.
 */
package com.huawei.parentcontrol.parent.data.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.database.ParentDBCreateHelper$HistoryLocationDBTable;
import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CloseUtils;
import com.huawei.parentcontrol.parent.tools.encrypt.AES128_CBC;

import java.util.ArrayList;
import java.util.List;

public class HistoryLocationDBHelper {
    private static String TAG = "HistoryLocationDBHelper";
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile HistoryLocationDBHelper mSingleton = null;

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two racing threads from each creating an instance.
     */
    public static HistoryLocationDBHelper getInstance() {
        if (mSingleton == null) {
            synchronized (HistoryLocationDBHelper.class) {
                if (mSingleton == null) {
                    mSingleton = new HistoryLocationDBHelper();
                }
            }
        }
        return mSingleton;
    }

    /**
     * Every content-resolver call below targets this URI. The upgrade methods instead name the
     * table directly on the SQLiteDatabase.
     */
    public Uri getUri() {
        return ParentDBCreateHelper$HistoryLocationDBTable.CONTENT_URI;
    }

    /**
     * Set new location information of user
     * @param context context
     * @param data location information
     * @return true means update the location information success
     */
    public synchronized boolean setHistoryLocation(Context context, LocationData data) {
        // Invalid input returns false without touching the provider, which is the same result a
        // failed write gives.
        if (null == context || data == null || isHistoryLocationInvalid(data)) {
            return false;
        }
        // Checking before writing keeps one row per usrId as long as writes go through here.
        // synchronized stops two calls on this instance from both finding no row and both
        // inserting.
        if (existHisLocation(context, data)) {
            return updateHisLocation(context, data);
        } else {
            return insertHisLocation(context, data);
        }
    }

    // check history location data is valid or not
    private boolean isHistoryLocationInvalid(LocationData data) {
        String usrID = data.getUsrId();
        // Only a null usrId is rejected here, so an empty string passes. Coordinates are rejected
        // when isValidLatLng is false.
        if (null == usrID || !data.isValidLatLng()) {
            Logger.e(TAG, "LocationData is Invalid, data: " + data);
            return true;
        }
        return false;
    }

    /**
     * Get the history location by the userId
     * @param context context
     * @param usrID user ID
     * @return LocationData
     */
    public synchronized LocationData getHisLocationByUsrID(Context context, String usrID) {
        if (null == context || null == usrID) {
            Logger.w(TAG, "getHisLocationByUsrID ->> error input");
            return null;
        }
        String selection = "usrId=? ";
        String[] selectionArgs = new String[] { usrID };
        // getHisLocations never returns null, and a failed query yields an empty list. So null
        // here means either that no row exists or that the read failed. If several rows share the
        // usrId, the first one the provider returns is used.
        List<LocationData> retList = getHisLocations(context, selection, selectionArgs);
        if (retList.size() > 0) {
            return retList.get(0);
        } else {
            Logger.d(TAG, "getHisLocationByUsrID ->> list size:" + retList.size());
            return null;
        }
    }

    /**
     * Delete the saved location information by userId
     * @param context paramter context
     * @param usrId child user ID
     * @return delete success
     */
    public synchronized boolean deleteHisLocationByUsrId(Context context, String usrId) {
        // A null or empty usrId is rejected before any delete is issued.
        if (null == context || null == usrId || TextUtils.isEmpty(usrId)) {
            Logger.w(TAG, "deleteHisLocationByUsrId ->> get invalid parameters.");
            return false;
        }
        int deleCnt = context.getContentResolver().delete(
                getUri(),
                "usrId=?",
                new String[] { usrId });
        // A zero count is reported as failure even when it only means no row existed for this
        // user.
        if (deleCnt == 0) {
            Logger.e(TAG, "deleteHisLocationByUsrId() ->> failed. usrName: " + usrId);
            return false;
        }
        Logger.d(TAG, "deleteHisLocationByUsrId() ->> success. usrName: " + usrId);
        return true;
    }

    /**
     * Any query exception is logged and treated as "no row", which sends setHistoryLocation down
     * the insert path.
     */
    private boolean existHisLocation(Context context, LocationData data) {
        Cursor cursor = null;
        boolean exist = false;
        try {
            cursor = context.getContentResolver().query(
                    getUri(), null,
                    "usrId=?",
                    new String[] { data.getUsrId() },
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                exist = true;
            }
        } catch (Exception e) {
            Logger.e(TAG, "existHisLocations() ->> failed, userId=" + data.getUsrId() + ", e=" + e);
        } finally {
            CloseUtils.close(cursor);
        }
        return exist;
    }

    private boolean updateHisLocation(Context context, LocationData data) {
        ContentValues cv = makeContentValues(data);
        int updateCnt = context.getContentResolver().update(
                getUri(), cv,
                "usrId=?",
                new String[] { data.getUsrId() });
        // Zero rows updated means nothing matched the usrId, and this is reported as false.
        if (updateCnt == 0) {
            Logger.e(TAG, "updateHisLocations() ->> failed. "
                    + " userId: " + data.getUsrId());
            return false;
        }
        Logger.d(TAG, "updateHisLocations() succ, "
                + " userId: " + data.getUsrId());
        return true;
    }

    private boolean insertHisLocation(Context context, LocationData data) {
        ContentValues cv = makeContentValues(data);
        // The content resolver returns a null URI when the provider does not add the row.
        Uri insertUri = context.getContentResolver().insert(getUri(), cv);
        if (insertUri != null) {
            Logger.d(TAG, "insertHisLocations() succ : " + insertUri
                    + " userId: " + data.getUsrId());
            return true;
        }
        Logger.e(TAG, "insertHisLocations() ->> failed. "
                + " userId: " + data.getUsrId());
        return false;
    }

    // query the location data list matching the selection and decrypt it
    private List<LocationData> getHisLocations(Context context, String selection, String[] selectionArgs) {
        List<LocationData> retVal = new ArrayList<LocationData>();
        Cursor cursor = null;
        try {
            // A null projection fetches every column. If a column is missing, getColumnIndex gives
            // -1 and reading it throws. The catch blocks below then end the loop, keeping the rows
            // already added.
            cursor = context.getContentResolver().query(getUri(), null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String usrId = cursor.getString(cursor.getColumnIndex("usrId"));
                    String usrName = cursor.getString(cursor.getColumnIndex("usrName"));
                    usrName = decryptString(usrName);
                    // lat and lng are stored as text, so they are read as strings and parsed after
                    // decryption. For example, a value that decrypts to "31.5" becomes 31.5, and
                    // one that decrypts to "" or "abc" becomes 0.0.
                    String latitudeStr = cursor.getString(cursor.getColumnIndex("lat"));
                    double latitude = decryptDouble(latitudeStr);
                    String longitudeStr = cursor.getString(cursor.getColumnIndex("lng"));
                    double longitude = decryptDouble(longitudeStr);
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    address = decryptString(address);
                    // timeStamp is stored unencrypted as an integer, so it is read directly.
                    long time = cursor.getLong(cursor.getColumnIndex("timeStamp"));
                    // Rebuilding a ContentValues from the decrypted fields lets the
                    // LocationData(ContentValues) constructor serve both this layout and the old
                    // one.
                    ContentValues cv = new ContentValues();
                    cv.put("usrId", usrId);
                    cv.put("usrName", usrName);
                    cv.put("lat", latitude);
                    cv.put("lng", longitude);
                    cv.put("address", address);
                    cv.put("timeStamp", time);
                    retVal.add(new LocationData(cv));
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "getHisLocations() ->> failed . e = " + e);
        } catch (Exception e) {
            Logger.e(TAG, "getHisLocations() ->> failed . e = " + e);
        } finally {
            CloseUtils.close(cursor);
        }
        return retVal;
    }
    // encrypt the string data
    private String encryptString(String str) {
        return AES128_CBC.aesCbcEncrypter(str);
    }
    // encrypt the double data
    private String encryptDouble(double d) {
        // String.valueOf turns 31.5 into "31.5", the form decryptDouble later parses back.
        return encryptString(String.valueOf(d));
    }
    // decrypt the string data
    private String decryptString(String str) {
        // Null or empty values are returned unchanged, so blank columns never reach the decrypter.
        if (!TextUtils.isEmpty(str)) {
            return AES128_CBC.aesCbcDecrypter(str);
        }
        return str;
    }
    // decrypt the double data, 0.0 when it is empty or not a number
    private double decryptDouble(String str) {
        String doubleStr = decryptString(str);
        if (!TextUtils.isEmpty(doubleStr)) {
            try {
                return Double.parseDouble(doubleStr);
            } catch (NumberFormatException e) {
                Logger.e(TAG, "decryptDouble NumberFormatException --> " + e);
                return 0.0;
            }
        }
        return 0.0;
    }
    /**
     * usrId and timeStamp are stored unencrypted. usrId is the column every selection in this
     * class matches with "usrId=?".
     */
    private ContentValues makeContentValues(LocationData data) {
        ContentValues cv = new ContentValues();
        cv.put("usrId", data.getUsrId());
        cv.put("usrName", encryptString(data.getUsrName()));
        cv.put("lat", encryptDouble(data.getLatitude()));
        cv.put("lng", encryptDouble(data.getLongitude()));
        cv.put("address", encryptString(data.getAddress()));
        cv.put("timeStamp", data.getTimeStamp());
        return cv;
    }
    /**
     * Instruction:
     * When upgrading the DB to version 4,
     * traverse and save all the data first.
     * After rebuilding the new table,
     * traverse and re-save all the data with encryption
     * @param db: SQLiteDatabase instance
     */
    public void alterHistoryLocationTableToVersionFour(SQLiteDatabase db) {
        // Works on the given database directly, not through the content provider, and does not
        // lock this instance.
        if (null == db) {
            Logger.e(TAG, "alterHistoryLocationTableToVersionFour --> db is null!");
            return;
        }
        Logger.w(TAG, "begin alterHistoryLocationTableToVersionFour");
        // The rename, create, inserts and drop commit together only if setTransactionSuccessful
        // runs. If any step throws SQLException, it is caught and endTransaction rolls everything
        // back, leaving the original table in place.
        db.beginTransaction();
        try {
            // Renaming first keeps the old rows readable under the temporary name, so the new
            // table can take the original name.
            db.execSQL("ALTER TABLE HistoryLoactionDB RENAME TO HistoryLoactionDB_temp");
            Logger.d(TAG, "rename table done");
            //get old dataList and catch any possible exception
            List<LocationData> oldLocationDatas = getAllHisLocationsForOldDBVersion(db);
            Logger.d(TAG, "oldLocationDatas.size=" + oldLocationDatas.size());
            // lat and lng are declared TEXT so the table can hold the encrypted strings that
            // makeContentValues produces.
            db.execSQL("CREATE TABLE HistoryLoactionDB ("
                    + "_id  INTEGER PRIMARY KEY,"
                    + "usrId TEXT,"
                    + "usrName TEXT,"
                    + "lng TEXT,"
                    + "lat TEXT,"
                    + "address TEXT,"
                    + "timeStamp INTEGER );");
            Logger.d(TAG, "create table done");
            //insert data into new table
            insertListDatasFromOldDB(db, oldLocationDatas);
            Logger.d(TAG, "insert dataList done");
            //drop the temp table
            db.execSQL("DROP TABLE HistoryLoactionDB_temp");
            Logger.d(TAG, "drop table_temp done");
            //ensure all the operation are successful or rollback
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.e(TAG, "alterHistoryLocationTableToVersionFour --> " + e.toString());
        } finally {
            db.endTransaction();
        }
        Logger.d(TAG, "end alterHistoryLocationTableToVersionFour");
    }
    /**
     * Get all array of data from the old version DB
     * @param db the old version DB instence
     * @return the list of data read from original table
     */
    private List<LocationData> getAllHisLocationsForOldDBVersion(SQLiteDatabase db){
        List<LocationData> retVal = new ArrayList<LocationData>();
        Cursor cursor = null;
        try {
            // The old layout holds coordinates as numbers and names as plain text, so it is read
            // with getDouble and without decryption.
            cursor = db.rawQuery("SELECT * FROM HistoryLoactionDB_temp",
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String usrId = cursor.getString(cursor.getColumnIndex("usrId"));
                    String usrName = cursor.getString(cursor.getColumnIndex("usrName"));
                    double latitude = cursor.getDouble(cursor.getColumnIndex("lat"));
                    double longitude = cursor.getDouble(cursor.getColumnIndex("lng"));
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    long time = cursor.getLong(cursor.getColumnIndex("timeStamp"));
                    ContentValues cv = new ContentValues();
                    cv.put("usrId", usrId);
                    cv.put("usrName", usrName);
                    cv.put("lat", latitude);
                    cv.put("lng", longitude);
                    cv.put("address", address);
                    cv.put("timeStamp", time);
                    retVal.add(new LocationData(cv));
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "getAllHisLocationsForOldDBVersion() ->> failed . e = " + e);
        } catch (Exception e) {
            Logger.e(TAG, "getAllHisLocationsForOldDBVersion() ->> failed . e = " + e);
        } finally {
            CloseUtils.close(cursor);
        }
        return retVal;
    }
    /**
     * Reinsert all the data into new table
     * @param db data base instance
     * @param locationDatas locationData list
     */
    private void insertListDatasFromOldDB(SQLiteDatabase db, List<LocationData> locationDatas) {
        // With no rows to carry over, the new table is left empty.
        if (null == locationDatas || locationDatas.size() == 0) {
            Logger.w(TAG, "Try to insertListDatas but the datas is empty.");
            return;
        }
        int size = locationDatas.size();
        for (int i = 0; i < size; i++) {
            LocationData data = locationDatas.get(i);
            if (data != null) {
                // makeContentValues encrypts the plain values on the way in. db.insert signals
                // failure by returning -1 rather than throwing, so a rejected row does not abort
                // the transaction.
                db.insert("HistoryLoactionDB", null, makeContentValues(data));
                Logger.d(TAG, "insertListDatas success: " + i);
            }
        }
    }
}
