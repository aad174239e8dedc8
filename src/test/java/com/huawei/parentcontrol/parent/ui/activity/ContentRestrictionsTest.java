/*
 * Drives the parent app's content-restriction screens against a stub server, end to end. setUp
 * registers a child with a device, binds it to the parent, signs in and stores the child as the
 * last selected account. Each test then feeds push messages through the real push service, opens
 * screens by tapping the views that launch them, and clicks switches and radio rows. It checks
 * both the value kept on the phone and the "switch" strategy the server received. The push and
 * open helpers settle the device after each step, so background work and uploads have finished
 * before anything is asserted.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.RatingInfoTable;
import com.huawei.parentcontrol.parent.data.database.helper.RatingInfoDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.SwitchInfoDbHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.service.HmsPushMessageService;
import com.huawei.parentcontrol.parent.utils.CommonConfigUtils;
import com.huawei.parentcontrol.parent.utils.ContentRatingUtils;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Content restrictions: push 1026/1027, then the install, market, video and music settings. */
@RunWith(RobolectricTestRunner.class)
public class ContentRestrictionsTest {
    /**
     * One id serves as the user, the device owner, the bound member, the push sender and the key
     * for strategy lookups.
     */
    private static final String CHILD = "child-15";

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        // Every later step in setUp talks to the server returned here.
        mServer = Device.ready();
        mServer.addUser(CHILD, "kid@example.org", "Kid", "child");
        mServer.addDevice(CHILD, "kid-phone", "Kid's phone");
        mServer.bind(Device.PARENT_ID, CHILD);
        // The login client is reached through getInstance, so its status is cleared before
        // Device.loggedIn signs in again.
        AccountLoginClient.getInstance().clearLoginStatus();
        Device.loggedIn();
        // Screens that read this preference act on CHILD; a different value would make them target
        // another member.
        SharedPreferencesUtils.setStringValue(Device.app(), "my_last_selected_account", CHILD);
    }

    @After
    public void tearDown() {
        Device.leave(mServer);
    }

    @Test
    public void childAnswersWhatItSupportsAndEachSettingIsStoredAndUploaded() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settling lets the start of MainActivity send push 1026 to the child; the assertion
        // message prints every push if none matches.
        Device.settle();
        assertTrue(mServer.getPushes().toString(), mServer.getPushes().stream()
                .anyMatch(p -> p.contains("\"command\":\"1026\"") && p.contains(CHILD)));

        // The child's answer: reader rating is unsupported, so the reader row is expected hidden
        // while the movie row shows; both statuses start at "0".
        push("{\"command\":\"1027\",\"fromUserId\":\"" + CHILD + "\",\"isSupportMarketRating\":\"true\","
                + "\"isSupportVideoRating\":\"true\",\"isSupportMusicRating\":\"true\","
                + "\"isSupportReaderRating\":\"false\",\"isSupportIntelligentRating\":\"true\","
                + "\"appRatingStatus\":\"0\",\"musicRatingStatus\":\"0\"}");

        Activity limits = open(main, main.findViewById(R.id.access_restrict), ContentBrowserLimitActivity.class);
        assertEquals(View.VISIBLE, limits.findViewById(R.id.movie_view).getVisibility());
        assertEquals(View.GONE, limits.findViewById(R.id.reader_view).getVisibility());
        Switch music = limits.findViewById(R.id.music_view).findViewById(R.id.two_line_switch);
        // The music status was "0" in the answer, so one click turns it on and "1" is both stored
        // and uploaded as musicControl.
        music.performClick();
        Device.settle();
        assertEquals("1", ContentRatingUtils.getMusicRatingStatus());
        assertEquals("1", uploadedSwitch().get("musicControl").getAsString());
        // The id is spelled as it stands in the layout resources.
        Switch intelligent = limits.findViewById(R.id.intellgent_view).findViewById(R.id.two_line_switch);
        intelligent.performClick();
        Device.settle();
        assertTrue(CommonConfigUtils.isIntelligentSwitchOn(CHILD));
        assertEquals("1", uploadedSwitch().get("intelligentControl").getAsString());

        Activity install = open(limits, limits.findViewById(R.id.market_view), InstallLimitActivity.class);
        // Choosing the all_limit row is expected to store and upload install status "2".
        radio(install, R.id.all_limit).performClick();
        Device.settle();
        assertEquals("2", ContentRatingUtils.getInstallRatingStatus());
        assertEquals("2", uploadedSwitch().get("installControl").getAsString());

        Activity market = open(install, install.findViewById(R.id.age_select), MarketLimitActivity.class);
        // The market row is expected to produce the same string locally and in the uploaded
        // marketControl.
        radio(market, R.id.market_view12).performClick();
        Device.settle();
        assertEquals("CN|3|8", ContentRatingUtils.getMarketRatingStatus());
        assertEquals("CN|3|8", uploadedSwitch().get("marketControl").getAsString());

        // The video-rating host answers the rating tables the screen shows.
        mServer.setVideoRatings("[{\"ratingLabel\":\"Children\",\"ratingHint\":\"All ages\",\"ratingDesc\":\"Ratings\"},"
                + "{\"ratingLabel\":\"Teens\",\"ratingHint\":\"6+\"},{\"ratingLabel\":\"Adults\",\"ratingHint\":\"18+\"}]");
        // The video screen is opened from the limits screen, after the server's rating list is
        // set, so it loads that list.
        Activity video = open(limits, limits.findViewById(R.id.movie_view), VideoRatingActivity.class);
        // The youth row shows the label of the second entry in the server's list, "Teens".
        TextView youth = video.findViewById(R.id.video_rating_youth).findViewById(android.R.id.title);
        assertEquals("Teens", youth.getText().toString());
        radio(video, R.id.video_rating_youth).performClick();
        Device.settle();
        // Choosing the youth row is expected to store "6" and upload the same as videoControl.
        assertEquals("6", ContentRatingUtils.getVideoRatingStatus());
        assertEquals("6", uploadedSwitch().get("videoControl").getAsString());
    }

    @Test
    public void answerFromAnotherChildShowsNoOptions() {
        // What push 1026 does before asking: the earlier answer is dropped.
        RatingInfoDbHelper.getInstance().deleteRatingDb(new RatingInfoTable());
        // The answer comes from a member other than the selected CHILD, so all three rows are
        // expected to stay hidden even though every flag says true.
        push("{\"command\":\"1027\",\"fromUserId\":\"other-child\",\"isSupportVideoRating\":\"true\","
                + "\"isSupportMusicRating\":\"true\",\"isSupportReaderRating\":\"true\"}");

        Activity limits = Robolectric.buildActivity(ContentBrowserLimitActivity.class).setup().get();
        for (int option : new int[] {R.id.movie_view, R.id.music_view, R.id.reader_view}) {
            assertEquals(View.GONE, limits.findViewById(option).getVisibility());
        }
    }

    @Test
    public void childWithoutGradesGetsTheInstallSwitchKeptInSwitchInfo() {
        // With the rating table emptied the child has no grades, so the age row is expected hidden
        // and the install choice goes to the switch table instead.
        RatingInfoDbHelper.getInstance().deleteRatingDb(new RatingInfoTable());
        InstallLimitActivity install = Robolectric.buildActivity(InstallLimitActivity.class).setup().get();
        Device.settle();
        assertEquals(View.GONE, install.findViewById(R.id.age_limit).getVisibility());
        radio(install, R.id.no_limit).performClick();
        Device.settle();
        // The no_limit choice is kept under the "content" key as "off" and uploaded under the same
        // key.
        assertEquals("off", SwitchInfoDbHelper.getInstance().getSwitchInfo(Device.PARENT_ID, CHILD, "content"));
        assertEquals("off", uploadedSwitch().get("content").getAsString());

        // Opened again, the screen shows the switch the server holds.
        install = Robolectric.buildActivity(InstallLimitActivity.class).setup().get();
        Device.settle();
        // A fresh screen reads the stored "off" and checks the no_limit row.
        assertTrue(radio(install, R.id.no_limit).isChecked());

        // Switched over and back again, the first choice is what is kept and uploaded.
        radio(install, R.id.all_limit).performClick();
        Device.settle();
        // After switching to all_limit and back, the stored and uploaded value is expected to be
        // "off" again.
        radio(install, R.id.no_limit).performClick();
        Device.settle();
        assertEquals("off", SwitchInfoDbHelper.getInstance().getSwitchInfo(Device.PARENT_ID, CHILD, "content"));
        assertEquals("off", uploadedSwitch().get("content").getAsString());
    }

    @Test
    public void videoRatingHostOnlyOverTlsElseTheRatingsAreHidden() {
        // Points the video-rating host at the stub server's address; with it, the rating rows are
        // expected to stay hidden.
        System.setProperty("parentcontrol.url.video_rating", mServer.url() + "videorating");
        Activity video = Robolectric.buildActivity(VideoRatingActivity.class).setup().get();
        Device.settle();
        assertEquals(View.GONE, video.findViewById(R.id.video_rating_youth).getVisibility());
    }

    private JsonObject uploadedSwitch() {
        // Reads the server's current copy on every call, so a check made after a settle sees the
        // latest upload.
        return JsonParser.parseString(mServer.getStrategy(CHILD, "switch")).getAsJsonObject();
    }

    private static RadioButton radio(Activity activity, int row) {
        // Each option row holds its own radio_btn, so the lookup is scoped to the row to get the
        // right button.
        return activity.findViewById(row).findViewById(R.id.radio_btn);
    }

    static void push(String message) {
        // A new service instance receives each message directly, as the push kit would deliver it;
        // settling lets its handling finish.
        HmsPushMessageService service = Robolectric.setupService(HmsPushMessageService.class);
        service.onMessageReceived(new RemoteMessage(message, "token"));
        Device.settle();
    }

    static <T extends Activity> T open(Activity from, View tapped, Class<T> screen) {
        // Robolectric records a started activity but does not launch it, so the intent is taken
        // and the screen is built by hand.
        tapped.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Reusing the recorded intent carries its extras into the new screen.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Device.settle();
        return activity;
    }
}
