/*
 * Tests the geo-fence screens with the OS level fixed before the class loads. setUp gets the stub
 * server and delivers a push token, which signs the parent in, and registers a place the fence
 * search can find. openFences reaches GeoFenceActivity the way a user would, from the dashboard's
 * map card after a position push. The helper host stands in for the OS: it starts each service the
 * app asked for, keeps it in mServices, and tearDown destroys it. tearDown also empties the fence
 * and location tables, which persist between tests. Alarms are checked and fired through the
 * shadow AlarmManager.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.amap.api.services.core.PlaceRegistry;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.database.helper.GeoFenceDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.LocationDataDbHelper;
import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;
import com.huawei.parentcontrol.parent.helper.AlertAlarmHelper;
import com.huawei.parentcontrol.parent.utils.TimeUtils;
import com.huawei.parentcontrol.parent.service.HmsPushMessageService;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Geo-fences on a phone whose OS offers the geo-fence kit (API level 5): the fence screen adds a
 * fence found through the search, uploads it and schedules its arrival check; the alarm asks for
 * the child's position and posts the result; the child's fence pushes post their notifications.
 */
@RunWith(RobolectricTestRunner.class)
// own sandbox: the OS level below is read once per class loader; tall enough for the dashboard's map card
@Config(instrumentedPackages = "com.huawei.android.os", qualifiers = "h3000dp")
public class GeoFenceActivityTest {
    static {
        // The static block runs when the class loads, before any test, so the level is in place
        // when the OS package reads it; dropOsLevel clears it after the class.
        System.setProperty("hw_sc.build.os.apiversion", "5");
    }

    private static final String CHILD = "child-1";

    /**
     * An id starting with "elder" gets the nickname "Grandpa" in openFences.
     */
    private static final String ELDER = "elder-1";

