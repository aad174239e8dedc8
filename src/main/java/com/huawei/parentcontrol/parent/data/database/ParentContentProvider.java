/*
 * Exposes the parent-side SQLite tables through a ContentProvider. Each URI path is turned into an
 * integer code by the static UriMatcher, and getTableByCode and getTableByCodeSub turn that code
 * back into a table name. query, insert, update and delete then run against that table through the
 * helper stored by onCreate, and the three writes notify observers of the request URI. The call
 * entry point takes raw SQL instead: "exec_sql" runs one statement from arg, and
 * "exec_transaction" runs a list from extras in one transaction. Both notify the URI paths listed
 * in extras once the SQL has run without throwing.
 */
package com.huawei.parentcontrol.parent.data.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.List;

/**
 *  add uri path table code mapping to return the matched db table name.<br>
 *  call back and supply the notify uri path in extras.
 */
public class ParentContentProvider extends ContentProvider {
    /**
     * Same text as ParentDbCreateHelper.AUTHORITY, which is the authority the matcher and AUTH_URI
     * actually use.
     */
    public static final String AUTH = "com.huawei.parentcontrol.parent";

    public static final Uri AUTH_URI = Uri.parse("content://" + ParentDbCreateHelper.AUTHORITY);

    // uri match code
    private static final int MATCHER_CODE_ALARM_RULES = 1;
    private static final int MATCHER_CODE_HISTORY_LOCATIONS = 2;
    private static final int MATCHER_CODE_BINDING_ACCOUNT = 3;
    private static final int MATCHER_CODE_ACCOUNT_INFO = 4;
    private static final int MATCHER_CODE_RULE_TIME = 5;
    private static final int MATCHER_CODE_PHONE_USAGE = 6;
    private static final int MATCHER_CODE_STRATEGY_SAVE = 7;
    private static final int MATCHER_CODE_APP_USAGE = 8;
    private static final int MATCHER_CODE_APP_LIST = 9;
    private static final int MATCHER_CODE_DEACTIVATION_TIME = 10;
    private static final int MATCHER_CODE_WEB_BLACKLIST = 11;
    private static final int MATCHER_CODE_APP_TIME = 12;
    private static final int MATCHER_CODE_GROUP_INFO = 13;
    private static final int MATCHER_CODE_SWITCH_INFO = 14;
    private static final int MATCHER_CODE_BED_TIME = 15;
    private static final int MATCHER_CODE_RATING_INFO = 16;
    private static final int MATCHER_CODE_GEO_FENCE = 17;
    private static final int MATCHER_CODE_UNUSED_ALERT = 18;
    /**
     * Codes 1 to 12 are resolved in getTableByCode and 13 to 19 in getTableByCodeSub; a new code
     * must be registered below and added to one of those switches, or its URIs resolve to a null
     * table.
     */
    private static final int MATCHER_CODE_RESTRICT_INFO = 19;

    /**
     * Method names accepted by call(); for exec_sql the statement travels in the arg parameter.
     */
    public static final String METHOD_EXEC_SQL = "exec_sql";
    public static final String METHOD_EXEC_TRANSACTION = "exec_transaction";
    /**
     * Extras key for an ArrayList<String> of statements run in order inside one transaction.
     */
    public static final String KEY_TRANSACTION_SQL_LIST = "sql_list";
    /**
     * Extras key for an ArrayList<String> of full URI strings that are notified after a call()
     * method succeeds.
     */
    public static final String KEY_NEED_NOTIFY_URI_PATH = "need_notify_uri_path";


    private static final String TAG = "ParentContentProvider";

    /**
     * match() returns NO_MATCH (-1) for unregistered paths, which falls to the default branch of
     * getTableByCodeSub and yields null.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Set once in onCreate and shared by every CRUD and call() path; none of them checks it for
     * null.
     */
    private SQLiteOpenHelper mDbOpenHelper;

