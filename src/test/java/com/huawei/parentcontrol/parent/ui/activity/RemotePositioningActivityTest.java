/*
 * Tests locating the child, from the request the screen sends to the place it shows. setUp adds
 * and binds the child on the stub server, delivers a push token so the app signs the parent in,
 * selects the child as the last account and registers one named place with its address parts. A
 * 1008 push makes the app fetch the location the stub server holds and store it, while a 1007 push
 * carries the coordinates itself. Other tests cover retries that end in a failure, cancelled
 * retries after the screen is destroyed, and an arrival rule stored as a fence with an alarm.
 * tearDown empties the databases and the place registry.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.amap.api.services.core.PlaceRegistry;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.database.helper.GeoFenceDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.LocationDataDbHelper;
import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;
import com.huawei.parentcontrol.parent.service.AlarmRuleIntentService;
import com.huawei.parentcontrol.parent.service.HmsPushMessageService;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.parent.utils.TimeUtils;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

/** Locating the child: the screen asks for the position, the child's push answers, the screen shows the place. */
@RunWith(RobolectricTestRunner.class)
public class RemotePositioningActivityTest {
    private static final String CHILD = "child-1";

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Device.ready();
        mServer.addUser(CHILD, "kid@example.org", "Kid", "child");
        mServer.bind(Device.PARENT_ID, CHILD);
        // the push token arrives from the host's push service and the app signs the parent in
        Robolectric.buildService(HmsPushMessageService.class).create().get().onNewToken("push-token");
        Device.settle();
        SharedPreferencesUtils.setStringValue(Device.app(), "my_last_selected_account", CHILD);
        // The shown addresses are expected to come from this place's parts for positions at or
        // near these coordinates.
        PlaceRegistry.register("School", 30.5, 114.3, "Hubei", "Wuhan", "Hongshan", "Guanshan", "Luoyu Road", "No. 1");
    }

    @After
    public void tearDown() {
        LocationDataDbHelper.getInstance().deleteAll(); // the app's database outlives a test
        // Only fences of this parent and child pair are removed.
        GeoFenceDbHelper.getInstance().deleteFenceByUserId(Device.PARENT_ID, CHILD);
        PlaceRegistry.clear();
        Device.leave(mServer);
    }

    @Test
    public void screenAsksAndShowsThePlaceOfTheFetchedPosition() {
        RemotePositioningActivity activity = Robolectric.buildActivity(RemotePositioningActivity.class).setup().get();
        Device.settle();
        // Opening the screen sends exactly one location request, and it names the child.
        assertEquals(1, mServer.getLocationRequests().size());
        assertTrue(mServer.getLocationRequests().get(0).contains(CHILD));

        // A fixed time lets the expected label be computed with the same TimeUtils call the
        // screen's text is compared against.
        long time = 1700000000000L;
        mServer.addLocation(CHILD, "{\"userId\":\"" + CHILD + "\",\"userName\":\"kid@example.org\","
                + "\"latitude\":30.5001,\"longitude\":114.3001,\"updateTime\":" + time + "}");
        // Push 1008 carries no coordinates, so the latitude checked below can only come from the
        // stub server's stored location.
        push("{\"command\":\"1008\",\"fromUserId\":\"" + CHILD + "\"}");
        Device.settle();

        List<LocationData> stored = LocationDataDbHelper.getInstance().queryByUid(Device.PARENT_ID, CHILD);
        assertEquals(30.5001, stored.get(0).getLatitude(), 1e-9);
        assertEquals(TimeUtils.getLocationTimeString(time),
                ((TextView) activity.findViewById(R.id.location_time)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.detail_address_text)).getText().toString()
                .contains("Luoyu Road"));
    }

    @Test
    @Config(qualifiers = "h3000dp") // tall enough for the dashboard to lay out its map card
    public void dashboardMapCardAsksAndShowsThePlaceOfThePushedPosition() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle();
        assertTrue(mServer.getLocationRequests().get(0).contains(CHILD));
        // Push 1007 holds the coordinates as strings, errorCode 0 and the current time as
        // timeStamp.
        push("{\"command\":\"1007\",\"fromUserId\":\"" + CHILD + "\",\"latitude\":\"30.5001\","
                + "\"longitude\":\"114.3001\",\"errorCode\":\"0\",\"timeStamp\":" + System.currentTimeMillis() + "}");
        Device.settle();
        TextView place = main.findViewById(R.id.location_text);
        // The dashboard joins province, city and district with no separator after its label.
        assertEquals("Location: HubeiWuhanHongshan", place.getText().toString());
        View card = place;
        // Walks up from the text to its ancestor with id card; it is the card's click that starts
        // the positioning screen, and the loop relies on the card being an ancestor.
        while (card.getId() != R.id.card) {
            card = (View) card.getParent();
        }
        card.performClick();
        assertEquals(RemotePositioningActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void childWithoutLocationShowsTheFailureAfterTheAsksTimeOut() {
        RemotePositioningActivity activity = Robolectric.buildActivity(RemotePositioningActivity.class).setup().get();
        Device.settle();
        push("{\"command\":\"1008\",\"fromUserId\":\"" + CHILD + "\"}"); // the server holds no location
        Device.settle();
        // Right after the empty answer the failure view is still hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.location_fail).getVisibility());
        // Three one-minute steps of the main looper's clock, each followed by Device.settle(),
        // give the screen time to ask again and then give up.
        for (int minute = 0; minute < 3; minute++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            Device.settle();
        }
        // The ask made on opening plus one more within those minutes.
        assertEquals(2, mServer.getLocationRequests().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.location_fail).getVisibility());
        assertTrue(LocationDataDbHelper.getInstance().queryByUid(Device.PARENT_ID, CHILD).isEmpty());
    }

    @Test
    public void leavingTheScreenStopsItsPendingAsks() {
        // The screen goes through its whole lifecycle to destroy right after setup.
        Robolectric.buildActivity(RemotePositioningActivity.class).setup().pause().stop().destroy();
        Device.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Device.settle();
        // A minute later only the opening ask is recorded: after destroy, no further ask is sent.
        assertEquals(1, mServer.getLocationRequests().size());
    }

    @Test
    public void arrivalRuleSetOnTheScreenIsStoredWithThePickedPlaceAndItsAlarm() {
        // The pushed position equals the registered place's coordinates, and it is known before
        // the screen opens.
        push("{\"command\":\"1007\",\"fromUserId\":\"" + CHILD + "\",\"latitude\":\"30.5\","
                + "\"longitude\":\"114.3\",\"errorCode\":\"0\",\"timeStamp\":" + System.currentTimeMillis() + "}");
        RemotePositioningActivity screen = Robolectric.buildActivity(RemotePositioningActivity.class).setup().get();
        Device.settle();
        screen.findViewById(R.id.location_reminder).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        SettingsRuleActivity rule = Robolectric.buildActivity(SettingsRuleActivity.class, next).setup().get();
        Device.settle();
        ((EditText) rule.findViewById(R.id.name_edit)).setText("School");
        // The address row starts PoiLocationActivity for a result; pick's intent builds both
        // search screens and is later used to return the result.
        rule.findViewById(R.id.address_sum).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(rule).getNextStartedActivityForResult();
        // The first search screen is left mid-query; a second one from the same intent then runs
        // the full search.
        ActivityController<PoiLocationActivity> left = Robolectric.buildActivity(PoiLocationActivity.class, pick.intent);
        left.setup().get().findViewById(R.id.touch_layout).performClick();
        Device.settle();
        ((SearchView) left.get().findViewById(R.id.poi_search_action)).setQuery("Sch", false);
        left.pause().stop().destroy(); // the search is left before its suggestions arrive
        Device.settle();
        PoiLocationActivity poi = Robolectric.buildActivity(PoiLocationActivity.class, pick.intent).setup().get();
        Device.settle();
        poi.findViewById(R.id.touch_layout).performClick();
        Device.settle();
        ((SearchView) poi.findViewById(R.id.poi_search_action)).setQuery("Scho", false);
        Device.settle();
        // Tapping the first suggestion and then base_add sets the screen's result, which
        // receiveResult hands back to the rule screen.
        shadowOf((ListView) poi.findViewById(R.id.list_result)).performItemClick(0);
        Device.settle();
        poi.findViewById(R.id.base_add).performClick();
        shadowOf(rule).receiveResult(pick.intent, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
        // Saving the rule stores the fence and starts the alarm service checked below.
        rule.findViewById(R.id.base_add).performClick();
        Device.settle();

        // The first fence stored for the pair carries the typed name and the picked place's
        // latitude.
        GeoFenceInfo.Fence stored = GeoFenceDbHelper.getInstance().selectFenceList(Device.PARENT_ID, CHILD, 0).get(0);
        assertEquals("School", stored.getFenceLabelName());
        assertEquals(30.5, stored.getCenterLatitude(), 1e-9);
        Intent alarm = shadowOf(Device.app()).getNextStartedService(); // the host runs the alarm service
        // The started service intent is run through AlarmRuleIntentService by hand with startId 1.
        Robolectric.buildService(AlarmRuleIntentService.class, alarm).create().startCommand(0, 1);
        Device.settle();
        AlarmManager alarms = (AlarmManager) Device.app().getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm's intent must carry the stored fence's id; the default of -1
        // fails the check when the extra is absent.
        assertEquals(stored.getId(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent()
                .getIntExtra("alarmRuleId", -1));
    }

    /**
     * Each push creates a fresh service instance and hands it the JSON in a RemoteMessage.
     */
    private static void push(String data) {
        Robolectric.buildService(HmsPushMessageService.class).create().get()
                .onMessageReceived(new RemoteMessage(data, "token"));
    }
}
