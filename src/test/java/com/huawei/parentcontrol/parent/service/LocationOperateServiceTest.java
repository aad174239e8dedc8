/*
 * Checks the parent's answer to a child's unbind request. setUp binds child-1, logs in, and feeds
 * a 1003 push from the child into HmsPushMessageService, which posts one notification with
 * Disagree and Agree actions. press sends an action's PendingIntent and then runs
 * LocationOperateService by hand with the intent that was started. The tests check the reply the
 * StubServer receives, whether the child is still bound, that the notification is cleared, and
 * that a failing reply re-posts the request a limited number of times.
 */
package com.huawei.parentcontrol.parent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The child's unbind request (push 1003): its notification's Agree / Disagree answer the server. */
@RunWith(RobolectricTestRunner.class)
public class LocationOperateServiceTest {
    /**
     * Index into the notification's actions array: Disagree is at 0 and Agree at 1.
     */
    private static final int AGREE = 1;

    private static final int DISAGREE = 0;

    private StubServer mServer;

    private NotificationManager mNotifications;

    @Before
    public void setUp() throws Exception {
        mServer = Device.ready();
        mServer.addUser("child-1", "kid@example.org", "Kid", "child");
        mServer.bind(Device.PARENT_ID, "child-1");
        Device.logIn();
        mNotifications = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The message names child-1 as sender and the logged-in parent as receiver. The nickname
        // Kid is what the notification text must show.
        Robolectric.setupService(HmsPushMessageService.class).onMessageReceived(new RemoteMessage("{\"command\":"
                + "\"1003\",\"fromUserId\":\"child-1\",\"fromUserName\":\"kid@example.org\",\"fromNickName\":\"Kid\","
                + "\"toUserId\":\"" + Device.PARENT_ID + "\"}", "token"));
    }

    @After
    public void tearDown() {
        Device.leave(mServer);
    }

    @Test
    public void agreeingRepliesToTheServerWhichUnbindsTheChild() throws Exception {
        Notification request = onlyNotification();
        assertEquals("Kid asks to unlink from you.", request.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Disagree", request.actions[DISAGREE].title.toString());
        assertEquals("Agree", request.actions[AGREE].title.toString());

        press(request.actions[AGREE].actionIntent);

        List<String> replies = mServer.getUnbindReplies();
        assertEquals(1, replies.size());
        JsonObject reply = JsonParser.parseString(replies.get(0)).getAsJsonObject();
        // Agree is sent as isAgree 1. The disagree test expects 2, so the index constants are not
        // the wire values.
        assertEquals(1, reply.get("isAgree").getAsInt());
        assertEquals("child-1", reply.get("studentId").getAsString());
        // Agreeing makes the server unbind, so the parent has no bound children left, and the
        // notification is cleared.
        assertTrue(mServer.getBoundChildren(Device.PARENT_ID).isEmpty());
        assertTrue(shadowOf(mNotifications).getAllNotifications().isEmpty());
    }

    @Test
    public void disagreeingRepliesSoAndKeepsTheChild() throws Exception {
        press(onlyNotification().actions[DISAGREE].actionIntent);

        assertEquals(2, JsonParser.parseString(mServer.getUnbindReplies().get(0)).getAsJsonObject()
                .get("isAgree").getAsInt());
        // The single binding made in setUp is still there.
        assertEquals(1, mServer.getBoundChildren(Device.PARENT_ID).size());
        assertTrue(shadowOf(mNotifications).getAllNotifications().isEmpty());
    }

    @Test
    public void aFailedReplyIsOfferedAgainTwiceAtMost() throws Exception {
        // Every reply now fails with 500.
        mServer.setResultCode("replyUnbindRequest.do", 500);

        press(onlyNotification().actions[AGREE].actionIntent);
        // After a failed reply the request is posted again, still as the only notification, with a
        // different title and the same text.
        Notification again = onlyNotification();
        assertEquals(Device.app().getString(R.string.unbind_account_rsp_not_action),
                again.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Kid asks to unlink from you.", again.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        press(again.actions[AGREE].actionIntent);
        // The third press also fails, and afterwards nothing is posted again. The child stays
        // bound because the server never accepted a reply.
        press(onlyNotification().actions[AGREE].actionIntent);

        assertTrue(shadowOf(mNotifications).getAllNotifications().isEmpty());
        assertEquals(1, mServer.getBoundChildren(Device.PARENT_ID).size());
    }

    private Notification onlyNotification() {
        List<Notification> all = shadowOf(mNotifications).getAllNotifications();
        // Exactly one notification is required, so a duplicate or a missing one fails here.
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** The host runs the notification action: it starts the service the PendingIntent names. */
    private static void press(PendingIntent action) throws Exception {
        // Under Robolectric, send() only records the service start. getNextStartedService returns
        // that intent, and the service is then created and started by hand with startId 1.
        action.send();
        Robolectric.buildService(LocationOperateService.class, shadowOf(Device.app()).getNextStartedService())
                .create().startCommand(0, 1);
        // Lets the reply's network call and its callbacks finish before the test checks.
        Device.settle();
    }
}
