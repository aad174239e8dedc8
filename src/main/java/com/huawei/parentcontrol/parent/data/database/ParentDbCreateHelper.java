/*
 * Builds table schemas as SQL strings assembled from shared type and keyword fragments. Each table
 * is a nested BaseColumns class holding its column names, table name, content URI and CREATE TABLE
 * statement.
 */
package com.huawei.parentcontrol.parent.data.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Provides access to a create database. Each database table is
 * represented by static columns that define the schema, as well
 * as DataTables or other information.
 *
 */
public final class ParentDbCreateHelper {
    /**
     * Starts with two spaces so it can follow a column name directly; the _id column gets the
     * INTEGER PRIMARY KEY type.
     */
    private static final String TYPE_MAIN_KEY = "  INTEGER PRIMARY KEY";

    private static final String TYPE_TEXT = " TEXT";

    private static final String KUO_LEFT = " (";

    /**
     * Closes the column list and ends the statement with a semicolon.
     */
    private static final String KUO_RIGHT = " );";

    private static final String ACTION_CREATE = "CREATE TABLE ";

    private static final String ACTION_ALTER = "ALTER TABLE ";

    private static final String ACTION_DROP = "DROP TABLE ";

    private static final String ACTION_RENAME = " RENAME TO ";

    private static final String COMMA_SEP = ",";

    private static final String TYPE_INTEGER = " INTEGER";

    private static final String ACTION_SELECT_ALL = "SELECT * FROM ";

    private static final String TYPE_DOUBLE = " DOUBLE";

    public static final String SCHEME = "content://";

    /**
     * Must equal the authority the provider registers its paths under, or CONTENT_URI values will
     * not match.
     */
    public static final String AUTHORITY = "com.huawei.parentcontrol.parent";

    private static final String SLASH_SEP = "/";

    /**
     * Constants holder only; it is never instantiated.
     */
    private ParentDbCreateHelper() {
    }


    public static final class PlaceAlarmDbTable implements BaseColumns {

        public static final String COLUMN_USR_NAME = "usrName";

        public static final String COLUMN_CHILD_ID = "usrId";

        public static final String COLUMN_PARENT_ID = "parentId";

        public static final String COLUMN_PLACE_NAME = "placeName";

        public static final String COLUMN_REPEAT_DAY = "repeatDay";

        public static final String COLUMN_SKIP_HOLIDAY = "skipHoliday";

        public static final String COLUMN_ALARM_TIME = "startTime";

        public static final String COLUMN_LNG = "lng";

        public static final String COLUMN_LAT = "lat";

        public static final String COLUMN_PLACE_ADDRESS = "placeAddress";

        public static final String COLUMN_ALERT_SWITCH = "alertSwitch";

        public static final String PATH_POSITION = SLASH_SEP + "PlaceAlarmDB";

        public static final String TABLE_NAME = "PlaceAlarmDB";

        public static final Uri CONTENT_URI = Uri.parse(
                ParentDbCreateHelper.SCHEME  + ParentDbCreateHelper.AUTHORITY
                        + PATH_POSITION);

        public static final String RULE_POSITION = "PlaceAlarmDB";

        /**
         * Columns appear in this order, not in declaration order, with parentId last. The result
         * begins "CREATE TABLE PlaceAlarmDB (_id  INTEGER PRIMARY KEY,usrId TEXT,usrName TEXT,"
         * and ends "parentId TEXT );".
         */
        public static final String SQL_CREATE_ENTRIES = ACTION_CREATE + TABLE_NAME
                + KUO_LEFT
                + _ID + TYPE_MAIN_KEY + COMMA_SEP
                + COLUMN_CHILD_ID + TYPE_TEXT + COMMA_SEP
                + COLUMN_USR_NAME + TYPE_TEXT + COMMA_SEP
                + COLUMN_PLACE_NAME + TYPE_TEXT + COMMA_SEP
                + COLUMN_REPEAT_DAY + TYPE_TEXT + COMMA_SEP
                + COLUMN_SKIP_HOLIDAY + TYPE_INTEGER + COMMA_SEP
                + COLUMN_ALARM_TIME + TYPE_INTEGER + COMMA_SEP
                + COLUMN_LNG + TYPE_DOUBLE + COMMA_SEP
                + COLUMN_LAT + TYPE_DOUBLE + COMMA_SEP
                + COLUMN_PLACE_ADDRESS + TYPE_TEXT + COMMA_SEP
                + COLUMN_ALERT_SWITCH + TYPE_INTEGER + COMMA_SEP
                + COLUMN_PARENT_ID + TYPE_TEXT + KUO_RIGHT;
    }


}