    static {
        // Paths are exact, with no "#" or "*" wildcards, so a row URI such as .../app_list/42
        // returned by insert does not match any entry.
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "PlaceAlarmDB", MATCHER_CODE_ALARM_RULES);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "children_location_data", MATCHER_CODE_HISTORY_LOCATIONS);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "BindingAccountDB", MATCHER_CODE_BINDING_ACCOUNT);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "account_info", MATCHER_CODE_ACCOUNT_INFO);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "time_rules", MATCHER_CODE_RULE_TIME);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "phone_usage", MATCHER_CODE_PHONE_USAGE);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "strategy_result", MATCHER_CODE_STRATEGY_SAVE);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "app_usage", MATCHER_CODE_APP_USAGE);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "app_list", MATCHER_CODE_APP_LIST);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "deactivation_time", MATCHER_CODE_DEACTIVATION_TIME);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "web_blacklist", MATCHER_CODE_WEB_BLACKLIST);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "app_time", MATCHER_CODE_APP_TIME);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "group_info", MATCHER_CODE_GROUP_INFO);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "switch_info", MATCHER_CODE_SWITCH_INFO);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "bedtime_table", MATCHER_CODE_BED_TIME);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "rating_info", MATCHER_CODE_RATING_INFO);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "common_config", MATCHER_CODE_RESTRICT_INFO);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "fence_list", MATCHER_CODE_GEO_FENCE);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "unused_alert_rules", MATCHER_CODE_UNUSED_ALERT);
        // the older helpers' paths (ParentDBCreateHelper$...DBTable) reach the same tables
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "rules", MATCHER_CODE_ALARM_RULES);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "historyLocation", MATCHER_CODE_HISTORY_LOCATIONS);
        URI_MATCHER.addURI(ParentDbCreateHelper.AUTHORITY, "BindingAccount", MATCHER_CODE_BINDING_ACCOUNT);

    }

    /**
     * Returns an empty Bundle on every path, including blank SQL and failure, so the result
     * carries no status; success shows only through the change notification.
     */
    private Bundle execSql(String sql, Bundle extras) {
        if (TextUtils.isEmpty(sql)) {
            return new Bundle();
        }
        SQLiteDatabase sqLiteDatabase = mDbOpenHelper.getWritableDatabase();
        if (null == sqLiteDatabase) {
            Logger.error(TAG, "setAppBelongToGroup -> Failed to getWritableDatabase");
            return new Bundle();
        }
        try {
            sqLiteDatabase.execSQL(sql);
            // Reached only when execSQL did not throw, so a failed statement notifies no
            // observers.
            notifyDataChangedFromCallMethod(extras);
        } catch (SQLiteException e) {
            Logger.error(TAG, "setAppBelongToGroup -> SQLiteException");
        } catch (RuntimeException e) {
            Logger.error(TAG, "setAppBelongToGroup -> RuntimeException");
        } catch (Exception e) {
            Logger.error(TAG, "setAppBelongToGroup" + e.getClass());
        }
        return new Bundle();
    }

    /**
     * Returns null on every path. Missing extras, an absent or empty list, or a database that
     * cannot be opened all stop before a transaction begins.
     */
    private Bundle execTransaction(Bundle extras) {
        if (null == extras) {
            return null;
        }
        List<String> sqlList = null;
        try {
            // Bundle.getStringArrayList returns null when the key is absent or holds another type,
            // which the null check below treats like an empty list.
            sqlList = extras.getStringArrayList(KEY_TRANSACTION_SQL_LIST);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.error(TAG, "execTransaction -> extras getStringArrayList catch an ArrayIndexOutOfBoundsException");
            return null;
        } catch (IndexOutOfBoundsException e) {
            Logger.error(TAG, "execTransaction -> extras getStringArrayList catch an IndexOutOfBoundsException");
            return null;
        }
        if (null == sqlList || 0 == sqlList.size()) {
            return null;
        }
        SQLiteDatabase sqLiteDatabase = mDbOpenHelper.getWritableDatabase();
        if (null == sqLiteDatabase) {
            Logger.error(TAG, "setAppBelongToGroup -> Failed to getWritableDatabase");
            return null;
        }
        try {
            // Any statement that throws skips setTransactionSuccessful, so endTransaction rolls
            // back all of them. For example, with three statements where the second fails, the
            // first is undone, the third never runs and nothing is notified.
            sqLiteDatabase.beginTransaction();
            for (String sql : sqlList) {
                sqLiteDatabase.execSQL(sql);
            }
            sqLiteDatabase.setTransactionSuccessful();
            notifyDataChangedFromCallMethod(extras);
        } catch (SQLiteException e) {
            Logger.error(TAG, "setAppBelongToGroup -> SQLiteException");
        } catch (RuntimeException e) {
            Logger.error(TAG, "setAppBelongToGroup -> RuntimeException");
        } catch (Exception e) {
            Logger.error(TAG, "setAppBelongToGroup -> Exception");
        } finally {
            // In finally so the transaction is always closed; it commits only if
            // setTransactionSuccessful was reached.
            sqLiteDatabase.endTransaction();
        }
        return null;
    }

    /**
     * Both switches return the same table for every path that shares a code, so the older paths
     * "rules", "historyLocation" and "BindingAccount" read and write PlaceAlarmDB,
     * children_location_data and BindingAccountDB.
     */
    private String getTableByCode(int matchCode) {
        switch (matchCode) {
            case MATCHER_CODE_ALARM_RULES:
                return "PlaceAlarmDB";
            case MATCHER_CODE_HISTORY_LOCATIONS:
                return "children_location_data";
            case MATCHER_CODE_BINDING_ACCOUNT:
                return "BindingAccountDB";
            case MATCHER_CODE_ACCOUNT_INFO:
                return "account_info";
            case MATCHER_CODE_RULE_TIME:
                return "time_rules";
            case MATCHER_CODE_PHONE_USAGE:
                return "phone_usage";
            case MATCHER_CODE_STRATEGY_SAVE:
                return "strategy_result";
            case MATCHER_CODE_APP_USAGE:
                return "app_usage";
            case MATCHER_CODE_APP_LIST:
                return "app_list";
            case MATCHER_CODE_DEACTIVATION_TIME:
                return "deactivation_time";
            case MATCHER_CODE_WEB_BLACKLIST:
                return "web_blacklist";
            case MATCHER_CODE_APP_TIME:
                return "app_time";
            default:
                return getTableByCodeSub(matchCode);
        }
    }

    private String getTableByCodeSub(int matchCode){
        switch (matchCode) {
            case MATCHER_CODE_GROUP_INFO:
                return "group_info";
            case MATCHER_CODE_SWITCH_INFO:
                return "switch_info";
            case MATCHER_CODE_BED_TIME:
                return "bedtime_table";
            case MATCHER_CODE_RATING_INFO:
                return "rating_info";
            case MATCHER_CODE_GEO_FENCE:
                return "fence_list";
            case MATCHER_CODE_UNUSED_ALERT:
                return "unused_alert_rules";
            case MATCHER_CODE_RESTRICT_INFO:
                return "common_config";
            default:
                Logger.error(TAG, "getTableByCode ->> get unknow match code: " + matchCode);
                return null;
        }
    }

    /**
     * Notifies each listed URI with a null observer, so every registered observer of that URI is
     * told, including the one that issued the call.
     */
    private void notifyDataChangedFromCallMethod(Bundle extras) {
        if (null == extras) {
            Logger.warn(TAG, "notifyDataChangedFromCallMethod -> extras is null");
            return;
        }
        List<String> notifyPathList = null;
        try {
            notifyPathList = extras.getStringArrayList(KEY_NEED_NOTIFY_URI_PATH);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.error(TAG, "notifyDataChangedFromCallMethod -> extras getStringArrayList catch an ArrayIndexOutOfBoundsException");
            return;
        } catch (IndexOutOfBoundsException e) {
            Logger.error(TAG, "notifyDataChangedFromCallMethod -> extras getStringArrayList catch an IndexOutOfBoundsException");
            return;
        }
        if (null == notifyPathList || 0 == notifyPathList.size()) {
            Logger.warn(TAG, "notifyDataChangedFromCallMethod -> empty uri path list");
            return;
        }
        // Empty entries are skipped; a duplicate entry is notified once per occurrence.
        for (String uriPath : notifyPathList) {
            if (TextUtils.isEmpty(uriPath)) {
                continue;
            }
            Uri notifyUri = Uri.parse(uriPath);
            if (null == notifyUri) {
                continue;
            }
            getContext().getContentResolver().notifyChange(notifyUri, null);
        }
    }

    /**
     * A null method returns null; an unknown one goes to the base ContentProvider implementation,
     * which returns null.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Logger.warn(TAG, "call : " + method);
        if (null == method) {
            Logger.error(TAG, "call method null");
            return null;
        }

        if (method.equals(METHOD_EXEC_TRANSACTION)) {
            return execTransaction(extras);
        } else if (method.equals(METHOD_EXEC_SQL)) {
            return execSql(arg, extras);
        } else {
            Logger.warn(TAG, "unkown method :" + method);
            return super.call(method, arg, extras);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * @param uri           origin uri.
     * @return number of deleted rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The URI is resolved before the database is opened, so an unknown path returns 0 without
        // touching storage.
        int matchCode = URI_MATCHER.match(uri);
        String callTable = getTableByCode(matchCode);
        if (null == callTable) {
            Logger.error(TAG, "delete: Invalid uri, matchCode = " + matchCode);
            return 0;
        }

        SQLiteDatabase sqLiteDatabase = mDbOpenHelper.getWritableDatabase();
        if (null == sqLiteDatabase) {
            Logger.error(TAG, "delete: Failed to getWritableDatabase, matchCode = " + matchCode);
            return 0;
        }

        // A null selection deletes every row in the table and returns the count removed.
        int affectRows = sqLiteDatabase.delete(callTable, selection, selectionArgs);
         // Sent even when no row was deleted.
         getContext().getContentResolver().notifyChange(uri, null);
        return affectRows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Values are checked before the URI, so an empty ContentValues is rejected even for an
        // unknown path.
        if (null == values || 0 >= values.size()) {
            Logger.error(TAG, "insert: Invalid values");
            return null;
        }

        if (null == uri) {
            Logger.error(TAG, "insert: Invalid uri");
            return null;
        }

        int matchCode = URI_MATCHER.match(uri);
        String callTable = getTableByCode(matchCode);
        if (null == callTable) {
            Logger.error(TAG, "insert: Invalid  uri, matchCode = " + matchCode);
            return null;
        }

        SQLiteDatabase sqLiteDatabase = mDbOpenHelper.getWritableDatabase();
        if (null == sqLiteDatabase) {
            Logger.error(TAG, "insert: Failed to getWritableDatabase, matchCode = " + matchCode);
            return null;
        }

        long id = sqLiteDatabase.insert(callTable, null, values);
        Uri insertUri = Uri.withAppendedPath(uri, String.valueOf(id));
        // Observers of the table URI are notified, not the row URI built above.
        getContext().getContentResolver().notifyChange(uri, null);
        return insertUri;
    }

    @Override
    public boolean onCreate() {
        // The helper is only stored here; its database opens on the first getWritableDatabase call
        // from another method.
        mDbOpenHelper = DbHelper.getInstance(getContext());
        return true;
    }

    /**
     * @param uri           origin uri.
     * @return cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        // The writable database is used for reads as well. Query errors are logged and give a null
        // cursor, the same result as an unknown path.
        int matchCode = URI_MATCHER.match(uri);
        String callTable = getTableByCode(matchCode);
        if (null == callTable) {
            Logger.error(TAG, "query: Invalid uri, matchCode = " + matchCode);
            return null;
        }

        SQLiteDatabase sqLiteDatabase = mDbOpenHelper.getWritableDatabase();
        if (null == sqLiteDatabase) {
            Logger.error(TAG, "query: Failed to getWritableDatabase, matchCode = " + matchCode);
            return null;
        }
        try {
            // No grouping or having clause is passed, so only projection, selection, arguments and
            // sort order shape the result.
            cursor = sqLiteDatabase.query(callTable, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (IllegalStateException e) {
            Logger.error(TAG, "cursor = db.query -->IllegalStateException");
        } catch (SQLException e) {
            Logger.error(TAG, "cursor = db.query -->SQLException");
        } catch (Exception e) {
            Logger.error(TAG, "cursor = db.query",e);
        }
        return cursor;
    }

    /**
     * @param uri           origin uri.
     * @return the num of updated rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // An unknown path returns 0 before the database is opened, as in delete.
        int matchCode = URI_MATCHER.match(uri);
        String callTable = getTableByCode(matchCode);
        if (null == callTable) {
            Logger.error(TAG, "update: Invalid uri, matchCode = " + matchCode);
            return 0;
        }

        SQLiteDatabase sqLiteDatabase = mDbOpenHelper.getWritableDatabase();
        if (null == sqLiteDatabase) {
            Logger.error(TAG, "update: Failed to getWritableDatabase, matchCode = " + matchCode);
            return 0;
        }

        int affectRows = sqLiteDatabase.update(callTable, values, selection, selectionArgs);
        // Sent even when zero rows matched the selection.
        getContext().getContentResolver().notifyChange(uri, null);
        return affectRows;
    }

}
