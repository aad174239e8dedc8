/*
 * Drives the parent's side of a remote-install request through the push entry point and a stub
 * server. setUp readies the stub server, gives the requested package an icon URL, signs the parent
 * in and resets ActivityMgr's foreground-screen counter to zero. The first test sets up a screen
 * before each push, and the request then starts InstallReplyActivity directly; either dialog
 * answer finishes it and sends push 1032 with the answer. The second test pushes with no screen
 * set up, so the request only appears as a notification, and a 1033 query is answered with 1034.
 * Both read the last push the stub server recorded.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tms.mgr.ActivityMgr;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

/** Approving a remote install: push 1031 asks, push 1032 answers; push 1033 is answered with 1034. */
@RunWith(RobolectricTestRunner.class)
public class InstallReplyActivityTest {
    /**
     * The child's user id, sent as fromUserId in each pushed request and expected back in every
     * reply the app sends.
     */
    private static final String CHILD = "child-31";

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Device.ready();
        // The icon URL is registered for the same package that installRequest() names.
        mServer.registerAppIcon("org.example.game", mServer.imageUrl());
        Device.loggedIn();
        // The screen counter is process-wide and outlives a test's application: a new process has none started.
        Field started = ActivityMgr.class.getDeclaredField("mForegroundActivityCount");
        started.setAccessible(true);
        started.setInt(ActivityMgr.INST, 0);
    }

    @After
    public void tearDown() {
        Device.leave(mServer);
    }

    @Test
    public void requestOpenedInTheForegroundIsApprovedThenRefused() {
        // This screen makes the app count as in the foreground; without it the request would end
        // up as a notification, as in the second test.
        Robolectric.buildActivity(AboutActivity.class).setup();
        // "1" presses the positive button and "2" the negative one, and the same value must come
        // back as isAgree in push 1032; both rounds use the one foreground screen.
        for (String answer : new String[] {"1", "2"}) {
            ContentRestrictionsTest.push(installRequest());
            // In the foreground the request starts InstallReplyActivity on the application, and
            // that started intent is what builds the reply screen.
            Intent intent = shadowOf(Device.app()).getNextStartedActivity();
            assertEquals(InstallReplyActivity.class.getName(), intent.getComponent().getClassName());
            InstallReplyActivity reply = Robolectric.buildActivity(InstallReplyActivity.class, intent).setup().get();
            Device.settle();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            TextView text = dialog.findViewById(R.id.text_app_name);
            // The dialog text is built from the request's fromNickName and appName.
            assertEquals(reply.getString(R.string.notify_install_request, "Kid", "Game"), text.getText().toString());
            dialog.getButton("1".equals(answer) ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE)
                    .performClick();
            Device.settle();
            assertTrue(reply.isFinishing());
            String sent = last(mServer.getPushes());
            assertTrue(sent, sent.contains("\"command\":\"1032\"") && sent.contains("\"isAgree\":\"" + answer + "\"")
                    && sent.contains("\"packageName\":\"org.example.game\"") && sent.contains(CHILD));
        }
    }

    @Test
    public void requestInTheBackgroundIsNotifiedAndSupportQueryIsAnswered() {
        ContentRestrictionsTest.push(installRequest());

        NotificationManager manager = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        // The notification's content intent opens the reply screen and carries the requested
        // package as an extra.
        Intent opens = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(InstallReplyActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("org.example.game", opens.getStringExtra("install_request_pkg"));

        // The query carries only fromUserId; the 1034 reply must be addressed back to that child.
        ContentRestrictionsTest.push("{\"command\":\"1033\",\"fromUserId\":\"" + CHILD + "\"}");
        String sent = last(mServer.getPushes());
        assertTrue(sent, sent.contains("\"command\":\"1034\"") && sent.contains("\"isSupportRemoteInstall\":\"true\"")
                && sent.contains(CHILD));
    }

    private static String installRequest() {
        return "{\"command\":\"1031\",\"fromUserId\":\"" + CHILD + "\",\"fromNickName\":\"Kid\","
                + "\"fromUserName\":\"kid@example.org\",\"packageName\":\"org.example.game\",\"appName\":\"Game\"}";
    }

    /**
     * An empty list fails with "nothing sent" instead of an index error.
     */
    private static String last(List<String> items) {
        assertTrue("nothing sent", !items.isEmpty());
        return items.get(items.size() - 1);
    }
}
