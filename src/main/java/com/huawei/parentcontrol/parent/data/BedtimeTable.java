/*
 * Holds only constants for the bedtime SQLite table and its content URI: column names, create and
 * drop statements, and the table path. No instance can be made.
 */
package com.huawei.parentcontrol.parent.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class BedtimeTable implements BaseColumns {
    public static final String COLUMN_APPLIMIT_SWITCH_STATUS = "applimit_status";
    public static final String COLUMN_BEDTIME_SWITCH_STATUS = "switch_status";
    public static final String COLUMN_DEVICE_ID = "device_id";
    public static final String COLUMN_END_TIME = "end_time";
    public static final String COLUMN_HAS_REMIND_DIALOG = "has_remind_dialog";
    public static final String COLUMN_IS_SHOWING_DIALOG = "is_showing_dialog";
    public static final String COLUMN_PARENT_ID = "parent_id";
    public static final String COLUMN_SATURATION_SWITCH_STATUS = "saturation_status";
    public static final String COLUMN_START_TIME = "start_time";
    public static final String COLUMN_STUDENT_ID = "student_id";
    /**
     * _ID comes from BaseColumns and becomes an autoincrementing primary key. The three id columns
     * are TEXT and the switches, times and dialog flags are INTEGER. IF NOT EXISTS makes a repeat
     * run a no-op. TABLE_NAME is declared below but, being a compile-time constant, is already
     * inlined here.
     */
    public static final String CREATE_SQL = ("CREATE TABLE IF NOT EXISTS " + BedtimeTable.TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + "parent_id TEXT , " + "student_id TEXT , " + "device_id TEXT , " + COLUMN_BEDTIME_SWITCH_STATUS + " INTEGER , " + COLUMN_START_TIME + " INTEGER , " + COLUMN_END_TIME + " INTEGER , " + COLUMN_SATURATION_SWITCH_STATUS + " INTEGER , " + COLUMN_APPLIMIT_SWITCH_STATUS + " INTEGER , " + COLUMN_HAS_REMIND_DIALOG + " INTEGER , " + COLUMN_IS_SHOWING_DIALOG + " INTEGER " + ");");
    /**
     * IF EXISTS lets this run even when the table was never created.
     */
    public static final String DROP_SQL = ("DROP TABLE IF EXISTS " + BedtimeTable.TABLE_NAME);
    public static final String PATH = "content://com.huawei.parentcontrol.parent/bedtime_table";
    public static final String TABLE_NAME = "bedtime_table";
    /**
     * Parsed once at class load from PATH, whose last segment equals TABLE_NAME.
     */
    public static final Uri URI = Uri.parse(PATH);

    /**
     * Private so the class serves only as a namespace for the constants.
     */
    private BedtimeTable() {
    }
}
