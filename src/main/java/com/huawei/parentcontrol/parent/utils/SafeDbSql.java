/*
 * Runs one SQL statement through SQLiteDatabase.execSQL. It returns quietly for a null database or
 * empty SQL, and logs any Exception instead of throwing it, so the caller gets no sign of failure.
 */
package com.huawei.parentcontrol.parent.utils;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 数据库操作时，执行sql语句的工具类，用于捎代码。
 */
public class SafeDbSql {
    private static final String TAG = "SafeDbSql";

    private SafeDbSql() {
    }

    /**
     * 执行sql语句捎代码方法
     *
     * @param db 数据库
     * @param sql 需要执行的sql语句
     */
    public static void execSql(SQLiteDatabase db, String sql) {
        if (db == null || TextUtils.isEmpty(sql)) {
            return;
        }
        try {
            db.execSQL(sql);
        } catch (SQLException exception) {
            Logger.error(TAG, "execSQL failed: SQLException");
        } catch (IllegalStateException illegalStateException) {
            Logger.error(TAG, "execSQL failed: IllegalStateException");
        } catch (Exception exception) {
            // Only the exception class is logged, never the SQL text.
            Logger.error(TAG, "execSQL failed get other Exception: "
                + exception.getClass());
        }
    }
}