    /**
     * Filled by host with every service it started, so tearDown can destroy them.
     */
    private final List<ServiceController<? extends Service>> mServices = new ArrayList<>();

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Device.ready();
        // the push token arrives from the host's push service and the app signs the parent in
        Robolectric.buildService(HmsPushMessageService.class).create().get().onNewToken("push-token");
        Device.settle();
        // The registered place sits at the same centre that storeFence uses, so searched and
        // stored fences share coordinates.
        PlaceRegistry.register("School", 30.5, 114.3, "Hubei", "Wuhan", "Hongshan", "Guanshan", "Luoyu Road", "No. 1");
    }

    @After
    public void tearDown() {
        for (ServiceController<? extends Service> service : mServices) {
            service.destroy(); // the services stopped themselves once done
        }
        GeoFenceDbHelper.getInstance().deleteFenceByUserId(Device.PARENT_ID, CHILD); // the app's database outlives a test
        GeoFenceDbHelper.getInstance().deleteFenceByUserId(Device.PARENT_ID, ELDER);
        LocationDataDbHelper.getInstance().deleteAll();
        PlaceRegistry.clear();
        Device.leave(mServer);
    }

    @AfterClass
    public static void dropOsLevel() {
        System.clearProperty("hw_sc.build.os.apiversion");
    }

    @Test
    public void fenceAddedBySearchIsUploadedAndItsAlarmPostsTheArrival() {
        GeoFenceActivity fences = openFences(CHILD, "kid@example.org", "child");
        fences.findViewById(R.id.new_fence_button).performClick();
        Device.settle();
        // Tapping the address row opens the place search that the next lines fill in.
        fences.findViewById(R.id.layout_item_address).performClick();
        Device.settle();
        ((SearchView) fences.findViewById(R.id.poi_search_action)).setQuery("Scho", false);
        Device.settle();
        // The first result is the only registered place, "School".
        shadowOf((ListView) fences.findViewById(R.id.list_result)).performItemClick(0);
        ((CompoundButton) fences.findViewById(R.id.ontime_arrive_switch)).setChecked(true);
        fences.findViewById(R.id.layout_item_repeat).performClick(); // every day: add Sunday and Saturday
        Device.settle();
        ListView days = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.multi_list);
        shadowOf(days).performItemClick(0);
        // The confirm button of the same dialog applies the two added days.
        shadowOf(days).performItemClick(6);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        fences.findViewById(R.id.layout_item_arrive_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 23:59 is uploaded as alertTime 1439, the minutes since midnight: 23 × 60 + 59.
        picker.updateTime(23, 59);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        fences.findViewById(R.id.confirms).performClick();
        Device.settle();
        // Confirming asks for services to upload the fence and schedule its check; host starts
        // them.
        host();

        String uploaded = mServer.getStrategy(CHILD, "geoFence");
        assertTrue(uploaded, uploaded.contains("\"fenceName\":\"School\"") && uploaded.contains("\"alertTime\":1439")
                && uploaded.contains("\"alertDays\":\"7,1,2,3,4,5,6\""));
        // Exactly one fence is expected to be stored for the child.
        assertEquals(1, GeoFenceDbHelper.getInstance().selectFenceList(Device.PARENT_ID, CHILD, 2).size());
        // The green tip carries the entering message with the member's login name.
        assertEquals(fences.getString(R.string.reminder_entering_guard, "kid@example.org"),
                ((TextView) fences.findViewById(R.id.alert_tip_green).findViewById(R.id.alert_msg)).getText().toString());

        AlarmManager alarms = (AlarmManager) Device.app().getSystemService(Context.ALARM_SERVICE);
        // The first scheduled alarm is the fence's arrival check.
        ShadowAlarmManager.ScheduledAlarm check = shadowOf(alarms).getNextScheduledAlarm();
        int asked = mServer.getLocationRequests().size();
        // Broadcasting the alarm's saved intent does what the AlarmManager would do when it fires.
        Device.app().sendBroadcast(shadowOf(check.operation).getSavedIntent());
        Device.settle();
        host();
        // Firing the check is expected to cause exactly one more location request at the server.
        assertEquals(asked + 1, mServer.getLocationRequests().size());
        // The child answers with a position about 22 m north of the fence centre (0.0002 degrees
        // of latitude).
        push("{\"command\":\"1007\",\"fromUserId\":\"" + CHILD + "\",\"latitude\":\"30.5002\","
                + "\"longitude\":\"114.3\",\"errorCode\":\"0\",\"timeStamp\":" + System.currentTimeMillis() + "}");
        // The position policy's one-minute timer asks again until its fifth try, then tells the result.
        for (int i = 0; i < 8 && latest() == null; i++) {
            // Only listener alarms are fired here; PendingIntent alarms such as the fence check
            // are left alone. The loop stops after eight rounds or as soon as a notification
            // exists.
            for (ShadowAlarmManager.ScheduledAlarm timer : shadowOf(alarms).getScheduledAlarms()) {
                if (timer.onAlarmListener != null) {
                    timer.onAlarmListener.onAlarm();
                }
            }
            Device.settle();
        }
        // The notification names the child's nickname and the fence.
        assertEquals("Kid has arrived at School.", latest().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void eldersFenceIsEditedAndDeletedAndUploadedAsEldersGeoFence() {
        // An elder's fence for day 1 at minute 600, which is 10:00.
        storeFence(ELDER, 1, 600);
        GeoFenceActivity fences = openFences(ELDER, "grandpa@example.org", "elders");
        assertEquals(fences.getString(R.string.reminder_entering_guard, "grandpa@example.org"), // the stored position
                ((TextView) fences.findViewById(R.id.alert_tip_green).findViewById(R.id.alert_msg)).getText().toString());
        ((android.view.ViewGroup) fences.findViewById(R.id.fence_viewpager)).getChildAt(0).performClick();
        Device.settle();
        // The home label button is expected to set fenceLabel to "home" in the upload.
        fences.findViewById(R.id.home).performClick();
        fences.findViewById(R.id.confirms).performClick();
        Device.settle();
        host();
        // An elder's fences are uploaded under the "eldersGeoFence" strategy, not "geoFence".
        String uploaded = mServer.getStrategy(ELDER, "eldersGeoFence");
        assertTrue(uploaded, uploaded.contains("\"fenceLabel\":\"home\""));
        // Saving the edit leaves a PendingIntent alarm scheduled for the fence.
        assertNotNull(nextFenceAlarm());

        ((android.view.ViewGroup) fences.findViewById(R.id.fence_viewpager)).getChildAt(0).performClick();
        Device.settle();
        fences.findViewById(R.id.delete).performClick();
        Device.settle();
        host();
        assertTrue(GeoFenceDbHelper.getInstance().selectFenceList(Device.PARENT_ID, ELDER, 2).isEmpty());
        // Deleting the only fence uploads an empty fenceList.
        assertTrue(mServer.getStrategy(ELDER, "eldersGeoFence"), mServer.getStrategy(ELDER, "eldersGeoFence").contains("\"fenceList\":[]"));
        // No PendingIntent alarm remains after the delete.
        assertNull(nextFenceAlarm());
    }

    /**
     * The dashboard selects the only bound member and stores its pushed position; its map card leads
     * to the fence screen on this phone, which shows that position.
     */
    private GeoFenceActivity openFences(String userId, String userName, String role) {
        // The nickname is chosen by the id's prefix.
        mServer.addUser(userId, userName, userId.startsWith("elder") ? "Grandpa" : "Kid", role);
        mServer.bind(Device.PARENT_ID, userId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle();
        // The position push is stored by the dashboard and later shown on the fence screen.
        push("{\"command\":\"1007\",\"fromUserId\":\"" + userId + "\",\"latitude\":\"30.5001\","
                + "\"longitude\":\"114.3001\",\"errorCode\":\"0\",\"timeStamp\":" + System.currentTimeMillis() + "}");
        View card = main.findViewById(R.id.location_text);
        // Climbs from the location text to the enclosing card, since the card is the view whose
        // click opens the fence screen.
        while (card.getId() != R.id.card) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GeoFenceActivity.class.getName(), intent.getComponent().getClassName());
        // Building the screen from the recorded intent passes on whatever the card put in it.
        GeoFenceActivity fences = Robolectric.buildActivity(GeoFenceActivity.class, intent).setup().get();
        Device.settle();
        return fences;
    }

    @Test
    public void outsideTheRadiusTheScreenWarnsThatTheChildLeft() {
        // A fence for today at 10:00 with radius 100 m, centred where the pushes below are
        // measured from.
        storeFence(CHILD, TimeUtils.getCurrentDayOfWeek(), 600);
        GeoFenceActivity fences = openFences(CHILD, "kid@example.org", "child");
        // about 104 m (0.00093 degrees of latitude) and 167 m due north of the centre of a fence of radius 100 m
        for (String latitude : new String[] {"30.50093", "30.5015"}) {
            push("{\"command\":\"1007\",\"fromUserId\":\"" + CHILD + "\",\"latitude\":\"" + latitude + "\","
                    + "\"longitude\":\"114.3\",\"errorCode\":\"0\",\"timeStamp\":" + System.currentTimeMillis() + "}");
            // The latitude is the assertion message, so a failure names the round that broke.
            assertEquals(latitude, fences.getString(R.string.reminder_leaving_guard, "kid@example.org"),
                    ((TextView) fences.findViewById(R.id.alert_tip_red).findViewById(R.id.alert_msg)).getText().toString());
        }
    }

    @Test
    public void offlineTheScreenOpensWithTheNetworkBanner() {
        // The network is turned off before the screen is created, so the banner is expected from
        // the start.
        Device.setNetwork(false);
        GeoFenceActivity fences = Robolectric.buildActivity(GeoFenceActivity.class).setup().get();
        assertEquals(View.VISIBLE, fences.findViewById(R.id.alert_tip_red_new).getVisibility());
    }

    @Test
    public void alarmIsFiveMinutesBeforeTheRuleTimeOnItsNextDayThenAtTheRuleTime() {
        // Days run 1 to 7, so (day % 7) + 1 gives the next day and wraps 7 to 1; for example 3
        // gives 4.
        int tomorrow = TimeUtils.getCurrentDayOfWeek() % 7 + 1;
        AlertAlarmHelper.setAlarm(Device.app(), storeFence(CHILD, tomorrow, 600).getId());
        // setAlarm may ask for a service; host starts it before the alarm is read.
        host();
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_YEAR, 1);
        // 600 minutes is 10:00, the rule time tomorrow.
        due.set(Calendar.HOUR_OF_DAY, 10);
        due.set(Calendar.MINUTE, 0);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        ShadowAlarmManager.ScheduledAlarm first = nextFenceAlarm();
        // The first alarm is expected five minutes early, at 9:55 tomorrow.
        assertEquals(due.getTimeInMillis() - 5 * 60000L, first.triggerAtTime);

        // Firing that alarm is expected to schedule the next one exactly at 10:00.
        Device.app().sendBroadcast(shadowOf(first.operation).getSavedIntent());
        Device.settle();
        host();
        assertEquals(due.getTimeInMillis(), nextFenceAlarm().triggerAtTime);
    }

    @Test
    public void childsFencePushesPostTheirNotifications() {
        // Command 1029 with inFence true is expected to post an "entered" notification using
        // fromNickName.
        push("{\"command\":\"1029\",\"fromUserId\":\"" + CHILD + "\",\"fromNickName\":\"Kid\",\"latitude\":\"30.5\","
                + "\"longitude\":\"114.3\",\"errorCode\":\"0\",\"message\":\"{\\\"inFence\\\":true}\"}");
        assertEquals("Kid has entered the fence area.", latest().extras.getString(Notification.EXTRA_TEXT));
        // Command 1035 with inFence false names the fence in the "not arrived yet" text.
        push("{\"command\":\"1035\",\"fromUserId\":\"" + CHILD + "\",\"fromNickName\":\"Kid\",\"latitude\":\"30.6\","
                + "\"longitude\":\"114.3\",\"errorCode\":\"0\","
                + "\"message\":\"{\\\"inFence\\\":false,\\\"fenceName\\\":\\\"School\\\"}\"}");
        NotificationManager manager = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both notifications are kept, so the second did not replace the first.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        // The texts are searched because the order of the two is not relied on.
        assertTrue(texts().contains("Kid has not arrived at School yet."));
    }

    /**
     * Collects the text of each posted notification in the order the shadow returns them.
     */
    private static List<String> texts() {
        NotificationManager manager = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            texts.add(notification.extras.getString(Notification.EXTRA_TEXT));
        }
        return texts;
    }

    /**
     * Saves a fence directly to the database, skipping the screen, and returns it so callers can
     * use its id. The day is a single day number and minutes count from midnight.
     */
    private static GeoFenceInfo.Fence storeFence(String userId, int day, int minutes) {
        GeoFenceInfo.Fence fence = new GeoFenceInfo.Fence();
        fence.setParentId(Device.PARENT_ID);
        fence.setFamilyUserId(userId);
        fence.setFamilyUserName(userId);
        fence.setFenceName("School");
        fence.setFenceLabel("");
        fence.setFenceLabelName("");
        fence.setCenterLatitude(30.5);
        fence.setCenterLongitude(114.3);
        fence.setFenceRadius(100);
        fence.setAlertStatus(1);
        fence.setAlertDays(String.valueOf(day));
        fence.setAlertTime(minutes);
        fence.setDataVersion(2);
        GeoFenceDbHelper.getInstance().saveFence(fence);
        return fence;
    }

    /**
     * Returns the last scheduled alarm that has a PendingIntent, skipping listener timers, or null
     * if there is none.
     */
    private static ShadowAlarmManager.ScheduledAlarm nextFenceAlarm() {
        AlarmManager alarms = (AlarmManager) Device.app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null) {
                found = alarm;
            }
        }
        return found;
    }

    private static Notification latest() {
        NotificationManager manager = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the first posted notification, or null so the polling loop can keep running.
        return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
    }

    /** The host starts the services the app asked for. */
    private void host() {
        // Drains the started-service queue; settling after each service lets services it starts
        // join the same loop.
        for (Intent intent = shadowOf(Device.app()).getNextStartedService(); intent != null;
                intent = shadowOf(Device.app()).getNextStartedService()) {
            try {
                // Each service is built with its own intent, then created and given one start
                // command.
                mServices.add(Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Service.class), intent).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                // An intent naming an unknown class fails the test.
                throw new AssertionError(e);
            }
            Device.settle();
        }
    }

    /**
     * Same delivery as in ContentRestrictionsTest, kept private here.
     */
    private static void push(String data) {
        Robolectric.buildService(HmsPushMessageService.class).create().get()
                .onMessageReceived(new RemoteMessage(data, "token"));
        Device.settle();
    }
}
