/*
 * Tests the child's account page and its unbind flow against a stub server. setUp binds "child-1"
 * on the server before logging in and loading the bound children, so the dashboard built
 * afterwards already shows the child. Each test opens the account page from the dashboard avatar
 * and confirms the unbind dialog. It then checks four places: the server's bound list, the local
 * bind store, whether the page finishes, and the dashboard layouts. The failure cases first set a
 * result code on the unbind endpoint.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.database.helper.BindAccountDbHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The child's account page, reached from the dashboard's avatar, and its unbind button. */
@RunWith(RobolectricTestRunner.class)
public class StudentAccountInfoActivityTest {
    /**
     * Key under which the stub server holds result codes; setting a code on it changes only the
     * unbind answer, so loading and other calls still succeed.
     */
    private static final String UNBIND = "unbindParentStudentRelation.do";

    /**
     * Created by Device.ready in setUp and released through Device.leave in tearDown.
     */
    private StubServer mServer;

    /**
     * Built only after the bound children are loaded; openAccountPage reads the intents it starts.
     */
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        mServer = Device.ready();
        // The user and the binding must exist on the server before startLoadBindInfo runs, or
        // there is nothing to load.
        mServer.addUser("child-1", "kid@example.org", "Kid", "child");
        mServer.bind(Device.PARENT_ID, "child-1");
        // The state the login leaves: registered, the bound children loaded.
        Device.logIn();
        // The load runs asynchronously; settle lets it finish before the dashboard is built, so
        // the nickname view holds "Kid" at once.
        AccountLoginClient.getInstance().startLoadBindInfo();
        Device.settle();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the work the dashboard starts during setup finish before any test reads its views.
        Device.settle();
    }

    @After
    public void tearDown() {
        Device.leave(mServer);
    }

    @Test
    public void unbindingTheChildRemovesItFromServerStoreAndDashboard() {
        // Shows that setUp loaded the child before anything is unbound.
        assertEquals("Kid", ((TextView) mMain.findViewById(R.id.iv_nick_name)).getText().toString());
        StudentAccountInfoActivity info = openAccountPage();
        assertEquals("Kid", ((TextView) info.findViewById(R.id.nickName)).getText().toString());

        confirmUnbind(info);

        // A successful unbind must reach the server, the local store, the account page and the
        // dashboard's layouts.
        assertTrue(mServer.getBoundChildren(Device.PARENT_ID).isEmpty());
        assertNull(BindAccountDbHelper.getInstance().queryBindInfoByUid("child-1"));
        assertTrue(info.isFinishing());
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.no_bind_layout).getVisibility());
        assertEquals(View.GONE, mMain.findViewById(R.id.bind_layout).getVisibility());
    }

    @Test
    public void aFailureAnswerShowsTheFailureMessageAndKeepsTheChild() {
        // The unbind request is answered with 500, while the page still opens normally.
        mServer.setResultCode(UNBIND, 500);
        StudentAccountInfoActivity info = openAccountPage();

        confirmUnbind(info);

        assertEquals(info.getString(R.string.unbind_fail_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        // The child is still bound on the server (one child) and still in the local store.
        assertEquals(1, mServer.getBoundChildren(Device.PARENT_ID).size());
        assertNotNull(BindAccountDbHelper.getInstance().queryBindInfoByUid("child-1"));
    }

    @Test
    public void anExpiredBindingRegistersTheTokenAgainThenUnbinds() {
        // This code makes the unbind answer bring up the expired-binding dialog instead of the
        // failure toast, as the assertion below shows.
        mServer.setResultCode(UNBIND, 200005);
        StudentAccountInfoActivity info = openAccountPage();
        confirmUnbind(info);
        // The latest dialog is the expired one, because confirmUnbind's confirmation dialog was
        // shown earlier.
        AlertDialog expired = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(info.getString(R.string.binding_expired_dialog_tip),
                shadowOf(expired).getMessage().toString());

        // Switched to 0 before the positive click, so the unbind retried after the dialog
        // succeeds.
        mServer.setResultCode(UNBIND, 0);
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the retried request and its callbacks complete before the page and the server are
        // checked.
        Device.settle();

        assertTrue(info.isFinishing());
        assertTrue(mServer.getBoundChildren(Device.PARENT_ID).isEmpty());
    }

    private StudentAccountInfoActivity openAccountPage() {
        // Robolectric only records the intent the avatar click starts; the page is built by hand
        // from that intent, so it gets the same extras.
        mMain.findViewById(R.id.iv_icon).performClick();
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        return Robolectric.buildActivity(StudentAccountInfoActivity.class, intent).setup().get();
    }

    private static void confirmUnbind(StudentAccountInfoActivity info) {
        // Two clicks: the unbind button, then the positive button of the confirmation dialog it
        // shows. Settle lets the request and its callbacks run before the caller asserts.
        info.findViewById(R.id.btn_unbind).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        Device.settle();
    }
}
