/*
 * Provides generic create, read, update and delete operations on one content-provider table per
 * entity type, going through the application's ContentResolver. Every public method first builds
 * the table URI from BASE_PATH plus the value of the entity class's Table annotation, and returns
 * a failure value at once when the entity is null. Inserts and updates turn the entity into
 * ContentValues through makeInsertContentValues or makeUpdateContentValues; by default these read
 * Column-annotated fields by reflection, and subclasses may override them. Queries turn each
 * cursor row back into an entity through the subclass's parseCursor. For deletes and queries the
 * entity passed in only selects the table, so an empty instance is enough. Most failures are
 * logged and reported as false, FAIL_CODE or an empty list, but delete and update with a where
 * clause do not catch provider exceptions.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CloseUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base Database Helper, used for all Database helper interface.
 *
 * @param <T> the DataBase Object
 */
public abstract class BaseDbHelper<T> {
    /**
     * Prefix of authority.
     */
    public static final String AUTHORITY = "com.huawei.parentcontrol.parent";

    /**
     * Content scheme.
     */
    public static final String SCHEME = "content://";

    /**
     * Key INTEGER PRIMARY KEY Insert without key auto increase.
     */
    protected static final String TYPE_MAIN_KEY = "  INTEGER PRIMARY KEY";

    /**
     * Insert/Update fails, return -1.
     */
    protected static final int FAIL_CODE = -1;

    /**
     * Create Table.
     */
    protected static final String ACTION_CREATE = "CREATE TABLE IF NOT EXISTS ";

    /**
     * String type.
     */
    protected static final String TYPE_TEXT = " TEXT";

    /**
     * Integre type.
     */
    protected static final String TYPE_INTEGER = " INTEGER";

    /**
     * Blob type.
     */
    protected static final String TYPE_BLOB = " BLOB";

    /**
     * KUO_LEFT.
     */
    protected static final String KUO_LEFT = " (";

    /**
     * KUO_RIGHT.
     */
    protected static final String KUO_RIGHT = " );";

    /**
     * ACTION_DROP_IF_EXISTS.
     */
    protected static final String ACTION_DROP_IF_EXISTS = "DROP TABLE IF EXISTS ";

    /**
     * COMMA_SEP.
     */
    protected static final String COMMA_SEP = ",";

    /**
     * PRIMARY_KEY.
     */
    protected static final String PRIMARY_KEY = " PRIMARY KEY";

    /**
     * AUTO_INCREMENT.
     */
    protected static final String AUTO_INCREMENT = " AUTOINCREMENT";

    /**
     * TYPE_LONG.
     */
    protected static final String TYPE_LONG = " BIGINT";

    /**
     * TYPE_TIMESTAMP.
     */
    protected static final String TYPE_TIMESTAMP = " TIMESTAMP";

    /**
     * TYPE_REAL.
     */
    protected static final String TYPE_REAL = " REAL";

    /**
     * TYPE_DOUBLE.
     */
    protected static final String TYPE_DOUBLE = " DOUBLE";

    /**
     * UNIQUE.
     */
    protected static final String UNIQUE = " UNIQUE";

    /**
     * NOT_NULL.
     */
    protected static final String NOT_NULL = " NOT NULL";

    /**
     * BASE_PATH.
     */
    private static final String BASE_PATH = SCHEME + AUTHORITY + "/";

    /**
     * SLASH_SEP.
     */
    private static final String SLASH_SEP = "/";

    /**
     * Uses the simple name of the runtime class, so log lines from a subclass such as
     * BindAccountDbHelper carry that subclass's name rather than BaseDbHelper.
     */
    protected final String mTag = getClass().getSimpleName();

    /**
     * Looked up again on every call rather than cached, so each operation uses whatever context
     * GlobalContext holds at that moment.
     */
    private ContentResolver getContentResolver() {
        return GlobalContext.getContext().getContentResolver();
    }

    /**
     * getMethod only finds public, no-argument methods, inherited ones included. A missing getter,
     * an inaccessible one or one that throws is logged and yields null, and makeContentValues then
     * drops that column.
     */
    private Object getFiledValue(T bindAccountInfo, String methodName) {
        try {
            Method method = bindAccountInfo.getClass().getMethod(methodName);
            return method.invoke(bindAccountInfo);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Logger.error(mTag, "getFiledValue -> get Exception");
            return null;
        }
    }

    /**
     * Reads the Table annotation from the runtime class, so a subclass of the entity needs its own
     * annotation unless Table is inherited. Without an annotation the result is "", and the URI
     * ends in the bare slash of BASE_PATH.
     */
    private String getTableName(T bindAccountInfo) {
        Class<?> cls = bindAccountInfo.getClass();
        if (cls.isAnnotationPresent(Table.class)
                && cls.getAnnotation(Table.class) instanceof Table) {
            Table table = (Table) cls.getAnnotation(Table.class);
            return table.value();
        }
        return "";
    }

