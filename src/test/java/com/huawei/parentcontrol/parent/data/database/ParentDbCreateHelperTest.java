/*
 * Checks the place-alarm table definition by itself. It creates the table in an in-memory SQLite
 * database, stores one rule, reads back the place name and latitude, and compares the table's
 * content URI string.
 */
package com.huawei.parentcontrol.parent.data.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.parentcontrol.parent.data.database.ParentDbCreateHelper.PlaceAlarmDbTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// ParentApplication is not in the build yet.
@RunWith(RobolectricTestRunner.class)
public class ParentDbCreateHelperTest {
    @Test
    public void placeAlarmTableStoresARule() {
        // create(null) opens an in-memory database, so the test needs no application context or
        // database file and leaves nothing behind.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(PlaceAlarmDbTable.SQL_CREATE_ENTRIES);
        ContentValues values = new ContentValues();
        values.put(PlaceAlarmDbTable.COLUMN_CHILD_ID, "child-1");
        values.put(PlaceAlarmDbTable.COLUMN_PLACE_NAME, "School");
        values.put(PlaceAlarmDbTable.COLUMN_LAT, 31.5);
        db.insert(PlaceAlarmDbTable.TABLE_NAME, null, values);

        // With no selection the query returns every row, and the table starts empty, so the first
        // row is the one just inserted.
        try (Cursor cursor = db.query(PlaceAlarmDbTable.TABLE_NAME, null, null, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("School", cursor.getString(cursor.getColumnIndex(PlaceAlarmDbTable.COLUMN_PLACE_NAME)));
            // The delta of 0 requires exactly the stored value back.
            assertEquals(31.5, cursor.getDouble(cursor.getColumnIndex(PlaceAlarmDbTable.COLUMN_LAT)), 0);
        }
        assertEquals("content://com.huawei.parentcontrol.parent/PlaceAlarmDB", PlaceAlarmDbTable.CONTENT_URI.toString());
    }
}
