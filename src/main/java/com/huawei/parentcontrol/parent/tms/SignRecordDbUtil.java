/*
 * Stores agreement-sign records in the sign_record SQLite table, reaching the database through a
 * DbHelper that is cached on first use. createSignRecordTable works on a database the caller
 * passes in. insert, update and delete each open the writable database and run one statement
 * inside a transaction, which is marked successful only after the statement returns; failures are
 * logged and swallowed. queryByUserId selects rows by user id and agree flag and turns each cursor
 * row into a SignRecord through SignRecord.fromCursor. Booleans are stored as 1 or 0 and the query
 * binds its flag the same way, so the write and read paths must stay in step.
 */
package com.huawei.parentcontrol.parent.tms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.parentcontrol.parent.data.database.DbHelper;
import com.huawei.parentcontrol.parent.tms.bean.SignRecord;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * SignRecordDbUtil
 */
public class SignRecordDbUtil {
    private static final String TAG = "SignRecordDbUtil";

    /**
     * Set from the context passed on the first database access; later calls reuse it whatever
     * context they pass.
     */
    private static DbHelper sDBHelper;

    /**
     * Projection for queryByUserId; it must list every column SignRecord.fromCursor reads, because
     * that method looks each one up by name.
     */
    private static String[] sColumns = new String[]{
            SignRecord.ID,
            SignRecord.USER_ID,
            SignRecord.AGR_TYPE,
            SignRecord.COUNTRY,
            SignRecord.LANGUAGE,
            SignRecord.VERSION,
            SignRecord.SIGN_TIME,
            SignRecord.IS_AGREE,
            SignRecord.LATEST_VERSION,
            SignRecord.NEED_SIGN,
            SignRecord.UPLOAD_RESULT,
            SignRecord.UPDATE_TIME,
            SignRecord.BRANCH_ID
    };

    private SignRecordDbUtil() {
        // no need to implement this
    }

    /**
     * createSignRecordTable
     *
     * @param db SQLiteDatabase
     */
    public static void createSignRecordTable(SQLiteDatabase db) {
        // A null database is ignored, so no table is created and nothing is logged.
        if (db == null) {
            return;
        }
        try {
            StringBuilder sb = new StringBuilder();
            // IF NOT EXISTS makes repeated calls harmless once the table exists. SQLite assigns id
            // through AUTOINCREMENT. Every column except user_id, country and language is NOT
            // NULL, so insert and update must always supply those values.
            sb.append("CREATE TABLE ")
                    .append("IF NOT EXISTS ")
                    .append(SignRecord.TABLE_NAME)
                    .append(" (")
                    .append(SignRecord.ID)
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
                    .append(SignRecord.USER_ID)
                    .append(" TEXT,")
                    .append(SignRecord.AGR_TYPE)
                    .append(" INTEGER NOT NULL ,")
                    .append(SignRecord.COUNTRY)
                    .append(" TEXT,")
                    .append(SignRecord.LANGUAGE)
                    .append(" TEXT,")
                    .append(SignRecord.VERSION)
                    .append(" INTEGER NOT NULL,")
                    .append(SignRecord.SIGN_TIME)
                    .append(" INTEGER NOT NULL,")
                    .append(SignRecord.IS_AGREE)
                    .append(" INTEGER NOT NULL,")
                    .append(SignRecord.LATEST_VERSION)
                    .append(" INTEGER NOT NULL,")
                    .append(SignRecord.NEED_SIGN)
                    .append(" INTEGER NOT NULL,")
                    .append(SignRecord.UPLOAD_RESULT)
                    .append(" INTEGER NOT NULL,")
                    .append(SignRecord.UPDATE_TIME)
                    .append(" INTEGER NOT NULL,")
                    .append(SignRecord.BRANCH_ID)
                    .append(" TEXT NOT NULL ); ");
            db.execSQL(sb.toString());
        } catch (SQLException e) {
            // Failures are logged without detail and not rethrown, so callers cannot tell whether
            // the table exists afterwards.
            Logger.error(TAG, "createSignRecordTable -> SQLException");
        } catch (Exception e) {
            Logger.error(TAG, "createSignRecordTable -> Exception");
        }
    }

