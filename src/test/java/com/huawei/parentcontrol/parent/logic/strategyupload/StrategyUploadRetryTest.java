/*
 * Follows a time-rule upload that fails while the StubServer is stopped. The failure is counted as
 * a wait-upload count in strategy_result, and opening MainActivity after the server restarts sends
 * the rule again and brings the count back to 0. A second test drives StrategyGenerator and
 * StrategyUploader directly, checking that an upload answered with 500 stops after three tries and
 * that the same PDU succeeds once the endpoint answers 0. setUp binds the child, logs in while the
 * server is still up, marks the child as last selected, and clears rules and counts left by
 * earlier tests.
 */
package com.huawei.parentcontrol.parent.logic.strategyupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.DailyTimeRule;
import com.huawei.parentcontrol.parent.data.database.helper.DailyTimeRuleDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.StrategyStateHelper;
import com.huawei.parentcontrol.parent.datastructure.pdu.StrategyPdu;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.ui.activity.MainActivity;
import com.huawei.parentcontrol.parent.ui.activity.RuleTimeActivity;
import com.huawei.parentcontrol.parent.ui.activity.RuleTimeDetailActivity;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** An upload that fails is counted in strategy_result and sent again when the dashboard selects the child. */
@RunWith(RobolectricTestRunner.class)
public class StrategyUploadRetryTest {
    private static final String CHILD = "child-1";

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Device.ready();
        mServer.addUser(CHILD, "kid@example.org", "Kid", "child");
        mServer.bind(Device.PARENT_ID, CHILD);
        // The login's registration is answered before the server stops: a failed one signs the parent out.
        Device.logIn();
        assertTrue(AccountLoginClient.getInstance().isLogin());
        // Saved as the last selected account so that MainActivity selects child-1, the child whose
        // upload is retried.
        SharedPreferencesUtils.setStringValue(Device.app(), "my_last_selected_account", CHILD);
        // Rows the singletons kept from an earlier test of this run.
        DailyTimeRuleDbHelper.getInstance().deleteAllRuleTime();
        // Every stored state of this parent/child pair has its wait count reset, so waiting starts
        // from 0 and not from a count left by another test.
        StrategyStateHelper.getInstance().queryAll(Device.PARENT_ID, CHILD)
                .forEach(state -> StrategyStateHelper.getInstance().resetWaitUploadCount(state));
    }

    @After
    public void tearDown() {
        Device.leave(mServer);
    }

    /** The count of uploads still to send, once it reaches the expected one (the pool may lag). */
    private int waiting(int expected) {
        // -1 also comes from orElse when no availableDuration state row exists yet.
        int count = -1;
        // At most 30 rounds of settle. The loop stops as soon as the count equals expected, and
        // otherwise returns the last count read so the caller's assertEquals shows it.
        for (int i = 0; i < 30 && count != expected; i++) {
            Device.settle();
            count = StrategyStateHelper.getInstance().query(Device.PARENT_ID, CHILD, "availableDuration")
                    .map(state -> state.getWaitUploadCount()).orElse(-1);
        }
        return count;
    }

    @Test
    public void uploadFailedWhileTheServerWasDownIsRetriedByTheDashboard() throws Exception {
        ActivityController<RuleTimeActivity> list = Robolectric.buildActivity(RuleTimeActivity.class).setup();
        // The list is paused and stopped as when the detail screen covers it, and it is restarted
        // after the rule is added.
        list.pause().stop();
        // With the server stopped, the upload triggered by the add button below fails.
        mServer.stop();
        // The rule's name School, 45 and days 1,2,3,4,5 reappear in the JSON the server finally
        // stores.
        Intent add = new Intent().putExtra("mRule", new DailyTimeRule("School", 45, "1,2,3,4,5"));
        Robolectric.buildActivity(RuleTimeDetailActivity.class, add).setup().get().findViewById(R.id.base_add).performClick();
        list.restart().resume();
        // One failed upload leaves a wait count of 1 for availableDuration.
        assertEquals(1, waiting(1));

        // The server is back (on a new port); the dashboard selects the child and retries.
        mServer.start();
        // The restarted server listens at a new URL, so the property must be set again before
        // MainActivity retries.
        System.setProperty("parentcontrol.url.location_share_host", mServer.url());
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(0, waiting(0));
        // The exact JSON checks the rule fields together with the child, device and parent ids the
        // uploaded strategy carries.
        assertEquals("{\"durations\":[{\"duration\":45,\"ruleName\":\"School\",\"days\":\"1,2,3,4,5\"}],"
                + "\"childUserId\":\"child-1\",\"deviceId\":\"device-parent-1\",\"parentUserId\":\"parent-1\"}",
                mServer.getStrategy(CHILD, "availableDuration"));
    }

    @Test
    public void uploaderGivesUpAfterThreeTries() {
        // Every call to generateStrategyService.do now answers 500, so each try fails.
        mServer.setResultCode("generateStrategyService.do", 500);
        // The PDU is built directly, without any screen, so only the uploader's retry behaviour is
        // under test.
        StrategyPdu pdu = new StrategyGenerator(Device.PARENT_ID, CHILD, "parent-device").generate("availableDuration").get();

        StrategyUploader.Result result = new StrategyUploader().upload(pdu).get();

        assertFalse(result.isSuccessful());
        // Three tries were made in total, and the server stored nothing.
        assertEquals(3, result.getRetryCount());
        assertNull(mServer.getStrategy(CHILD, "availableDuration"));
        // With the result code back at 0 the same PDU succeeds, so the failure came from the
        // answer and not from the PDU.
        mServer.setResultCode("generateStrategyService.do", 0);
        assertTrue(new StrategyUploader().upload(pdu).get().isSuccessful());
    }
}
