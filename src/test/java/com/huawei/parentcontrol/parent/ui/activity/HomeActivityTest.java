/*
 * Walks the app's launch path screen by screen. Robolectric records started activities without
 * running them, so next takes the latest intent and start asserts its class before building that
 * screen and settling. setUp signs out before getting the server, and tearDown stops the server
 * and signs out again, so no login carries into the next test. agree passes the privacy screen
 * once and drops the relaunch it triggers, so later launches go straight to the checks.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tms.SignRecordDbUtil;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start from the launcher on a fresh install: privacy, the checks, the login, the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        // A fresh process has no login client yet; an earlier test's one would still be signed in.
        Device.signOut();
        mServer = Device.ready();
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        Device.signOut();
    }

    @Test
    public void freshInstallAgreesLogsInAndShowsTheAccountsChild() throws Exception {
        // The bound child has a nickname "Kid" and an empty role.
        mServer.addUser("child-1", "kid@example.org", "Kid", "");
        mServer.bind(Device.PARENT_ID, "child-1");
        // only phone usage: the login's loading of app usage finds none
        mServer.addStatistics("child-1", UsageStatActivityTest.phoneUsage(7,
                UsageStatActivityTest.days(60, 30, 0, 90, 120, 45, 75), new long[] {3, 4, 5, 6, 7, 8, 9}));

        // The first launch on a fresh install leads to the privacy screen.
        start(HomeActivity.class, launcher());
        start(PrivacyActivity.class, next()).findViewById(R.id.tv_privacy_confirm_agree).performClick();
        Device.settle();
        // No one is signed in yet: the agreement is kept on the phone, and a sign needs a user to be sent.
        assertTrue(SignRecordDbUtil.queryByUserId(Device.app(), "", true).get(0).isAgree());
        assertTrue(mServer.getSignRequests().isEmpty());
        // After agreeing, the home screen runs again and goes on to the login.
        start(HomeActivity.class, next());
        // The login screen finishes as soon as it has handed over to the dashboard.
        assertTrue(start(HwAccountLoginActivity.class, next()).isFinishing());
        Activity main = start(MainActivity.class, next());

        // Signing in registered the parent's push token with the server.
        assertNotNull(mServer.getPushToken(Device.PARENT_ID));
        // The dashboard selects the only bound child and shows its nickname.
        assertEquals("Kid", ((TextView) main.findViewById(R.id.iv_nick_name)).getText().toString());
    }

    @Test
    public void parentWithoutChildrenIsAskedToAddOne() throws Exception {
        agree();
        start(HomeActivity.class, launcher());
        start(HwAccountLoginActivity.class, next());
        Activity main = start(MainActivity.class, next());

        // With no bound member the add-a-child layout shows and the member layout is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_bind_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bind_layout).getVisibility());
    }

    @Test
    public void disagreeFinishes() throws Exception {
        start(HomeActivity.class, launcher());
        Activity privacy = start(PrivacyActivity.class, next());
        privacy.findViewById(R.id.tv_privacy_confirm_disagree).performClick();

        assertTrue(privacy.isFinishing());
        // A null here means disagreeing started no other screen.
        assertNull(next());
    }

    @Test
    public void noNetworkOpensNetError() throws Exception {
        agree();
        Device.setNetwork(false);
        start(HomeActivity.class, launcher());
        // start itself asserts the screen class, so no further check is needed.
        start(NetErrorActivity.class, next());
    }

    @Test
    public void oldMobileServicesOpenTheUpdateScreen() throws Exception {
        agree();
        // Installs a mobile-services version that the app treats as too old.
        Device.installMobileServices(29999999);
        start(HomeActivity.class, launcher());
        start(HmsUpdateActivity.class, next());
    }

    @Test
    public void noSignedInAccountClosesTheLogin() throws Exception {
        agree();
        // With no account on the phone the sign-in service asks the user, who leaves it unfinished.
        CloudAccount.setSignedInAccount(null);
        start(HomeActivity.class, launcher());
        Activity login = start(HwAccountLoginActivity.class, next());

        // Without an account the login screen closes and starts nothing else.
        assertTrue(login.isFinishing());
        assertNull(next());
    }

    @Test
    public void refusedRegistrationOpensLoginError() throws Exception {
        agree();
        // The server refuses the token registration, so the sign-in fails after the login screen
        // opens.
        mServer.setResultCode("registDeviceToken.do", StubServer.RESULT_BAD_REQUEST);
        start(HomeActivity.class, launcher());
        start(HwAccountLoginActivity.class, next());
        // The presenter keeps the progress shown for at least a second before it tells of failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        start(LoginErrorActivity.class, next());
    }

    private void agree() throws Exception {
        start(HomeActivity.class, launcher());
        start(PrivacyActivity.class, next()).findViewById(R.id.tv_privacy_confirm_agree).performClick();
        // Drops the relaunch started by the agreement, so the test's own launch is the next intent
        // read.
        next();
    }

    private static Intent launcher() {
        // The same intent the launcher sends to open the app.
        return Device.app().getPackageManager().getLaunchIntentForPackage(Device.app().getPackageName());
    }

    private static Intent next() {
        // Pops the most recently started activity intent, or returns null when none was started.
        return shadowOf(Device.app()).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // A null intent fails with the name of the screen that was expected.
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Device.settle();
        return activity;
    }
}