    /**
     * delete record by id, completely remove record from db
     *
     * @param context Context instance
     * @param id long record id
     * @return long number of deleted rows, -1 on failure
     */
    public static long delete(Context context, long id) {
        // Stays -1 if opening the database or deleting throws.
        long deleteRecord = -1L;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase(context);
            db.beginTransaction();
            String whereArgs = String.valueOf(id);
            // The id is bound as a string argument, and the result is the number of matched rows,
            // so 0 means no row had this id.
            deleteRecord = db.delete(SignRecord.TABLE_NAME, SignRecord.ID + " = ?", new String[]{whereArgs});
            // Only this call makes endTransaction commit; if any earlier step throws,
            // endTransaction in finally rolls the transaction back.
            db.setTransactionSuccessful();
        } catch (IllegalStateException e) {
            Logger.error(TAG, "delete IllegalStateException");
        } catch (SQLException e) {
            Logger.error(TAG, "delete SQLException");
        } catch (Exception e) {
            Logger.error(TAG, "delete Exception");
        } finally {
            // db stays null when getWritableDatabase failed, and in that case no transaction was
            // begun, so there is nothing to end.
            if (db != null) {
                db.endTransaction();
            }
        }
        return deleteRecord;
    }

    /**
     * Both getters share one lazily created helper, and whichever runs first decides the context
     * passed to DbHelper.getInstance.
     */
    private static SQLiteDatabase getReadableDatabase(Context context) {
        if (sDBHelper == null) {
            sDBHelper = DbHelper.getInstance(context);
        }
        return sDBHelper.getReadableDatabase();
    }

    private static SQLiteDatabase getWritableDatabase(Context context) {
        if (sDBHelper == null) {
            sDBHelper = DbHelper.getInstance(context);
        }
        return sDBHelper.getWritableDatabase();
    }

    /**
     * insert sign record
     *
     * @param context Context instance
     * @param record SignRecord
     * @return long row id of the new record, -1 on failure
     */
    public static long insert(Context context, SignRecord record) {
        // A null context or record returns -1 without touching the database, the same value as a
        // failed insert.
        if (context == null) {
            return -1;
        }

        if (record == null) {
            return -1;
        }

        long rowId = -1;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase(context);
            db.beginTransaction();
            // id is left out so SQLite assigns it; the three booleans become 1 or 0, which is what
            // queryByUserId compares is_agree against.
            ContentValues values = new ContentValues();
            values.put(SignRecord.USER_ID, record.getUserId());
            values.put(SignRecord.AGR_TYPE, record.getAgrType());
            values.put(SignRecord.COUNTRY, record.getCountry());
            values.put(SignRecord.LANGUAGE, record.getLanguage());
            values.put(SignRecord.VERSION, record.getVersion());
            values.put(SignRecord.SIGN_TIME, record.getSignTime());
            values.put(SignRecord.IS_AGREE, record.isAgree() ? 1 : 0);
            values.put(SignRecord.LATEST_VERSION, record.getLatestVersion());
            values.put(SignRecord.NEED_SIGN, record.isNeedSign() ? 1 : 0);
            values.put(SignRecord.UPLOAD_RESULT, record.isUploadResult() ? 1 : 0);
            values.put(SignRecord.UPDATE_TIME, record.getUpdateTime());
            values.put(SignRecord.BRANCH_ID, record.getBranchId());
            // SQLiteDatabase.insert returns the new row id, or -1 if the row could not be
            // inserted.
            rowId = db.insert(SignRecord.TABLE_NAME, null, values);
            db.setTransactionSuccessful();
        } catch (IllegalStateException e) {
            Logger.error(TAG, "insert IllegalStateException");
        } catch (SQLException e) {
            Logger.error(TAG, "insert SQLException");
        } catch (Exception e) {
            Logger.error(TAG, "insert Exception");
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return rowId;
    }

    /**
     * query by user id and agree state
     *
     * @param context    Context instance
     * @param userId     String bind user id
     * @param isAgree    whether the agreement was agreed
     * @return ArrayList<SignRecord>
     */
    public static List<SignRecord> queryByUserId(Context context, String userId, boolean isAgree) {
        // Starts empty, so a query that fails returns an empty list or the rows read before the
        // failure.
        ArrayList<SignRecord> recordList = new ArrayList<>(0);
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase(context);
            String selection = SignRecord.USER_ID + " = ? and " + SignRecord.IS_AGREE + " = ?";
            // The flag is bound as the string 1 or 0 to match how insert and update store
            // is_agree; for example, isAgree false selects rows written with record.isAgree()
            // false.
            String[] selectionArgs = new String[]{userId, isAgree ? "1" : "0"};
            // Only SQLException is caught here, so other runtime exceptions reach the caller,
            // though finally still closes the cursor.
            cursor = db.query(SignRecord.TABLE_NAME, sColumns, selection, selectionArgs,
                    null, null, null, null);
            // Each matching row becomes a fresh SignRecord filled by fromCursor; with no ORDER BY
            // given, rows come back in no set order.
            while (cursor.moveToNext()) {
                SignRecord record = new SignRecord();
                record.fromCursor(cursor);
                recordList.add(record);
            }
        } catch (SQLException e) {
            Logger.error(TAG, "queryByUserId SQLException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recordList;
    }

    /**
     * update sign record
     *
     * @param context Context instance
     * @param record SignRecord
     * @return long number of updated rows, -1 on failure
     */
    public static long update(Context context, SignRecord record) {
        // -1 covers both a null argument and a failure, while 0 from db.update means no row has
        // the record's id.
        long rowId = -1;
        if (context == null) {
            return rowId;
        }

        if (record == null) {
            return rowId;
        }

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase(context);
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(SignRecord.USER_ID, record.getUserId());
            values.put(SignRecord.AGR_TYPE, record.getAgrType());
            values.put(SignRecord.COUNTRY, record.getCountry());
            values.put(SignRecord.LANGUAGE, record.getLanguage());
            values.put(SignRecord.VERSION, record.getVersion());
            values.put(SignRecord.SIGN_TIME, record.getSignTime());
            values.put(SignRecord.IS_AGREE, record.isAgree() ? 1 : 0);
            values.put(SignRecord.LATEST_VERSION, record.getLatestVersion());
            values.put(SignRecord.NEED_SIGN, record.isNeedSign() ? 1 : 0);
            values.put(SignRecord.UPLOAD_RESULT, record.isUploadResult() ? 1 : 0);
            values.put(SignRecord.UPDATE_TIME, record.getUpdateTime());
            values.put(SignRecord.BRANCH_ID, record.getBranchId());
            // The row is chosen by record.getId(), so the record must carry the id assigned on
            // insert or read by fromCursor; every other column is overwritten with the record's
            // current values.
            String whereArgs = String.valueOf(record.getId());
            rowId = db.update(SignRecord.TABLE_NAME, values, SignRecord.ID + " = ?", new String[]{whereArgs});
            db.setTransactionSuccessful();
        } catch (IllegalStateException e) {
            Logger.error(TAG, "deleteAllNotAgreedRecords IllegalStateException");
        } catch (SQLException e) {
            Logger.error(TAG, "deleteAllNotAgreedRecords SQLException");
        } catch (Exception e) {
            Logger.error(TAG, "update Exception");
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return rowId;
    }
}
