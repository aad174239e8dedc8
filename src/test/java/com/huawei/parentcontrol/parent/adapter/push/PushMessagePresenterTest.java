/*
 * Checks that push command 1030 from one child clears only that child's data. Two children each
 * get a geofence and an unused-alert rule in the local database. The push service then receives a
 * 1030 message from child-1 addressed to the parent. The test expects one notification using the
 * child's nickname, and child-1's fence, rule and switch gone. It also expects child-2's data left
 * in place, which shows the clearing is keyed by the sending child.
 */
package com.huawei.parentcontrol.parent.adapter.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.huawei.hms.push.RemoteMessage;
import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.data.database.helper.GeoFenceDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.UnusedAlertDbHelper;
import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;
import com.huawei.parentcontrol.parent.helper.UnusedAlertHelper;
import com.huawei.parentcontrol.parent.service.HmsPushMessageService;
import com.huawei.parentcontrol.parent.tools.gson.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Push 1030: the child unbound itself. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagePresenterTest {
    private static final String PARENT = Device.PARENT_ID;

    @Test
    public void aChildUnbindingItselfIsNotifiedAndItsFenceAndUnusedAlertDataCleared() {
        for (String child : new String[] {"child-1", "child-2"}) {
            // The fence list is parsed from JSON with a fence id per child, e.g. school-child-1,
            // so each child's rows can be told apart afterwards.
            GeoFenceDbHelper.getInstance().combineFenceList(PARENT, child, GsonUtil.gsonToBean("{\"fenceList\":[{"
                    + "\"fenceId\":\"school-" + child + "\",\"fenceName\":\"School\",\"familyUserId\":\"" + child
                    + "\"}]}", GeoFenceInfo.class).getFenceList());
            // This saved rule is what the final assertion expects to keep child-2's unused-alert
            // switch on.
            UnusedAlertDbHelper.getInstance().saveUnusedAlertRule(86400000, 1, PARENT, child, "device-" + child);
        }

        // setupService creates the service and runs onCreate, and the message is then handled
        // directly on the test thread.
        Robolectric.setupService(HmsPushMessageService.class).onMessageReceived(new RemoteMessage("{\"command\":"
                + "\"1030\",\"fromUserId\":\"child-1\",\"fromUserName\":\"kid@example.org\",\"fromNickName\":\"Kid\","
                + "\"toUserId\":\"" + PARENT + "\"}", "token"));

        NotificationManager manager = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only notifications still posted are listed, so a count of one also shows that no
        // notification was raised for child-2.
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        // The text is built from fromNickName ("Kid"), not from fromUserName.
        assertEquals("Kid has unlinked from you.",
                notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Clearing leaves an empty list, not null, for the unbound child.
        assertTrue(GeoFenceDbHelper.getInstance().selectFenceList(PARENT, "child-1", 0).isEmpty());
        assertNull(UnusedAlertDbHelper.getInstance().selectUnusedAlertRule(PARENT, "child-1"));
        assertFalse(UnusedAlertHelper.getSwitchStatus("child-1"));
        // The other child's data stays.
        assertEquals(1, GeoFenceDbHelper.getInstance().selectFenceList(PARENT, "child-2", 0).size());
        assertNotNull(UnusedAlertDbHelper.getInstance().selectUnusedAlertRule(PARENT, "child-2"));
        assertTrue(UnusedAlertHelper.getSwitchStatus("child-2"));
    }
}
