package com.huawei.parentcontrol.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.database.helper.DailyTimeRuleDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.DeactivationTimeProviderHelper;
import com.huawei.parentcontrol.parent.logic.client.StrategyRequestClient;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** The three rule screens reached from the dashboard's tiles; each change goes up as a strategy with push 1021. */
@RunWith(RobolectricTestRunner.class)
public class StrategyScreensTest {
    private static final String CHILD = "child-1";

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Device.ready();
        mServer.addUser(CHILD, "kid@example.org", "Kid", "child");
        mServer.bind(Device.PARENT_ID, CHILD);
        mServer.addInstalledApps(CHILD, "{\"deviceId\":\"kid-phone\",\"appList\":"
                + "[{\"package\":\"com.example.alpha\",\"packageName\":\"Alpha\"},"
                + "{\"package\":\"com.example.beta\",\"packageName\":\"Beta\"}]}");
        // The state the login leaves (as BindRequestClientTest does).
        Device.loggedIn();
        // Rows and versions the singletons kept from an earlier test of this run.
        DailyTimeRuleDbHelper.getInstance().deleteAllRuleTime();
        DeactivationTimeProviderHelper.getInstance().deleteRuleByUid(Device.app(), Device.PARENT_ID, CHILD);
        StrategyRequestClient.getInstance().clearStrategyVersionCache(CHILD);
    }

    @After
    public void tearDown() {
        Device.leave(mServer);
    }

    /** Pool work (loads, uploads) may queue behind jobs of earlier tests, so wait for its result. */
    private static void settleUntil(BooleanSupplier done) {
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            Device.settle();
        }
    }

    private static int rows(Activity screen, int listId) {
        return ((RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    private String content(String type, String field) {
        String content = mServer.getStrategy(CHILD, type);
        return content == null ? null : JsonParser.parseString(content).getAsJsonObject().get(field).toString();
    }

    /** The strategy the server keeps, and push 1021 that told the child about it. */
    private void assertUploaded(String type, String field, String expected) {
        BooleanSupplier pushed = () -> mServer.getPushes().stream().anyMatch(push ->
                push.contains("\"command\":\"1021\"") && push.contains("\"strategyType\":\"" + type + "\""));
        settleUntil(() -> expected.equals(content(type, field)) && pushed.getAsBoolean());
        assertEquals(expected, content(type, field));
        assertTrue(mServer.getPushes().toString(), pushed.getAsBoolean());
    }

    /**
     * Opens the dashboard, taps the tile and returns the screen it started, once the view enabled
     * after the screen's first load is (0: none), so no load of it is still under way.
     */
    private <T extends Activity> ActivityController<T> openTile(int tileId, Class<T> screen, int loadedId) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle();
        main.findViewById(tileId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        settleUntil(() -> loadedId == 0 || controller.get().findViewById(loadedId).isEnabled());
        return controller;
    }

    /** The detail screen the list started, while the list waits in the background. */
    private Activity detail(ActivityController<?> list, Class<? extends Activity> screen) {
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        list.pause().stop();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the view (and the dialog's positive button, if one shows), then returns to the list. */
    private static void tapAndReturn(Activity detail, int viewId, boolean confirm, ActivityController<?> list) {
        detail.findViewById(viewId).performClick();
        if (confirm) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Device.settle();
        assertTrue(detail.isFinishing());
        list.restart().resume();
        Device.settle();
    }

    @Test
    public void dailyRuleAddedThenDeletedIsUploadedEachTime() {
        ActivityController<RuleTimeActivity> list = openTile(R.id.screen_time, RuleTimeActivity.class, R.id.tv_rule_add);
        list.get().findViewById(R.id.tv_rule_add).performClick();
        tapAndReturn(detail(list, RuleTimeDetailActivity.class), R.id.base_add, false, list);

        assertUploaded("availableDuration", "durations", "[{\"duration\":120,\"ruleName\":\""
                + list.get().getString(R.string.work_day) + "\",\"days\":\"1,2,3,4,5\"}]");
        settleUntil(() -> rows(list.get(), R.id.rv_rule_list) == 1);
        RecyclerView rules = list.get().findViewById(R.id.rv_rule_list);
        assertEquals(1, rules.getAdapter().getItemCount());

        // Open the listed rule and delete it.
        rules.measure(0, 0);
        rules.layout(0, 0, 1000, 1000);
        rules.getChildAt(0).performClick();
        tapAndReturn(detail(list, RuleTimeDetailActivity.class), R.id.btn_delete, true, list);

        assertUploaded("availableDuration", "durations", "[]");
    }

    @Test
    public void downtimeAddedAndSwitchTurnedAreUploadedAsSleepTimes() {
        ActivityController<DeactivationTimeActivity> list = openTile(R.id.away_time, DeactivationTimeActivity.class, R.id.tv_add);
        list.get().findViewById(R.id.tv_add).performClick();
        Activity detail = detail(list, DeactivationTimeDetailActivity.class);
        setTime(detail, R.id.row_begin_time, 21, 30);
        setTime(detail, R.id.row_end_time, 6, 45); // before the start: the next day's
        tapAndReturn(detail, R.id.base_add, false, list);

        assertUploaded("sleepTimes", "timeList",
                "[{\"start\":1290,\"end\":1845,\"days\":\"1,2,3,4,5\",\"satStatus\":0,\"limitStatus\":1}]");
        // The screen's load after the return is done (it may apply the server's copy).
        settleUntil(() -> rows(list.get(), R.id.rv_list) == 1);

        // The grey-screen switch of the downtime goes up at once.
        ((CompoundButton) list.get().findViewById(R.id.switch_gray)).setChecked(true);
        assertUploaded("sleepTimes", "timeList",
                "[{\"start\":1290,\"end\":1845,\"days\":\"1,2,3,4,5\",\"satStatus\":1,\"limitStatus\":1}]");
    }

    /** Taps a time row and sets the time on the picker its dialog shows, as a user does. */
    private static void setTime(Activity detail, int rowId, int hour, int minute) {
        detail.findViewById(rowId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = (TimePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the app list from the dashboard once the child's apps are shown. */
    private ActivityController<AppListActivity> appList() {
        ActivityController<AppListActivity> list = openTile(R.id.app_limits, AppListActivity.class, 0);
        settleUntil(() -> rows(list.get(), R.id.app_recycler_view) == 2);
        assertEquals(2, rows(list.get(), R.id.app_recycler_view));
        return list;
    }

    /** Runs the limit dialog the screen started, confirms it, and hands its result back. */
    private void limitDialog(Activity caller, int switchId) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(TimeLimitDialogActivity.class, intent).setup().get();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        ((CompoundButton) shown.findViewById(switchId)).setChecked(true);
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        shadowOf(caller).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Device.settle();
    }

    @Test
    public void appForbiddenInTheLimitDialogIsUploadedAsAppLimit() {
        ActivityController<AppListActivity> list = appList();
        RecyclerView apps = list.get().findViewById(R.id.app_recycler_view);
        apps.measure(0, 0);
        apps.layout(0, 0, 1000, 1000);
        apps.getChildAt(0).performClick();
        limitDialog(list.get(), R.id.switch_forbid_switch_dialog);

        assertUploaded("appLimit", "appTimeList",
                "[{\"backgroundLimitTime\":0,\"limitTime\":0,\"packageName\":\"com.example.alpha\",\"type\":1}]");
    }

    @Test
    public void appsSetTogetherAreUploadedAsOneGroup() {
        ActivityController<AppListActivity> list = appList();
        list.get().findViewById(R.id.batch_setting_button).performClick();
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        Activity batch = Robolectric.buildActivity(AppBatchSettingsActivity.class, intent).setup().get();
        settleUntil(() -> rows(batch, R.id.app_recycler_view) == 2);
        ((CompoundButton) batch.findViewById(R.id.checkbox_all)).setChecked(true);
        batch.findViewById(R.id.next_button).performClick();
        limitDialog(batch, R.id.switch_time_limit_dialog);
        assertTrue(batch.isFinishing());
        shadowOf(list.get()).receiveResult(intent, shadowOf(batch).getResultCode(), shadowOf(batch).getResultIntent());
        settleUntil(() -> mServer.getStrategy(CHILD, "appLimit") != null);
        String groups = content("appLimit", "groupList");
        assertTrue(groups, groups.contains("\"appList\":[\"com.example.alpha\",\"com.example.beta\"]")
                && groups.contains("\"groupType\":1") && groups.contains("\"limitTime\":30"));
    }
}
