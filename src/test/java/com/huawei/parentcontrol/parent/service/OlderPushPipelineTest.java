/*
 * Drives the older push path one hop at a time, because Robolectric records service starts instead
 * of running them. A push-agent message broadcast is sent. The intent it causes for MainService is
 * then found and run, followed by the intent for LocationIntentService, whose onHandleIntent is
 * called directly. The first test signs in account 100, registers user 200 named Lily and binds
 * QueryAccountDetailService so the sender's name can be looked up, and it expects notification
 * 1006 with Lily in its text. The second test clears the signed-in account and expects MainService
 * never to be started.
 */
package com.huawei.parentcontrol.parent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.data.account.QueryAccountDetailService;
import com.huawei.parentcontrol.stubserver.StubServer;
import com.huawei.sns.sdk.modelmsg.UserDetailResp;
import com.huawei.sns.sdk.openapi.SNSAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

/**
 * The older push pipeline: the push agent's message broadcast reaches MyPushReceiver, MainService
 * and PushMessageClient look the sender up, and LocationIntentService hands the message to its
 * handler, which posts the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderPushPipelineTest {
    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Device.ready(); // the phone as the start leaves it, with the account app's provider
    }

    @After
    public void tearDown() {
        Device.leave(mServer);
    }

    @Test
    public void unbindRequestPushEndsInAgreeOrDisagreeNotification() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle account = new Bundle();
        account.putString("userId", "100");
        account.putString("accountName", "parent@example.com");
        // The signed-in account 100 matches the toUserId of the message delivered below.
        CloudAccount.setSignedInAccount(new CloudAccount(account));
        UserDetailResp child = new UserDetailResp();
        // User 200 is the fromUserId of the message, so the name found for it is the one the
        // notification must show.
        child.userId = 200L;
        child.displayName = "Lily";
        SNSAPIFactory.registerUser(child);
        // The service is created here and its binder kept, so a later bindService for this intent
        // receives it.
        QueryAccountDetailService detailService = Robolectric.setupService(QueryAccountDetailService.class);
        IBinder detailBinder = detailService.onBind(new Intent(app, QueryAccountDetailService.class));
        // Robolectric binds only what is registered. Registering the binder for this exact intent
        // and component makes a bindService on it connect to the detail service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, QueryAccountDetailService.class),
                new ComponentName(app, QueryAccountDetailService.class), detailBinder);

        deliverUnbindRequest(app);

        Intent toMainService = nextStartedService(app, MainService.class);
        assertEquals("push.action.on_push_msg", toMainService.getAction());
        // Started with flags 0 and startId 1. idleMainLooper then runs the work onStartCommand
        // posted to the main thread, including the lookup's callbacks.
        Robolectric.buildService(MainService.class, toMainService).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        Intent toIntentService = nextStartedService(app, LocationIntentService.class);
        assertEquals("service.LocationIntentService.action_handle_push_message", toIntentService.getAction());
        // onHandleIntent runs on the test thread instead of the IntentService's worker thread, so
        // the notification exists when the call returns.
        Robolectric.buildService(LocationIntentService.class, toIntentService).create().get()
                .onHandleIntent(toIntentService);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification returns null for an id with no notification, which assertNotNull
        // catches.
        Notification notification = shadowOf(nm).getNotification(1006);
        assertNotNull(notification);
        assertEquals("Lily asks to unlink from you.", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void withNoAccountSignedInThePushIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        CloudAccount.setSignedInAccount(null);
        deliverUnbindRequest(app);

        // Without a signed-in account no MainService start is recorded, so the search runs out of
        // intents and returns null.
        assertNull(nextStartedService(app, MainService.class));
    }

    /** The old push agent's message broadcast: child 200 asks parent 100 to unlink. */
    private static void deliverUnbindRequest(Application app) {
        String message = "{\"command\":\"1003\",\"toUserId\":\"100\",\"toUserName\":\"parent@example.com\","
                + "\"fromUserId\":\"200\",\"fromUserName\":\"lily@example.com\",\"pushCode\":\"0\"}";
        Intent push = new Intent(PushReceiver.ACTION_MESSAGE).setPackage(app.getPackageName());
        // The message travels as UTF-8 bytes in the extra, not as a string.
        push.putExtra(PushReceiver.EXTRA_MESSAGE, message.getBytes(StandardCharsets.UTF_8));
        push.putExtra(PushReceiver.EXTRA_TOKEN, "token");
        app.sendBroadcast(push);
        // The broadcast is only queued, and idling the main looper runs the receiver.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The next start of the given service (binding the detail service also counts as a start).
     */
    private static Intent nextStartedService(Application app, Class<?> service) {
        Intent intent;
        do {
            // Each call removes one recorded start. Starts of other services are consumed and
            // dropped, and null ends the search when none are left.
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !service.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }
}
