/*
 * Holds the schema, column names and content URI, in parsed and string form, for the
 * deactivation_time table. Each row carries an autoincrement id, parent, student and device text
 * identifiers, non-null integer start and end times, and a days text column.
 */
package com.huawei.parentcontrol.parent.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 停用时段规则数据库表
 *
 */

public class DeactivationTimeTable implements BaseColumns {
    public static final Uri URI = Uri.parse("content://com.huawei.parentcontrol.parent/deactivation_time");
    public static final String PATH = "content://com.huawei.parentcontrol.parent/deactivation_time";
    /**
     * The days column defaults to all seven days, whereas the rule class defaults to days 1 to 5;
     * IF NOT EXISTS lets the statement run repeatedly without error.
     */
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS deactivation_time ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT , "
            + "parent_id TEXT , "
            + "student_id TEXT , "
            + "device_id TEXT , "
            + "start_time INTEGER NOT NULL , "
            + "end_time INTEGER NOT NULL , "
            + "days TEXT DEFAULT '1,2,3,4,5,6,7');";
    public static final String DROP_SQL = "DROP TABLE IF EXISTS deactivation_time";
    public static final String TABLE_NAME = "deactivation_time";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PARENT_ID = "parent_id";
    public static final String COLUMN_STUDENT_ID = "student_id";
    public static final String COLUMN_DEVICE_ID = "device_id";
    public static final String COLUMN_START_TIME = "start_time";
    public static final String COLUMN_END_TIME = "end_time";
    public static final String COLUMN_DAYS = "days";

    /**
     * The private constructor leaves the class as a holder of constants only.
     */
    private DeactivationTimeTable() {
    }
}
