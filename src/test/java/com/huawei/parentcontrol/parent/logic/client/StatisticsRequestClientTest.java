/*
 * Checks that usage stored on an earlier day moves to today when the day changes. storedDaysAgo
 * writes a day series and a week series of phone usage, plus a week series of app usage, all dated
 * daysAgo days back. The tests trigger the roll-over either with ACTION_DATE_CHANGED or by loading
 * the bound children and opening MainActivity. They then read the series back through helpers that
 * also assert the row is now dated today's midnight. Sign-in with a child and closing the database
 * are shared with UsageStatActivityTest.
 */
package com.huawei.parentcontrol.parent.logic.client;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.data.AppUsageTable;
import com.huawei.parentcontrol.parent.data.PhoneUsageTable;
import com.huawei.parentcontrol.parent.data.database.helper.AppUsageDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.PhoneUsageDbHelper;
import com.huawei.parentcontrol.parent.datastructure.StatisticsInfo;
import com.huawei.parentcontrol.parent.helper.UsageStatHelper;
import com.huawei.parentcontrol.parent.ui.activity.MainActivity;
import com.huawei.parentcontrol.parent.ui.activity.UsageStatActivityTest;
import com.huawei.parentcontrol.parent.utils.TimeUtils;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/** Daily roll-over: the stored usage moves to the new day on DATE_CHANGED and on the REFRESH broadcast. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsRequestClientTest {
    private static final String CHILD = UsageStatActivityTest.CHILD;

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = UsageStatActivityTest.signedInWithChild();
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        UsageStatActivityTest.closeDatabase();
    }

    /** Stores, as the app did on that day, the usage the child uploaded daysAgo days ago. */
    private static void storedDaysAgo(int daysAgo) {
        Calendar day = Calendar.getInstance();
        // Starting from today's zero time keeps the cycle time on a midnight, so after the
        // roll-over it can equal getTodayZeroTime exactly.
        day.setTimeInMillis(TimeUtils.getTodayZeroTime());
        // Calendar.add on DAY_OF_MONTH steps back across month and year ends by calendar days.
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        String head = "{\"deviceId\":\"kid-phone\",\"cycleTime\":" + day.getTimeInMillis() + ",\"extendInfo\":{},";
        // Granularity 1 carries the day series and granularity 7 the week series of seven values.
        // Both share the same head, and so the same cycle time.
        for (String json : new String[] {
                head + "\"granularity\":1,\"content\":{\"phoneUsage\":{\"deviceTotalUsage\":[5,6,7]}}}",
                head + "\"granularity\":7,\"content\":{\"phoneUsage\":{\"deviceTotalUsage\":[1,2,3,4,5,6,7]}}}"}) {
            StatisticsInfo info = UsageStatHelper.getStaticsInfo(json);
            info.setStudentId(CHILD);
            PhoneUsageDbHelper.getInstance().saveUsageStatInfo(info);
        }
        // App usage goes through its own helper and table, so the roll-over must reach both the
        // phone and the app tables.
        StatisticsInfo apps = UsageStatHelper.getStaticsInfo(head
                + "\"granularity\":7,\"content\":{\"appUsage\":{\"com.game\":[1,2,3,4,5,6,7]}}}");
        apps.setStudentId(CHILD);
        AppUsageDbHelper.getInstance().saveUsageStatInfo(apps);
    }

    private static String phoneSeries(int granularity) {
        List<PhoneUsageTable> rows = PhoneUsageDbHelper.getInstance()
                .queryByIdGranType(CHILD, granularity, "deviceTotalUsage");
        // Only the first row is read, and its cycle time must have moved to today's midnight.
        assertEquals(TimeUtils.getTodayZeroTime(), rows.get(0).getCycleTime());
        return rows.get(0).getTimeString();
    }

    private static String appSeries() {
        List<AppUsageTable> rows = AppUsageDbHelper.getInstance().queryByStudentId(CHILD);
        assertEquals(TimeUtils.getTodayZeroTime(), rows.get(0).getCycleTime());
        return rows.get(0).getTimeString();
    }

    @Test
    public void dateChangeRollsTheStoredUsageToTheNewDay() {
        storedDaysAgo(1);

        Device.app().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        UsageStatActivityTest.settle();

        // One day later the stored day series [5,6,7] is gone and today starts with 24 zeros.
        assertEquals("[0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0]", phoneSeries(1));
        // The week shifts left by one: [1,2,3,4,5,6,7] drops 1 and gains a 0 for today, giving
        // [2,3,4,5,6,7,0].
        assertEquals("[2,3,4,5,6,7,0]", phoneSeries(7));
        assertEquals("[2,3,4,5,6,7,0]", appSeries());
    }

    @Test
    public void staleUsageFoundByTheDashboardIsRolledOverByTheRefreshBroadcast() {
        storedDaysAgo(3);
        // The login has loaded the bound children (HwAccountLoginPresenter): the dashboard shows the
        // stored usage at once, not only when the server's answer comes after it has resumed.
        AccountLoginClient.getInstance().startLoadBindInfo();
        // Lets the load of the bound children finish before the dashboard is built.
        UsageStatActivityTest.settle();

        // setup takes the dashboard to resumed. The refresh broadcast that follows does the
        // roll-over, and settle lets it finish.
        Robolectric.buildActivity(MainActivity.class).setup();
        UsageStatActivityTest.settle();

        // Three days on: the week keeps its last four days, the day starts empty.
        assertEquals("[4,5,6,7,0,0,0]", phoneSeries(7));
        assertEquals("[0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0]", phoneSeries(1));
    }
}
