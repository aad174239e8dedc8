/*
 * Tests the dashboard's usage card and the day/week usage screen against statistics the stub
 * server holds for the child. setUp resets client and database-helper singletons by reflection and
 * binds the child, so each test starts as a new process would. Tests add statistics records, build
 * the dashboard, and call settle until the app's thread pool is idle; a 1012 push makes the app
 * fetch again. open and started build the screen a tap starts, and fragment and text read the
 * figures shown. tearDown stops the server and drops the database helper.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hms.push.RemoteMessage;
import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.database.DbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.AppListDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.AppUsageDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.PhoneUsageDbHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.logic.client.StatisticsRequestClient;
import com.huawei.parentcontrol.parent.service.HmsPushMessageService;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.ui.fragment.UsageStatDayFragment;
import com.huawei.parentcontrol.parent.ui.fragment.UsageStatWeekFragment;
import com.huawei.parentcontrol.parent.utils.TimeUtils;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

/** Daily device usage: the dashboard's usage card and the day/week screen, from the child's uploads. */
@RunWith(RobolectricTestRunner.class)
public class UsageStatActivityTest {
    public static final String CHILD = "child-13";

    /**
     * Milliseconds in one minute, used to turn the minute arguments of hours and days into the
     * millisecond series the uploads carry.
     */
    private static final long MIN = 60000L;

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = signedInWithChild();
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        closeDatabase();
    }

    /** The phone as the login leaves it: a parent signed in, one bound child on the server. */
    public static StubServer signedInWithChild() throws Exception {
        StubServer server = Device.ready();
        // Runs before the server is set up, so the helpers created again in newProcess start with
        // no rows for this child.
        newProcess();
        server.addUser(CHILD, "kid@example.org", "Kid", "child");
        server.setAppVersion(CHILD, "13.1.0.200");
        server.addDevice(CHILD, "kid-phone", "Kid's phone");
        server.bind(Device.PARENT_ID, CHILD);
        Device.loggedIn();
        return server;
    }

    /**
     * Drops the singletons an earlier test's Application left behind (clients with receivers on it,
     * helpers with caches) and this child's rows, as a new process would start without them.
     */
    private static void newProcess() throws ReflectiveOperationException {
        // Each field name must match the class's declared static field; a wrong name throws
        // NoSuchFieldException and fails setUp.
        reset(AccountLoginClient.class, "sInstance");
        reset(StatisticsRequestClient.class, "sSingleton");
        reset(PhoneUsageDbHelper.class, "singleton");
        reset(AppUsageDbHelper.class, "SINGLETON");
        reset(AppListDbHelper.class, "singleton");
        // getInstance after the reset builds new helpers, whose deletes remove this child's rows
        // left in the shared database by earlier tests.
        PhoneUsageDbHelper.getInstance().deleteByStudentId(CHILD);
        AppUsageDbHelper.getInstance().deleteByStudentId(CHILD);
        AppListDbHelper.getInstance().deleteByStudentId(CHILD);
    }

    /** After a test: the next Application opens a new database, as a new process would. */
    public static void closeDatabase() throws ReflectiveOperationException {
        // Only sets the field to null; the next getInstance then builds a new helper.
        reset(DbHelper.class, "sDbHelper");
    }

    /** Device.settle() until the app's worker threads have answered and their results are shown. */
    public static void settle() {
        ThreadPoolExecutor pool;
        try {
            // The app's executor is private, so reflection is the way to see whether tasks are
            // still running or queued.
            Field field = MyThreadPool.class.getDeclaredField("mExecutor");
            field.setAccessible(true);
            pool = (ThreadPoolExecutor) field.get(MyThreadPool.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Settles again while the pool has an active or queued task, for at most 20 rounds, and
        // then returns without failing. rounds only increases when the pool is busy, because ||
        // stops before ++rounds when the pool is idle.
        int rounds = 0;
        do {
            Device.settle();
        } while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && ++rounds < 20);
    }

    private static void reset(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // set(null, …) only works on static fields; an instance field would make it throw.
        field.set(null, null);
    }

    /** A statistics record as the child uploads it: one series per data type. */
    static String phoneUsage(int granularity, long[] usage, long[] unlocks) {
        // The tests pass granularity 1 with an hours series and 7 with a days series. The same
        // usage array fills both deviceTotalUsage and usageTime, and cycleTime is today at
        // midnight.
        return "{\"deviceId\":\"kid-phone\",\"granularity\":" + granularity + ",\"cycleTime\":"
                + TimeUtils.getTodayZeroTime() + ",\"content\":{\"phoneUsage\":{\"deviceTotalUsage\":"
                + Arrays.toString(usage) + ",\"usageTime\":" + Arrays.toString(usage)
                + ",\"unlockTimes\":" + Arrays.toString(unlocks) + "}}}";
    }

    static long[] hours(long... minutes) {
        // Minute values fill the first slots in milliseconds and the rest stay 0. hours(20, 40)
        // gives 1,200,000 and 2,400,000 followed by 23 zeros; more than 25 values throws.
        long[] series = new long[25];
        for (int i = 0; i < minutes.length; i++) {
            series[i] = minutes[i] * MIN;
        }
        return series;
    }

    static long[] days(long... minutes) {
        long[] series = new long[7];
        // Always reads seven values, so fewer than seven arguments throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 7; i++) {
            series[i] = minutes[i] * MIN;
        }
        return series;
    }

    @Test
    public void dashboardAndScreenShowTheChildsUploadedUsage() {
        mServer.addStatistics(CHILD, phoneUsage(1, hours(20, 40), new long[] {1, 2}));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Opening the dashboard makes the app send push 1011.
        assertTrue(mServer.getPushes().toString().contains("\"command\":\"1011\""));
        TextView card = main.findViewById(R.id.use_time_text);
        // 20 + 40 = 60 minutes show as "1 h".
        assertEquals("1 h", card.getText().toString());

        // The child uploads newer figures and tells the parent with push 1012.
        mServer.addStatistics(CHILD, phoneUsage(1, hours(20, 40, 15), new long[] {1, 2, 0, 3}));
        mServer.addStatistics(CHILD, phoneUsage(7, days(60, 30, 0, 90, 120, 45, 75), new long[] {3, 4, 5, 6, 7, 8, 9}));
        push("1012");
        // After the 1012 push the day is 20 + 40 + 15 = 75 minutes, which shows as "1 h 15 min".
        assertEquals("1 h 15 min", card.getText().toString());

        Activity screen = open(card, UsageStatActivity.class);
        View day = fragment(screen, UsageStatDayFragment.class);
        assertEquals("1 h 15 min", text(day, R.id.used_time_text));
        assertEquals("30 minutes more than yesterday", text(day, R.id.used_delta_text));
        // The unlocks of the newer day record add up to 1 + 2 + 0 + 3 = 6.
        assertEquals("6 times", text(day, R.id.unlock_times_text));
        View week = fragment(screen, UsageStatWeekFragment.class);
        // 60 + 30 + 0 + 90 + 120 + 45 + 75 = 420 minutes is 7 h, and the unlocks 3 + 4 + … + 9 add
        // up to 42.
        assertEquals("7 h", text(week, R.id.used_time_text));
        assertEquals("42 times", text(week, R.id.unlock_times_text));
        // The averages spread the week over seven days, the unused day as well.
        assertEquals("Daily average: 1 hour", text(week, R.id.used_average_time_text));
        assertEquals("Daily average: 6 times", text(week, R.id.average_time_text));
    }

    @Test
    public void emptyStatisticsShowTheEmptyState() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        TextView card = main.findViewById(R.id.use_time_text);
        // With no statistics on the server, the card and the day page show their empty texts.
        assertEquals("No data", card.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_app_stat).getVisibility());
        Activity screen = open(card, UsageStatActivity.class);
        assertEquals("Not used", text(fragment(screen, UsageStatDayFragment.class), R.id.used_time_text));
    }

    @Test
    public void serverErrorKeepsTheStoredFigures() {
        mServer.addStatistics(CHILD, phoneUsage(1, hours(20, 40), new long[] {1}));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        mServer.addStatistics(CHILD, phoneUsage(1, hours(20, 40, 15), new long[] {1}));
        // The refetch answers 500, so the card keeps the 1 h from the first fetch instead of 1 h
        // 15 min.
        mServer.setResultCode("queryStatisticsInfo.do", 500);
        push("1012");

        assertEquals("1 h", ((TextView) main.findViewById(R.id.use_time_text)).getText().toString());
    }

    static void push(String command) {
        // setupService creates the service the same way a real start would before the message is
        // delivered.
        HmsPushMessageService service = Robolectric.setupService(HmsPushMessageService.class);
        service.onMessageReceived(new RemoteMessage("{\"command\":\"" + command + "\",\"fromUserId\":\""
                + CHILD + "\",\"timeStamp\":" + System.currentTimeMillis() + "}", "token"));
        settle();
    }

    /** Taps the card or row holding the view and opens the screen it starts. */
    static <T extends Activity> T open(View inCard, Class<T> screen) {
        View view = inCard;
        // Climbs from the view to the first ancestor with a click listener; some ancestor must
        // have one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return started(screen);
    }

    /** The screen last asked for, opened (the permission check the screens also start is skipped). */
    static <T extends Activity> T started(Class<T> screen) {
        Intent intent;
        // Skips started intents for other screens; if none matches, getNextStartedActivity gives
        // null and the loop fails on it.
        do {
            intent = shadowOf(Device.app()).getNextStartedActivity();
        } while (!screen.getName().equals(intent.getComponent().getClassName()));
        // Shown and laid out before it resumes and asks for its data, as the pages that take the
        // data must exist by then.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create().start()
                .postCreate(null).visible();
        // Running the main looper's posted work lays out the pages before resume asks for their
        // data.
        shadowOf(Looper.getMainLooper()).idle();
        T activity = controller.resume().get();
        // Lets the data the screen asks for on resume arrive and be shown.
        settle();
        return activity;
    }

    static View fragment(Activity activity, Class<?> type) {
        // Returns the view of the first fragment of that type, or fails the test if the screen has
        // none.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static String text(View root, int id) {
        // Callers must pass the id of a TextView inside root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
