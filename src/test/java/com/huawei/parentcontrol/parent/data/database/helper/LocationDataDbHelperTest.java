/*
 * Stores one child position through the LocationDataDbHelper singleton and reads it twice. The raw
 * read goes through the app's content provider, where the latitude, longitude and address must not
 * appear as plain text. The second read goes through queryByUid, where each value, the address and
 * the timestamp must come back exactly. tearDown empties the table after every test.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.data.location.LocationData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The child's stored position: encrypted in children_location_data, read back as it was. */
@RunWith(RobolectricTestRunner.class)
public class LocationDataDbHelperTest {
    @After
    public void tearDown() {
        LocationDataDbHelper.getInstance().deleteAll(); // the app's database outlives a test
    }

    @Test
    public void positionAndAddressAreStoredEncryptedAndReadBack() {
        LocationData data = new LocationData(Device.app(), 30.5001, 114.3001, "kid@example.org", "child-1", 0);
        // queryByUid below is called with the same parent/child pair that insertOrUpdate receives
        // here.
        data.setParentId("parent-1");
        data.setAddress("Luoyu Road No. 1");
        data.setTimeStamp(1700000000000L);
        assertTrue(LocationDataDbHelper.getInstance().insertOrUpdate(data, "parent-1", "child-1"));

        try (Cursor raw = Device.app().getContentResolver().query(
                Uri.parse("content://com.huawei.parentcontrol.parent/children_location_data"), null, null, null, null)) {
            assertTrue(raw.moveToFirst());
            // The three stored columns are read as strings and joined, so one assertion catches a
            // plain value in any of them, and the joined row becomes the failure message.
            String row = raw.getString(raw.getColumnIndex("lat")) + raw.getString(raw.getColumnIndex("lng"))
                    + raw.getString(raw.getColumnIndex("address"));
            assertFalse(row, row.contains("30.5001") || row.contains("114.3001") || row.contains("Luoyu"));
        }
        // get(0) expects the one row this test inserted, which holds only because tearDown deletes
        // every row after each test.
        LocationData read = LocationDataDbHelper.getInstance().queryByUid("parent-1", "child-1").get(0);
        assertEquals(30.5001, read.getLatitude(), 0);
        assertEquals(114.3001, read.getLongitude(), 0);
        assertEquals("Luoyu Road No. 1", read.getAddress());
        assertEquals(1700000000000L, read.getTimeStamp());
    }
}
