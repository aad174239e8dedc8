/*
 * Covers start-up paths besides the ordinary one. setUp readies the stub server and replays an
 * earlier start: HomeActivity starts the privacy screen, its agree button is pressed, and the
 * screen started after that is discarded, so each test begins with consent given. next() pops the
 * application's next started activity and start() checks it names the expected screen before
 * setting it up. The tests cover the tip shown on a phone without ROM extensions, the
 * mobile-services update screen at two version codes, and the network error screen, which waits
 * for a connectivity broadcast while the network is up. tearDown stops the server and signs out.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


/** The start's other branches: the phone without ROM extensions, the services update, the network's return. */
@RunWith(RobolectricTestRunner.class)
public class StartBranchesTest {
    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Device.ready();
        // Agreed to on an earlier start.
        start(HomeActivity.class, new Intent());
        start(PrivacyActivity.class, next()).findViewById(R.id.tv_privacy_confirm_agree).performClick();
        // The screen started after agreeing is popped here, so a test's first next() returns what
        // that test starts.
        next();
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        Device.signOut();
    }

    @Test
    public void thirdPartyPhoneTipClosesWithItsDialog() {
        Activity tip = Robolectric.buildActivity(ThirdPartyPhoneTipActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message is the tip's string resource, and the negative button finishes the
        // tip screen.
        assertEquals(tip.getString(R.string.third_phone_dilog_text), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.settle();
        assertTrue(tip.isFinishing());
    }

    @Test
    public void updatedServicesLeadBackHome() {
        // With this version code HomeActivity starts the update screen; the code is raised before
        // that screen is set up, so it finishes at once and HomeActivity is started again.
        Device.installMobileServices(29999999);
        start(HomeActivity.class, new Intent());
        Intent update = next();
        Device.installMobileServices(30000000);
        Activity screen = start(HmsUpdateActivity.class, update);

        assertTrue(screen.isFinishing());
        start(HomeActivity.class, next());
    }

    @Test
    public void servicesStillOldCloseTheUpdateScreen() {
        Device.installMobileServices(29999999);
        start(HomeActivity.class, new Intent());
        // With the version code unchanged the update screen also finishes, but it leads nowhere or
        // elsewhere than HomeActivity.
        Activity screen = start(HmsUpdateActivity.class, next());

        assertTrue(screen.isFinishing());
        Intent after = next();
        assertTrue(after == null || !HomeActivity.class.getName().equals(after.getComponent().getClassName()));
    }

    @Test
    public void netErrorRetriesOnceTheNetworkIsBack() {
        Device.setNetwork(false);
        start(HomeActivity.class, new Intent());
        Activity error = start(NetErrorActivity.class, next());
        // While still offline the broadcast neither finishes the error screen nor starts anything.
        Device.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.settle();
        assertFalse(error.isFinishing());
        assertNull(next());

        // Once the network is up the same broadcast finishes the error screen and HomeActivity is
        // started.
        Device.setNetwork(true);
        Device.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.settle();
        assertTrue(error.isFinishing());
        start(HomeActivity.class, next());
    }

    private static Intent next() {
        return shadowOf(Device.app()).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // A missing intent fails with the expected screen's name; an intent without a component
        // skips the class check.
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        if (intent.getComponent() != null) {
            assertEquals(screen.getName(), intent.getComponent().getClassName());
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Device.settle();
        return activity;
    }
}
