/*
 * Checks that per-app usage from the StubServer shows on the dashboard card and on
 * AppUsageActivity, ranked by time and named from the child's installed-app list. It reuses
 * UsageStatActivityTest's sign-in, settling, push and open helpers, and registers an icon for each
 * of the three packages. appUsage and minutes build the statistics JSON that the server returns.
 * The test then uploads the app list and sends push 1013 before reading rows.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.utils.TimeUtils;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Per-app usage: the dashboard's app-usage card and the ranking screen, named from the installed-app list. */
@RunWith(RobolectricTestRunner.class)
public class AppUsageActivityTest {
    private static final String CHILD = UsageStatActivityTest.CHILD;

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = UsageStatActivityTest.signedInWithChild();
        for (String pkg : new String[] {"com.game", "com.video", "com.book"}) {
            mServer.registerAppIcon(pkg, mServer.imageUrl());
        }
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        UsageStatActivityTest.closeDatabase();
    }

    /** The child's week of app usage, minutes per day, oldest first. */
    private static String appUsage(String apps) {
        // cycleTime is today's midnight, and the asserts treat the last value of each series as
        // today.
        return "{\"deviceId\":\"kid-phone\",\"granularity\":7,\"cycleTime\":" + TimeUtils.getTodayZeroTime()
                + ",\"extendInfo\":{},\"content\":{\"appUsage\":{" + apps + "}}}";
    }

    private static String minutes(String pkg, long... perDay) {
        StringBuilder series = new StringBuilder();
        for (long minute : perDay) {
            // Minutes become milliseconds, so 30 gives 1800000; the first value gets no leading
            // comma.
            series.append(series.length() == 0 ? "" : ",").append(minute * 60000L);
        }
        return "\"" + pkg + "\":[" + series + "]";
    }

    @Test
    public void cardAndScreenRankTheChildsAppsByName() {
        // The last values rank Video 50, Book 20, Game 10; the week sums to Book 80, Video 55,
        // Game 40, which the second tab shows as 1 hour 20 minutes, 55 minutes and 40 minutes.
        mServer.addStatistics(CHILD, appUsage(minutes("com.game", 0, 0, 0, 0, 0, 30, 10) + ","
                + minutes("com.video", 0, 0, 0, 0, 0, 5, 50) + "," + minutes("com.book", 60, 0, 0, 0, 0, 0, 20)));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UsageStatActivityTest.settle();
        // No installed-app list yet: the child is asked for it.
        assertTrue(mServer.getPushes().toString().contains("\"command\":\"1015\""));

        // The child uploads its list and answers with push 1013.
        mServer.addInstalledApps(CHILD, "{\"deviceId\":\"kid-phone\",\"appList\":[{\"package\":\"com.game\","
                + "\"packageName\":\"Game\"},{\"package\":\"com.video\",\"packageName\":\"Video\"},"
                + "{\"package\":\"com.book\",\"packageName\":\"Book\"}]}");
        UsageStatActivityTest.push("1013");
        View card = main.findViewById(R.id.app_stat_recycle);
        // The rows carry the names from the uploaded list, so the card has to redraw after push
        // 1013.
        assertEquals("[Video 50 minutes, Book 20 minutes, Game 10 minutes]", rows(card).toString());

        Activity screen = UsageStatActivityTest.open(card, AppUsageActivity.class);
        List<View> tabs = new ArrayList<>();
        // Tabs are taken in the fragment manager's order: the first holds the day ranking, the
        // second the week.
        for (Fragment tab : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            tabs.add(tab.getView());
        }
        assertEquals("[Video 50 minutes, Book 20 minutes, Game 10 minutes]", rows(tabs.get(0)).toString());
        assertEquals("[Book 1 hour 20 minutes, Video 55 minutes, Game 40 minutes]", rows(tabs.get(1)).toString());

        // A row of the ranking opens that app's days.
        Activity app = UsageStatActivityTest.open(tabs.get(1).findViewById(R.id.app_name), AppUsageDetailActivity.class);
        assertEquals("20 minutes", ((TextView) app.findViewById(R.id.day_time_text)).getText().toString());
        assertEquals("1 hour 20 minutes", ((TextView) app.findViewById(R.id.week_time_text)).getText().toString());
    }

    /** The rows a ranking shows, in order: name and time. */
    private static List<String> rows(View view) {
        List<String> rows = new ArrayList<>();
        // Walks the tree depth-first: an app_name view yields its text plus its parent's app_time,
        // so rows come out in layout order, and other groups are searched child by child.
        if (view.getId() == R.id.app_name) {
            rows.add(((TextView) view).getText() + " "
                    + ((TextView) ((View) view.getParent()).findViewById(R.id.app_time)).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows.addAll(rows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return rows;
    }
}
