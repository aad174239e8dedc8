/*
 * Drives the time agreement against a stub server: dashboard tile, welcome page, a three-step
 * guide (daily time, downtime, app limits), the agreement page, the wait screen, and the child's
 * answer delivered as a push message. Robolectric only records started intents, so helpers build
 * each next screen by hand from the intent the previous screen started, then settle. setUp binds
 * the child and empties the app's cache of bound children; tearDown closes and clears the shared
 * database helper. Server checks read the stored strategies and the pushes sent, and commands()
 * pulls each push's command.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.DailyTimeRule;
import com.huawei.parentcontrol.parent.data.database.DbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.DailyTimeRuleDbHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.service.HmsPushMessageService;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The time agreement with the child, from the dashboard's agreement tile to the child's answer. */
@RunWith(RobolectricTestRunner.class)
public class TimeAgreementFlowTest {
    /**
     * The one child every server call and push message in these tests refers to.
     */
    private static final String CHILD = "child-1";

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Device.ready();
        mServer.addUser(CHILD, "kid@example.org", "Kid", "child");
        mServer.setAppVersion(CHILD, "13.1.0.130");
        mServer.bind(Device.PARENT_ID, CHILD);
        // A single installed app, which becomes the first row that limitFirstApp taps.
        mServer.addInstalledApps(CHILD, "{\"deviceId\":\"kid-phone\",\"appList\":"
                + "[{\"package\":\"com.example.game\",\"packageName\":\"Game\"}]}");
        // The state the login leaves (as BindRequestClientTest does).
        Device.loggedIn();
        // A fresh start of the app: no bound children cached yet.
        AccountLoginClient.getInstance().setBindAccountCache(new ArrayList<>());
    }

    @After
    public void tearDown() throws Exception {
        Device.leave(mServer);
        // The database helper is a process-wide singleton; drop it so the next test's app opens its own database.
        Field helper = DbHelper.class.getDeclaredField("sDbHelper");
        // The helper is closed before the field is set to null, so no open database is left
        // behind; the null field makes the next getInstance create a new helper.
        helper.setAccessible(true);
        ((DbHelper) helper.get(null)).close();
        helper.set(null, null);
    }

    /** The child's device uploads its default rules on its first start. */
    private void childHasDefaultRules() {
        // Two rules of 120 minutes each; the first test checks that they reach both the server and
        // the 1025 push.
        mServer.addStrategy(CHILD, "availableDuration", "{\"durations\":["
                + "{\"ruleName\":\"workday\",\"days\":\"1,2,3,4,5\",\"duration\":120},"
                + "{\"ruleName\":\"weekend\",\"days\":\"6,7\",\"duration\":120}]}");
        // The sleep list is empty, yet the guide's downtime step still shows one default row.
        mServer.addStrategy(CHILD, "sleepTimes", "{\"timeList\":[]}");
    }

    private static MainActivity dashboard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the dashboard's loads finish before callers read its views.
        Device.settle();
        return main;
    }

    private static ActivityController<? extends Activity> start(Intent intent) {
        Class<? extends Activity> screen;
        try {
            // buildActivity needs a class, so it is looked up from the intent's explicit
            // component. A missing class fails the test with an AssertionError; an intent with no
            // component would fail on getComponent.
            screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        // Lets each screen's loads finish before the caller reads it.
        Device.settle();
        return controller;
    }

    /** The dashboard's tile, the welcome page's next button: the guide on its first step. */
    private static ActivityController<? extends Activity> openGuide() {
        // The guide is only reached through two screens: the tile starts the welcome page, and the
        // welcome page's next button starts the guide and finishes itself.
        MainActivity main = dashboard();
        View tile = main.findViewById(R.id.main_contract_strategy);
        // The tile is visible while no agreement is in force; the first test checks it is GONE
        // once the child agrees.
        assertEquals(View.VISIBLE, tile.getVisibility());
        tile.performClick();
        Activity welcome = start(shadowOf(main).getNextStartedActivity()).get();
        welcome.findViewById(R.id.step_right).performClick();
        assertTrue(welcome.isFinishing());
        return start(shadowOf(welcome).getNextStartedActivity());
    }

    private static void click(Activity activity, int id) {
        // Every click is followed by settle, so the work it starts has finished before the next
        // assertion.
        activity.findViewById(id).performClick();
        Device.settle();
    }

    private static int rows(Activity activity, int listId) {
        // The adapter's count does not need laid-out child views, unlike getChildAt.
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    private static String title(Activity guide) {
        return ((TextView) guide.findViewById(R.id.tv_title_step)).getText().toString();
    }

    /** On the child's app list: the first app gets a time limit in the dialog. */
    private static void limitFirstApp(Intent appList) {
        ActivityController<? extends Activity> list = start(appList);
        RecyclerView apps = list.get().findViewById(R.id.app_recycler_view);
        // Without measure and layout the RecyclerView creates no child views, and getChildAt(0)
        // would be null; 1000 by 1000 is large enough to hold the first row.
        apps.measure(0, 0);
        apps.layout(0, 0, 1000, 1000);
        apps.getChildAt(0).performClick();
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        // The tapped row starts the dialog screen, which shows the time-limit AlertDialog that is
        // read just below.
        Activity dialog = Robolectric.buildActivity(TimeLimitDialogActivity.class, intent).setup().get();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        ((CompoundButton) shown.findViewById(R.id.switch_time_limit_dialog)).setChecked(true);
        // Confirms the dialog with the limit switch turned on.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Robolectric does not deliver results between activities, so the dialog's result code and
        // intent are handed to the list by hand.
        shadowOf(list.get()).receiveResult(intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        // The list is closed after its result arrives, so the caller's guide is the screen in
        // front again.
        list.pause().stop().destroy();
        Device.settle();
    }

    private static Intent tapFirstRow(Activity guide) {
        // Needs the same measure and layout as limitFirstApp before a row exists to tap.
        RecyclerView rows = guide.findViewById(R.id.app_recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(0).performClick();
        return shadowOf(guide).getNextStartedActivity();
    }

    private List<String> commands() {
        // Pushes are read in the stub server's order, so an index in this list matches the same
        // index in getPushes, as the first test relies on.
        List<String> commands = new ArrayList<>();
        for (String push : mServer.getPushes()) {
            commands.add(JsonParser.parseString(push).getAsJsonObject().getAsJsonObject("message")
                    .get("command").getAsString());
        }
        return commands;
    }

    private static List<Notification> notifications() {
        // The shadow manager keeps every notification the app posted, so the tests can count them.
        NotificationManager manager = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static void childSends(String command) {
        // Feeds the push service a message as if the child had sent it; fromNickName "Kid" is the
        // name the notification text is checked for.
        Robolectric.buildService(HmsPushMessageService.class).create().get().onMessageReceived(new RemoteMessage(
                "{\"command\":\"" + command + "\",\"fromUserId\":\"" + CHILD + "\",\"fromNickName\":\"Kid\"}", "token"));
        Device.settle();
    }

    @Test
    public void agreementFromTheTileToTheChildsConsent() {
        childHasDefaultRules();
        ActivityController<? extends Activity> guide = openGuide();
        // Step 1, daily time: the child's two rules. Step 2, downtime: the default rule.
        assertEquals(2, rows(guide.get(), R.id.gd_rule_list));
        click(guide.get(), R.id.step_right);
        assertEquals(1, rows(guide.get(), R.id.rv_list));
        click(guide.get(), R.id.step_right);
        // Step 3, app limits: add one on the child's app list, then it is listed here.
        click(guide.get(), R.id.tv_guide_add);
        // The guide is paused and stopped while the app list is in front, then restarted and
        // resumed, so it reloads its list on return.
        guide.pause().stop();
        limitFirstApp(shadowOf(guide.get()).getNextStartedActivity());
        guide.restart().resume();
        Device.settle();
        // The app limit added on the child's app list now shows as one row in the guide.
        assertEquals(1, rows(guide.get(), R.id.app_recycler_view));
        // A single-app row opens the time-limit dialog, not the batch editor.
        assertEquals(TimeLimitDialogActivity.class.getName(), tapFirstRow(guide.get()).getComponent().getClassName());
        click(guide.get(), R.id.step_right);

        // The guide's last next button starts the agreement page.
        Activity agreement = start(shadowOf(guide.get()).getNextStartedActivity()).get();
        assertEquals(View.VISIBLE, agreement.findViewById(R.id.available_time_list_view).getVisibility());
        click(agreement, R.id.btn_continue);

        // The three strategies go up; the child hears of them by the agreement (1025), not by 1021.
        assertTrue(mServer.getStrategy(CHILD, "availableDuration").contains("\"duration\":120,\"ruleName\":\"weekend\""));
        assertTrue(mServer.getStrategy(CHILD, "sleepTimes").contains("\"start\":1380,\"end\":1860"));
        assertTrue(mServer.getStrategy(CHILD, "appLimit").contains("\"limitTime\":30,\"packageName\":\"com.example.game\""));
        List<String> commands = commands();
        // The command list is the failure message, so a failing run shows which commands were
        // sent.
        assertTrue(commands.toString(), commands.contains("1025") && commands.contains("1023") && !commands.contains("1021"));
        // indexOf works here because commands() keeps the order of getPushes.
        String contract = mServer.getPushes().get(commands.indexOf("1025"));
        assertTrue(contract, contract.contains("\"durations\":[{\"duration\":120,\"ruleName\":\"workday\""));

        Activity wait = start(shadowOf(agreement).getNextStartedActivity()).get();
        assertEquals(View.VISIBLE, wait.findViewById(R.id.btn_remind).getVisibility());
        // The child's answer, which this test's name calls the child's consent.
        childSends("1024");
        assertEquals(1, notifications().size());
        assertTrue(shadowOf(notifications().get(0)).getContentText().toString().contains("Kid"));
        // The local broadcast turns the waiting screen into the agreement in force.
        assertEquals(View.GONE, wait.findViewById(R.id.btn_remind).getVisibility());
        // A new dashboard is built here; the tile is hidden once the agreement is in force.
        assertEquals(View.GONE, dashboard().findViewById(R.id.main_contract_strategy).getVisibility());
        // Tapping the notification opens the agreement in force.
        Activity shown = start(shadowOf(notifications().get(0).contentIntent).getSavedIntent()).get();
        assertEquals(View.GONE, shown.findViewById(R.id.btn_remind).getVisibility());
    }

    @Test
    public void appLimitStepOpensTheChildsGroupInTheBatchEditor() {
        childHasDefaultRules();
        // The child already has an app group, so the guide's app-limit step lists a group row.
        mServer.addStrategy(CHILD, "appLimit", "{\"groupList\":[{\"groupId\":1,\"groupName\":\"Games\","
                + "\"groupType\":1,\"limitTime\":60,\"appList\":[\"com.example.game\"]}]}");
        Activity guide = openGuide().get();
        click(guide, R.id.step_right);
        click(guide, R.id.step_right);

        // The guide is on the app-limit step after two next clicks; tapping a group row opens the
        // batch editor in group-edit mode.
        Intent batch = tapFirstRow(guide);
        assertEquals(AppBatchSettingsActivity.class.getName(), batch.getComponent().getClassName());
        assertTrue(batch.getBooleanExtra("modify_group", false));
        // The editor stays open with these extras instead of finishing at once.
        assertFalse(start(batch).get().isFinishing());
    }

    @Test
    public void timeStepStoresTheTwoDefaultsWhenTheChildHasNone() {
        // The dashboard is built only to load the bound child; the guide is then opened directly,
        // without the tile.
        dashboard();
        Activity guide = Robolectric.buildActivity(ContractGuideActivity.class).setup().get();
        Device.settle();

        // The child has no strategies on the server, so the guide shows two default rules and
        // stores them locally.
        assertEquals(2, rows(guide, R.id.gd_rule_list));
        List<DailyTimeRule> stored = DailyTimeRuleDbHelper.getInstance().getRuleTime(Device.PARENT_ID, CHILD);
        assertEquals(2, stored.size());
        // The rules are stored in this order: workday first, weekend second.
        assertEquals("workday", stored.get(0).getRuleName());
        assertEquals("1,2,3,4,5", stored.get(0).getDays());
        assertEquals("weekend", stored.get(1).getRuleName());
        assertEquals(120, stored.get(1).getTotalTime());
    }

    @Test
    public void stepsLeftNotSetGoUpEmpty() {
        dashboard();
        Activity guide = Robolectric.buildActivity(ContractGuideActivity.class).setup().get();
        Device.settle();
        // step_left is pressed on each of the three steps, so no step is set, and the last press
        // starts the agreement page.
        click(guide, R.id.step_left);
        click(guide, R.id.step_left);
        click(guide, R.id.step_left);
        Activity agreement = start(shadowOf(guide).getNextStartedActivity()).get();
        assertEquals(View.VISIBLE, agreement.findViewById(R.id.available_time_empty).getVisibility());
        assertEquals(View.VISIBLE, agreement.findViewById(R.id.deactivation_time_empty).getVisibility());
        click(agreement, R.id.btn_continue);

        // Nothing is stored locally, and the server gets empty lists for both kinds of time.
        assertTrue(DailyTimeRuleDbHelper.getInstance().getRuleTime(Device.PARENT_ID, CHILD).isEmpty());
        assertTrue(mServer.getStrategy(CHILD, "availableDuration").startsWith("{\"durations\":[]"));
        assertTrue(mServer.getStrategy(CHILD, "sleepTimes").startsWith("{\"timeList\":[]"));
    }

    @Test
    public void backStepsToTheFirstStepThenToTheWelcomePage() {
        dashboard();
        Activity guide = Robolectric.buildActivity(ContractGuideActivity.class).setup().get();
        Device.settle();
        String timeStep = guide.getString(R.string.main_setting_time_title);
        // The guide moves to the downtime step.
        click(guide, R.id.step_right);
        assertEquals(guide.getString(R.string.new_deactivation_time_title), title(guide));
        guide.onBackPressed();
        Device.settle();
        assertEquals(timeStep, title(guide));
        // From the app-limit step, back also returns to the first step.
        click(guide, R.id.step_right);
        // The guide moves to the app-limit step; one back press from there still returns to the
        // first step, not the second.
        click(guide, R.id.step_right);
        assertEquals(guide.getString(R.string.main_app_limit_title), title(guide));
        guide.onBackPressed();
        Device.settle();
        assertEquals(timeStep, title(guide));

        // Back on the first step starts the welcome page, finishes the guide and sets the result
        // extra to true.
        guide.onBackPressed();
        assertEquals(WelcomePageActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertTrue(shadowOf(guide).getResultIntent().getBooleanExtra("extra_first_set_contract", false));
    }

    private static int left(Activity wait) throws Exception {
        // Reads the wait screen's private remaining time, in minutes: 90 at start, then 60 after
        // 30 minutes off.
        Field field = WaitAgreeActivity.class.getDeclaredField("mTotalLeftTime");
        field.setAccessible(true);
        return field.getInt(wait);
    }

    /** The screen went off the given minutes ago (what the screen-off broadcast stores), and is unlocked now. */
    private static void unlockAfterScreenOff(int minutes) {
        // An extra second is subtracted so the elapsed time is just past the whole minutes. For 30
        // minutes that is 1,801,000 ms ago, and the 60_000L literal keeps the product in long.
        CommonUtils.setWaitAgreeLastLeaveTimeeForChilid(Device.app(), CHILD,
                System.currentTimeMillis() - minutes * 60_000L - 1000L);
        // The unlock broadcast makes the wait screen compute its time again from the stored leave
        // time.
        Device.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Device.settle();
    }

    @Test
    public void waitCountsDownWhileTheScreenIsOffRunsOutAndRestartsOnRemind() throws Exception {
        dashboard();
        // Continue on the agreement page sends the agreement and starts the wait screen.
        Activity agreement = Robolectric.buildActivity(TimeAgreementActivity.class).setup().get();
        click(agreement, R.id.btn_continue);
        Activity wait = start(shadowOf(agreement).getNextStartedActivity()).get();
        assertEquals(90, left(wait));

        // Starting to wait stores the leave time as the present moment, within a minute.
        long started = CommonUtils.getWaitAgreeLastLeaveTimeForChilid(Device.app(), CHILD);
        assertTrue(System.currentTimeMillis() - started < 60_000L);

        // 30 minutes off take the count from 90 to 60.
        unlockAfterScreenOff(30);
        assertEquals(60, left(wait));
        // 95 minutes are more than the 60 left; the count stops at 0 instead of going negative.
        unlockAfterScreenOff(95);
        assertEquals(0, left(wait));

        // 1023 pushes are counted before the click, so the check does not depend on the ones sent
        // earlier.
        int reminders = Collections.frequency(commands(), "1023");
        click(wait, R.id.btn_remind);
        assertEquals(reminders + 1, Collections.frequency(commands(), "1023"));
        // A reminder restarts the count at 90.
        assertEquals(90, left(wait));
    }
}
