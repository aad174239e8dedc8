/*
 * Creates the app database file as an earlier install would have left it, then sends the
 * package-replaced broadcast to the app itself. It checks through HwSfpPolicyManager that the
 * file's protect type changes from 0 to 3.
 */
package com.huawei.parentcontrol.parent.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.huawei.fileprotect.HwSfpPolicyManager;
import com.huawei.parentcontrol.parent.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An update of the app protects its database through the file-protection service. */
@RunWith(RobolectricTestRunner.class)
public class ReplacedReceiverTest {
    @Test
    public void replacedAppProtectsItsDatabase() throws Exception {
        Context app = Device.app();
        // The database the earlier version left.
        app.openOrCreateDatabase("parentcontrol.parent.db", Context.MODE_PRIVATE, null).close();
        String db = app.getDatabasePath("parentcontrol.parent.db").getPath();
        assertEquals(0, HwSfpPolicyManager.getPolicyProtectType(app, db));

        // setPackage addresses the broadcast to this app only, as the system does for
        // MY_PACKAGE_REPLACED.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        // Lets the receiver's work finish before the protect type is read again.
        Device.settle();

        assertEquals(3, HwSfpPolicyManager.getPolicyProtectType(app, db));
    }
}