    /**
     * getDeclaredFields covers only fields declared on the runtime class itself, not those of its
     * superclasses, and only fields that carry Column are mapped.
     */
    private ContentValues makeContentValues(T bindAccountInfo) {
        ContentValues values = new ContentValues();
        Class<?> cls = bindAccountInfo.getClass();
        for (Field field : cls.getDeclaredFields()) {
            if (!field.isAnnotationPresent(Column.class)) {
                continue;
            }
            Column column = field.getAnnotation(Column.class);
            String columnValue = column.value();
            String methodName = column.methodName();
            try {
                if (TextUtils.isEmpty(methodName)) {
                    // Derives the getter from the column name when none is given. For example,
                    // column "nickName" becomes "getNickName". An empty column name makes
                    // substring throw, which the catch below handles by skipping just that column.
                    methodName = "get" + columnValue.substring(0, 1).toUpperCase(Locale.ENGLISH)
                            + columnValue.substring(1);
                }
                Object filedValue = getFiledValue(bindAccountInfo, methodName);
                // Only these boxed types are written. A null result, from a missing getter or a
                // getter that returns null, and any other type such as byte[] fall through to the
                // warning, so the column is left out of the values rather than written as NULL.
                if (filedValue instanceof String) {
                    values.put(columnValue, (String) filedValue);
                } else if (filedValue instanceof Integer) {
                    values.put(columnValue, (Integer) filedValue);
                } else if (filedValue instanceof Float) {
                    values.put(columnValue, (Float) filedValue);
                } else if (filedValue instanceof Double) {
                    values.put(columnValue, (Double) filedValue);
                } else if (filedValue instanceof Long) {
                    values.put(columnValue, (Long) filedValue);
                } else if (filedValue instanceof Short) {
                    values.put(columnValue, (Short) filedValue);
                } else if (filedValue instanceof Boolean) {
                    values.put(columnValue, (Boolean) filedValue);
                } else {
                    Logger.warn(mTag, "makeContentValues get unkown type value");
                }
            } catch (IndexOutOfBoundsException e) {
                Logger.error("BaseDbHelper", "makeContentValues", e);
            } catch (RuntimeException e) {
                Logger.error("BaseDbHelper", "makeContentValues", e);
            }
        }
        return values;
    }

    /**
     * delete with where and args.
     *
     * @param bindAccountInfo bindAccountInfo
     * @param where where
     * @param selectionArgs selectionArgs
     * @return boolean
     */
    public boolean delete(T bindAccountInfo, String where, String[] selectionArgs) {
        // Success only means the provider did not return -1, so deleting zero rows still returns
        // true. SQLException and IllegalStateException from the provider are not caught here and
        // reach the caller.
        Uri uri = getUri(bindAccountInfo);
        if (uri == null) {
            Logger.error(mTag, "delete -> get null uri");
            return false;
        }
        return getContentResolver().delete(uri, where, selectionArgs) != -1;
    }

    /**
     * get uri.
     *
     * @param bindAccountInfo bindAccountInfo
     * @return uri
     */
    public Uri getUri(T bindAccountInfo) {
        if (bindAccountInfo == null) {
            return null;
        }
        return Uri.parse(BASE_PATH + getTableName(bindAccountInfo));
    }

    /**
     * insert data.
     *
     * @param bindAccountInfo bindAccountInfo
     * @return boolean
     */
    public boolean insert(T bindAccountInfo) {
        // Returns true when the provider hands back a non-null row URI.
        Uri uri = getUri(bindAccountInfo);
        if (uri == null) {
            Logger.error(mTag, "insert -> get null uri");
            return false;
        }
        ContentValues values = makeInsertContentValues(bindAccountInfo);
        return getContentResolver().insert(uri, values) != null;
    }

    /**
     * insert with key return.
     *
     * @param bindAccountInfo bindAccountInfo
     * @return return key, if fails return fail code.
     */
    public int insertWithId(T bindAccountInfo) {
        // Same as insert, but returns the new row id read from the URI the provider returns.
        Uri uri = getUri(bindAccountInfo);
        if (uri == null) {
            Logger.error(mTag, "insert -> get null uri");
            return FAIL_CODE;
        }
        ContentValues values = makeInsertContentValues(bindAccountInfo);
        Uri resultUri = getContentResolver().insert(uri, values);
        if (resultUri == null) {
            return FAIL_CODE;
        }
        int id = FAIL_CODE;
        try {
            // For example, ".../foo/42" gives 42. A missing segment makes parseInt(null) throw
            // NumberFormatException, as do a non-numeric segment or an id beyond int range, so
            // each of these returns FAIL_CODE.
            id = Integer.parseInt(resultUri.getLastPathSegment());
        } catch (NumberFormatException e) {
            Logger.error(mTag, "insertWithId NumberFormatException");
        }
        return id;
    }

    /**
     * makeInsertContentValues.
     *
     * @param bindAccountInfo bindAccountInfo
     * @return ContentValues
     */
    protected ContentValues makeInsertContentValues(T bindAccountInfo) {
        // Hook that subclasses override to build values explicitly, for example to write byte[]
        // columns that the reflective mapping skips.
        return makeContentValues(bindAccountInfo);
    }

