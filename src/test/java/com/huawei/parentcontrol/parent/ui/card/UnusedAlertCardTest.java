/*
 * Tests the long-time-no-use alert for an elder end to end against the StubServer. setUp adds an
 * elder account, binds it to the parent and passes a new push token to the push service, which
 * signs the parent in. The test turns the dashboard card's switch on and checks the exact rule
 * stored on the server and the push sent. It then rebuilds MainActivity to see the switch
 * restored. Last, it feeds the service a push message and reads the text of the notification
 * posted. The OS API property set in the static block is cleared once the class has run.
 */
package com.huawei.parentcontrol.parent.ui.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.CompoundButton;

import com.huawei.hms.push.RemoteMessage;
import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.service.HmsPushMessageService;
import com.huawei.parentcontrol.parent.ui.activity.MainActivity;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The long-time-no-use alert for an elder: the dashboard card's switch uploads the rule; the elder's push posts the alert. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.huawei.android.os", qualifiers = "h3000dp") // see GeoFenceActivityTest
public class UnusedAlertCardTest {
    static {
        // Set in a static initializer so it is in place before this class's tests build anything;
        // dropOsLevel clears it.
        System.setProperty("hw_sc.build.os.apiversion", "5");
    }

    private static final String ELDER = "elder-1";

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Device.ready();
        mServer.addUser(ELDER, "grandpa@example.org", "Grandpa", "elders");
        // Binding makes the elder a child of the parent, so the dashboard has a card for it.
        mServer.bind(Device.PARENT_ID, ELDER);
        // the push token arrives from the host's push service and the app signs the parent in
        Robolectric.buildService(HmsPushMessageService.class).create().get().onNewToken("push-token");
        // Lets the sign-in started by the token finish before the test runs.
        Device.settle();
    }

    @After
    public void tearDown() {
        Device.leave(mServer);
    }

    @AfterClass
    public static void dropOsLevel() {
        System.clearProperty("hw_sc.build.os.apiversion");
    }

    @Test
    public void switchUploadsTheRuleAndTheEldersPushPostsTheAlert() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle();
        ((CompoundButton) main.findViewById(R.id.unuse_switch)).performClick();
        // Lets the upload and the push triggered by the switch reach the server.
        Device.settle();
        // Compared as an exact string, so the field order matters; 86400000 ms is 24 hours.
        assertEquals("{\"unusedAlertDuration\":86400000,\"unusedAlertStatus\":1,\"childUserId\":\"elder-1\","
                + "\"deviceId\":\"device-parent-1\",\"parentUserId\":\"parent-1\"}", mServer.getStrategy(ELDER, "unusedAlert"));
        // Only the newest push is checked; it must name command 1021 and strategy type
        // unusedAlert.
        String push = mServer.getPushes().get(mServer.getPushes().size() - 1);
        assertTrue(push, push.contains("\"command\":\"1021\"") && push.contains("\"strategyType\":\"unusedAlert\""));
        main.finish();
        // A new activity must read the rule back and show the switch as on.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle();
        assertTrue(((CompoundButton) again.findViewById(R.id.unuse_switch)).isChecked());

        // The message field carries a duration in milliseconds, and fromNickName is the name the
        // notification uses.
        Robolectric.buildService(HmsPushMessageService.class).create().get().onMessageReceived(new RemoteMessage(
                "{\"command\":\"1028\",\"fromUserId\":\"" + ELDER + "\",\"fromNickName\":\"Grandpa\",\"message\":\""
                + (26 * 3600000L + 40 * 60000L) + "\"}", "token"));
        Device.settle();
        // Only the first posted notification is read, so the test relies on this alert being
        // first.
        NotificationManager manager = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Grandpa has not used the phone for 26 hours 30 minutes.",
                shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
