/*
 * Runs the parent app's login, device-binding and dashboard flows end to end against a StubServer,
 * with users, bindings, QR codes and result codes set per test. setUp registers two children and
 * binds only child-1, so scanning child-2 is the one new binding. Tests move time with run, which
 * settles pool threads and advances the main looper's clock. login and nextScreen poll for the
 * screen the login screen opens. Child replies are delivered as JSON through HmsPushMessageService
 * by push, and commands reads back what the app sent through the server.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.BindAccountInfo;
import com.huawei.parentcontrol.parent.data.database.helper.BindAccountDbHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.service.HmsPushMessageService;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Logging in and registering the push token, binding a child's device through
 * the scan, and the dashboard of the bound children with their state queries.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBindingJobsTest {
    private static final String PARENT = Device.PARENT_ID;

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Device.ready();
        // The login client is a process-wide singleton; a new run starts logged out.
        AccountLoginClient.getInstance().clearLoginStatus();
        mServer.addUser("child-1", "kid@example.org", "Kid", "");
        mServer.addUser("child-2", "kid2@example.org", "Kid Two", "");
        // Only child-1 starts bound, so the cached ids read [child-1] after a plain login.
        mServer.bind(PARENT, "child-1");
    }

    @After
    public void tearDown() {
        Device.leave(mServer);
    }

    // ---- log in ----

    @Test
    public void loginRegistersPushTokenLoadsBoundChildrenAndOpensMain() throws Exception {
        Intent next = login();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The expected token comes from HmsInstanceId with the configured app id and the scope
        // HCM, so the check holds for whatever token that call returns here.
        String appId = AGConnectServicesConfig.fromContext(Device.app()).getString("client/app_id");
        assertEquals(HmsInstanceId.getInstance(Device.app()).getToken(appId, "HCM"), mServer.getPushToken(PARENT));
        assertEquals("[child-1]", boundIds().toString());
        assertEquals("Kid", BindAccountDbHelper.getInstance().queryBindInfoByUid("child-1").getNickName());
    }

    @Test
    public void childAccountUnbindsAllAndOpensChildLoginControl() {
        // After this sign-in the login must open ChildLoginControlActivity, leave the parent with
        // no bound children on the server and register no push token.
        Device.signIn(PARENT, "2");

        Intent next = login();

        assertEquals(ChildLoginControlActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(mServer.getBoundChildren(PARENT).isEmpty());
        assertNull(mServer.getPushToken(PARENT));
    }

    @Test
    public void failedRegistrationOpensLoginErrorWhoseRetryLogsInAgain() {
        // A result code of 1 on the token registration stops the login at LoginErrorActivity with
        // no token stored; resetting it to RESULT_OK before the retry lets the second attempt
        // through.
        mServer.setResultCode("registDeviceToken.do", 1);
        Intent next = login();
        assertEquals(LoginErrorActivity.class.getName(), next.getComponent().getClassName());
        assertNull(mServer.getPushToken(PARENT));

        mServer.setResultCode("registDeviceToken.do", StubServer.RESULT_OK);
        Activity error = Robolectric.buildActivity(LoginErrorActivity.class, next).setup().get();
        error.findViewById(R.id.login_fail_btn).performClick();
        // The retry starts a new login screen, which is then run to completion through nextScreen.
        next = shadowOf(error).getNextStartedActivity();
        assertEquals(HwAccountLoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(HwAccountLoginActivity.class, next).setup().get();

        assertEquals(MainActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        assertNotNull(mServer.getPushToken(PARENT));
    }

    // ---- bind a child's device ----

    @Test
    public void scannedChildAgreesAndMainListsIt() {
        // Registered before login so the server knows the code when the scan reaches it; the
        // scanned text is built from mServer.url() because codes from other hosts are refused.
        mServer.registerQrCode("code-2", "child-2", "vdev-2");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, login()).setup();
        run(1000);
        shadowOf(main.get()).clickMenuItem(R.id.add_bindaccount);
        Activity add = start(AddOtherAccountActivity.class, main.get());
        add.findViewById(R.id.add_new_bind).performClick();

        // Denying the camera first makes CheckCameraPermissionActivity request it; granting it and
        // then delivering the result by hand, with request code 1, replaces the system dialog and
        // lets the check start the scanner.
        shadowOf(Device.app()).denyPermissions(Manifest.permission.CAMERA);
        Activity check = start(CheckCameraPermissionActivity.class, add);
        assertEquals(Manifest.permission.CAMERA, shadowOf(check).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(Device.app()).grantPermissions(Manifest.permission.CAMERA);
        check.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});

        HmsScanActivity scan = (HmsScanActivity) start(HmsScanActivity.class, check);
        // feed hands decoded text to the scanner view, and the assertion requires it to return
        // true for a code on the StubServer's host; the following run lets the code check reach
        // the server.
        assertTrue(camera(scan).feed(mServer.url() + "qrcode/code-2"));
        run(1000);
        Activity binding = start(BindingActivity.class, scan);
        run(1000);
        // The server records child-2 as bound before the child answers; the app's own cache is
        // checked only after the acceptance push and the return to the dashboard.
        assertEquals("[child-1, child-2]", mServer.getBoundChildren(PARENT).toString());
        // A 1002 message from child-2 with isAgree 1 and errorCode 0 is the acceptance; the result
        // text then names the child by the nickname stored on the server.
        push("{\"command\":\"1002\",\"fromUserId\":\"child-2\",\"fromUserName\":\"kid2@example.org\","
                + "\"toUserId\":\"" + PARENT + "\",\"isAgree\":\"1\",\"errorCode\":\"0\"}");
        assertEquals("You are now linked with Kid Two.", text(binding, R.id.bind_result_tips));
        binding.findViewById(R.id.bind_next_action).performClick();
        Intent back = shadowOf(binding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The intent that BindingActivity started is delivered to the running dashboard with
        // newIntent, so the checks below require that same screen to reload its children.
        main.newIntent(back);
        run(1000);

        assertEquals("[child-1, child-2]", boundIds().toString());
        assertEquals("Kid Two", text(main.get(), R.id.iv_nick_name));
        // iv_other_icon shows once a second child exists; the dashboard test clicks it to switch
        // children.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.iv_other_icon).getVisibility());
        assertEquals("Kid Two", BindAccountDbHelper.getInstance().queryBindInfoByUid("child-2").getNickName());
    }

    @Test
    public void scanRejectsOtherHostsAndShowsTheServersExpiry() {
        login();
        HmsScanActivity scan = Robolectric.buildActivity(HmsScanActivity.class).setup().get();
        shadowOf(scan).clearNextStartedActivities();
        // A code from any host other than the StubServer's is refused with the scan_qrcode_error
        // toast.
        camera(scan).feed("https://elsewhere.example.org/qrcode/code-2");
        assertEquals(scan.getString(R.string.scan_qrcode_error), ShadowToast.getTextOfLatestToast());

        mServer.registerQrCode("code-2", "child-2", "vdev-2");
        // Result code 60002 on chkQrCode.do makes the scan show the expiry toast and start no
        // screen.
        mServer.setResultCode("chkQrCode.do", 60002);
        assertTrue(camera(scan).feed(mServer.url() + "qrcode/code-2"));
        run(1000);
        assertEquals(scan.getString(R.string.scan_qrcode_expir), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan).getNextStartedActivity());
        // Scanning resumes for the next code.
        assertTrue(camera(scan).feed(mServer.url() + "qrcode/code-2"));
    }

    @Test
    public void childRefusingLeavesItUnbound() {
        login();
        // BindingActivity is built directly with the child's id and the role string child as
        // extras.
        Intent intent = new Intent(Device.app(), BindingActivity.class)
                .putExtra("student_usr_id", "child-2").putExtra("userRole", "child");
        Activity binding = Robolectric.buildActivity(BindingActivity.class, intent).setup().get();
        run(1000);
        // The same message with isAgree 0 leaves the screen offering to bind again and the cache
        // holding child-1 alone.
        push("{\"command\":\"1002\",\"fromUserId\":\"child-2\",\"toUserId\":\"" + PARENT
                + "\",\"isAgree\":\"0\",\"errorCode\":\"0\"}");

        assertEquals(binding.getString(R.string.refuse_bind_account_title), text(binding, R.id.bind_result_tips));
        assertEquals(binding.getString(R.string.bind_again), text(binding, R.id.bind_next_action));
        assertEquals("[child-1]", boundIds().toString());
    }

    // ---- the dashboard ----

    @Test
    public void dashboardSwitchesChildrenRefreshesAndTakesStateReplies() {
        // Binding child-2 on the server before login gives two children, and the first load sends
        // two 1020 commands.
        mServer.bind(PARENT, "child-2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login()).setup().get();
        run(1000);
        assertEquals("Kid", text(main, R.id.iv_nick_name));
        assertEquals(2, commands("1020").size());

        main.findViewById(R.id.iv_other_icon).performClick();
        run(1000);
        assertEquals("Kid Two", text(main, R.id.iv_nick_name));

        // A pull after the first load's progress has ended asks the server again.
        mServer.addDevice("child-2", "dev-2", "Tablet");
        // run(4000) waits out the first load's progress before the pull; the new device shows only
        // if the pull reaches the server again.
        run(4000);
        pull(main.findViewById(R.id.refresh_layout));
        run(1000);
        assertEquals("Tablet", text(main, R.id.iv_device_model));
    }

    @Test
    public void unansweredChildGoesOfflineAfterThreeQueriesUntilItReplies() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login()).setup().get();
        // The third try closes the round and waits 60 s more for an answer.
        run(95000);
        // After 95 simulated seconds with no reply, exactly three 1020 commands went to child-1
        // and the state reads care_offline.
        assertEquals("[child-1, child-1, child-1]", commands("1020").toString());
        assertEquals(main.getString(R.string.care_offline), text(main, R.id.iv_state));

        // A 1019 reply from child-1 brings the state back and sets its stored bind status to 0.
        push("{\"command\":\"1019\",\"fromUserId\":\"child-1\",\"toUserId\":\"" + PARENT
                + "\",\"usageInformationAccess\":true}");

        assertEquals(main.getString(R.string.care_state), text(main, R.id.iv_state));
        assertEquals(0, BindAccountDbHelper.getInstance().queryBindStatusByUid("child-1"));
    }

    // ---- helpers ----

    /** Runs the login screen and returns the screen it opens. */
    private static Intent login() {
        // Builds the login screen with no extras; the result is null if nothing was started within
        // nextScreen's rounds.
        return nextScreen(Robolectric.buildActivity(HwAccountLoginActivity.class).setup().get());
    }

    /** The screen the login screen opens once its requests are answered. */
    private static Intent nextScreen(Activity login) {
        Intent next = null;
        // At most five rounds of run(4000), 20 simulated seconds in all; the loop stops at the
        // first started screen and returns null rather than waiting forever.
        for (int i = 0; next == null && i < 5; i++) {
            run(4000);
            next = shadowOf(login).getNextStartedActivity();
        }
        return next;
    }

    /** Lets the pool threads answer, then moves the clock on. */
    private static void run(long millis) {
        // Settling before the clock step lets pending replies post their results, and settling
        // after lets any work the step triggered finish.
        Device.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Device.settle();
    }

    private static Activity start(Class<? extends Activity> screen, Activity from) {
        // Reads the next started intent through the given activity and fails if it targets another
        // screen; a null intent throws instead.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static RemoteView camera(HmsScanActivity scan) {
        // The camera view is taken as the first child of frame_layout; the cast fails if another
        // view comes first.
        return (RemoteView) ((ViewGroup) scan.findViewById(R.id.frame_layout)).getChildAt(0);
    }

    /** The child's device sends a push message through the push service. */
    private static void push(String data) {
        // Each call sets up a fresh service, delivers one message with the token string token,
        // then runs a second so the app can react.
        Robolectric.setupService(HmsPushMessageService.class).onMessageReceived(new RemoteMessage(data, "token"));
        run(1000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> boundIds() {
        List<String> ids = new ArrayList<>();
        // Reads the login client's in-memory cache rather than the database, so it shows what the
        // running app last loaded.
        for (BindAccountInfo info : AccountLoginClient.getInstance().getBindAccountCache()) {
            ids.add(info.getBindUserId());
        }
        return ids;
    }

    /** The receivers of the commands with this number that the app sent through the server. */
    private List<String> commands(String command) {
        List<String> to = new ArrayList<>();
        for (String body : mServer.getPushes()) {
            // Each captured push body is a JSON object whose message.command is compared with
            // command, and the toUserId of each match is collected.
            JsonObject push = JsonParser.parseString(body).getAsJsonObject();
            if (command.equals(push.getAsJsonObject("message").get("command").getAsString())) {
                to.add(push.get("toUserId").getAsString());
            }
        }
        return to;
    }

    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        // One vertical swipe at a fixed x: down at y 10, moves to 300 and 900, release at 900, all
        // with the same time stamp; the dashboard test relies on it starting a refresh.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}};
        for (int[] move : moves) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 100, move[1], 0));
        }
    }
}