    /**
     * makeUpdateContentValues.
     *
     * @param bindAccountInfo bindAccountInfo
     * @return ContentValues
     */
    protected ContentValues makeUpdateContentValues(T bindAccountInfo) {
        return makeContentValues(bindAccountInfo);
    }

    /**
     * query.
     *
     * @param bindAccountInfo bindAccountInfo
     * @param where where
     * @param selectionArgs selectionArgs
     * @return bindAccountInfoList
     */
    public List<T> query(T bindAccountInfo, String where, String[] selectionArgs) {
        // A null projection requests all columns. Rows for which parseCursor returns null are
        // dropped. Any exception stops the loop and returns the rows collected so far. The finally
        // block closes the cursor on every path.
        List<T> bindAccountInfoList = new ArrayList<>(0);
        Uri uri = getUri(bindAccountInfo);
        if (uri == null) {
            Logger.error(mTag, "update -> get null uri");
            return bindAccountInfoList;
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, where, selectionArgs, null);
            // moveToFirst is false for an empty cursor, so the do-while body never runs when there
            // are zero rows.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    T item = parseCursor(cursor);
                    if (item != null) {
                        bindAccountInfoList.add(item);
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            Logger.error(mTag, "query -> parse data get SQLException");
        } catch (IllegalStateException e) {
            Logger.error(mTag, "query -> get IllegalStateException");
        } catch (Exception e) {
            Logger.error(mTag, "query",e);
        } finally {
            CloseUtils.close(cursor);
        }
        return bindAccountInfoList;
    }

    /**
     * update with bindAccountInfo where selectionArgs.
     *
     * @param bindAccountInfo bindAccountInfo
     * @param where where
     * @param selectionArgs selectionArgs
     * @return boolean
     */
    public boolean update(T bindAccountInfo, String where, String[] selectionArgs) {
        Uri uri = getUri(bindAccountInfo);
        if (uri == null) {
            Logger.error(mTag, "update -> get null uri");
            return false;
        }
        ContentValues values = makeUpdateContentValues(bindAccountInfo);
        // The where clause and its arguments go straight to the provider. A count of zero updated
        // rows still returns true, because only -1 counts as failure.
        return getContentResolver().update(uri, values, where, selectionArgs) != -1;
    }

    /**
     * update all data with bindAccountInfo.
     *
     * @param bindAccountInfo bindAccountInfo
     * @return boolean
     */
    public boolean updateAll(T bindAccountInfo) {
        Uri uri = getUri(bindAccountInfo);
        if (uri == null) {
            Logger.error(mTag, "update -> get null uri");
            return false;
        }
        ContentValues values = makeUpdateContentValues(bindAccountInfo);
        // Starts at -1 so that a caught SQLException or IllegalStateException is reported as
        // false.
        int result = -1;
        try {
            // A null selection makes this update apply to every row of the table, each getting the
            // same entity values.
            result = getContentResolver().update(uri, values, null, null);
        } catch (SQLException e) {
            Logger.error(mTag, "update -> get SQLException");
        } catch (IllegalStateException e) {
            Logger.error(mTag, "update -> get IllegalStateException");
        }
        return result != -1;
    }

    /**
     * delete with bindAccountInfo.
     *
     * @param bindAccountInfo bindAccountInfo
     * @return boolean
     */
    public boolean delete(T bindAccountInfo) {
        Uri uri = getUri(bindAccountInfo);
        if (uri == null) {
            Logger.error(mTag, "delete -> get null uri");
            return false;
        }
        int result = -1;
        try {
            // A null selection deletes every row of the table. Unlike the three-argument delete,
            // provider exceptions are caught here and turned into false.
            result = getContentResolver().delete(uri, null, null);
        } catch (SQLException e) {
            Logger.error(mTag, "delete -> get SQLException");
        } catch (IllegalStateException e) {
            Logger.error(mTag, "delete -> get IllegalStateException");
        }
        return result != -1;
    }

    /**
     * query.
     *
     * @param bindAccountInfo bindAccountInfo
     * @param projection projection
     * @return bindAccountInfoList
     */
    public List<T> query(T bindAccountInfo, String[] projection) {
        List<T> bindAccountInfoList = new ArrayList<>(0);
        Uri uri = getUri(bindAccountInfo);
        if (uri == null) {
            Logger.error(mTag, "update -> get null uri");
            return bindAccountInfoList;
        }
        Cursor cursor = null;
        try {
            // Parsing goes through the same parseCursor, so the projection has to include the
            // columns the subclass reads. If it does not, the resulting exception is caught below
            // and the rows parsed so far are returned.
            cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    T item = parseCursor(cursor);
                    if (item != null) {
                        bindAccountInfoList.add(item);
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            Logger.error(mTag, "query -> parse data get SQLException");
        } catch (IllegalStateException e) {
            Logger.error(mTag, "query -> get IllegalStateException");
        } catch (Exception e) {
            Logger.error(mTag, "query",e);
        } finally {
            CloseUtils.close(cursor);
        }
        return bindAccountInfoList;
    }

    /**
     * abstract method,called by query method, be used to parse cursor into DbObject.
     *
     * @param cursor cursor
     * @return T
     */
    protected abstract T parseCursor(Cursor cursor);
}
