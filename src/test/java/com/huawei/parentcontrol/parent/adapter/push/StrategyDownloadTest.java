package com.huawei.parentcontrol.parent.adapter.push;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.push.RemoteMessage;
import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.DailyTimeRule;
import com.huawei.parentcontrol.parent.data.database.helper.DailyTimeRuleDbHelper;
import com.huawei.parentcontrol.parent.logic.client.StrategyRequestClient;
import com.huawei.parentcontrol.parent.service.HmsPushMessageService;
import com.huawei.parentcontrol.parent.ui.activity.MainActivity;
import com.huawei.parentcontrol.parent.ui.activity.RuleTimeActivity;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Push 1022 from the child: the app queries the strategy and applies it over its local rows. */
@RunWith(RobolectricTestRunner.class)
public class StrategyDownloadTest {
    private static final String CHILD = "child-1";

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Device.ready();
        mServer.addUser(CHILD, "kid@example.org", "Kid", "child");
        mServer.bind(Device.PARENT_ID, CHILD);
        Device.loggedIn();
        // The parent is on the dashboard with a rule stored earlier.
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.settle();
        // Rows and versions the singletons kept from an earlier test of this run.
        DailyTimeRuleDbHelper.getInstance().deleteAllRuleTime();
        StrategyRequestClient.getInstance().clearStrategyVersionCache(CHILD);
        DailyTimeRuleDbHelper.getInstance().insertRuleTime(new DailyTimeRule("Old", 60, "1,2,3"),
                Device.PARENT_ID, CHILD);
    }

    @After
    public void tearDown() {
        Device.leave(mServer);
    }

    /** The child's device uploads its rules and tells the parent with push 1022. */
    private void childChanged(String rulesJson) {
        mServer.addStrategy(CHILD, "availableDuration", "{\"durations\":" + rulesJson + "}");
        push1022();
        // The query runs on the pool, which may still hold jobs of earlier tests.
        for (int i = 0; i < 30 && StrategyRequestClient.getInstance().getVersionCache(CHILD, "availableDuration").isEmpty(); i++) {
            Device.settle();
        }
    }

    private static void push1022() {
        Robolectric.buildService(HmsPushMessageService.class).create().get().onMessageReceived(
                new RemoteMessage("{\"command\":\"1022\",\"fromUserId\":\"" + CHILD
                        + "\",\"strategyType\":\"availableDuration\"}", "token"));
        Device.settle();
    }

    private List<DailyTimeRule> rules() {
        return DailyTimeRuleDbHelper.getInstance().getRuleTime(Device.PARENT_ID, CHILD);
    }

    @Test
    public void push1022AppliesTheChildsStrategyOverTheLocalRows() {
        childChanged("[{\"ruleName\":\"School\",\"duration\":45,\"days\":\"1,2,3,4,5\"}]");

        List<DailyTimeRule> rules = rules();
        assertEquals(1, rules.size());
        assertEquals(new DailyTimeRule("School", 45, "1,2,3,4,5"), rules.get(0));
        // The rules screen shows them from the local table.
        RuleTimeActivity screen = Robolectric.buildActivity(RuleTimeActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_rule_list);
        for (int i = 0; i < 30 && list.getAdapter().getItemCount() == 0; i++) {
            Device.settle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("School", ((TextView) list.getChildAt(0).findViewById(R.id.tv_rule_name)).getText().toString());
    }

    @Test
    public void anEmptyRuleListClearsTheRowsAndTheSameVersionIsNotAppliedTwice() {
        childChanged("[]");
        assertEquals(0, rules().size());

        // A row added afterwards stays when the push repeats the version already applied.
        DailyTimeRuleDbHelper.getInstance().insertRuleTime(new DailyTimeRule("Local", 30, "6"), Device.PARENT_ID, CHILD);
        push1022();
        assertEquals(1, rules().size());
    }
}
