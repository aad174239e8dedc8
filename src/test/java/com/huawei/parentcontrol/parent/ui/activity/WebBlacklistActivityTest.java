/*
 * Drives the web blacklist screens with Robolectric against a StubServer. The first test opens the
 * list from the browser-limit screen, adds domains through the add dialog, deletes a selection and
 * checks what is stored and uploaded. The second test covers the refusals for empty, duplicate and
 * over-limit input. Stored entries are read back through BrowserUtils for Device.PARENT_ID and
 * CHILD. setUp must run the Device steps in order (ready, loggedIn, then the child selection) and
 * clear the child's rows, and tearDown hands the server to Device.leave. The add helper opens the
 * dialog, types, confirms and settles, then returns the dialog so callers can see whether it
 * stayed open.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.utils.BrowserUtils;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.stubserver.StubServer;
import com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;

/** Blocking websites: ContentBrowserLimitActivity → WebBlacklistActivity, stored in web_blacklist, uploaded as blackUrls. */
@RunWith(RobolectricTestRunner.class)
public class WebBlacklistActivityTest {
    /**
     * Child id saved as the last selected account; every BrowserUtils call here pairs it with
     * Device.PARENT_ID.
     */
    private static final String CHILD = "child-1";

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Device.ready();
        Device.loggedIn();
        // The blacklist screen reads the child from this preference key, so it must be set before
        // any activity is built.
        SharedPreferencesUtils.setStringValue(Device.app(), "my_last_selected_account", CHILD);
        // The database helper is a process-wide singleton that outlives a test's application.
        BrowserUtils.delAllNetworkAccessBlackList(Device.PARENT_ID, CHILD);
    }

    @After
    public void tearDown() {
        Device.leave(mServer);
    }

    @Test
    public void addListSelectAndDeleteDomainsIsStoredAndUploaded() {
        ContentBrowserLimitActivity limits = Robolectric.buildActivity(ContentBrowserLimitActivity.class).setup().get();
        // The click must start WebBlacklistActivity; that started intent is then used to build the
        // screen, so its extras reach it.
        limits.findViewById(R.id.browser_view).performClick();
        Intent next = shadowOf(limits).getNextStartedActivity();
        assertEquals(WebBlacklistActivity.class.getName(), next.getComponent().getClassName());
        WebBlacklistActivity screen = Robolectric.buildActivity(WebBlacklistActivity.class, next).setup().get();
        // Lets the screen's pending work finish before any input is added.
        Device.settle();

        // The first input has a scheme, upper case and a path; the other two are bare domains.
        for (String input : new String[] {"http://www.A.com/page", "b.org", "c.net"}) {
            add(screen, input);
        }
        assertEquals(new HashSet<>(Arrays.asList("www.a.com", "b.org", "c.net")),
                new HashSet<>(BrowserUtils.getNetworkAccessBlackList(Device.PARENT_ID, CHILD)));
        ListView list = screen.findViewById(R.id.web_list_view);
        assertEquals(3, list.getAdapter().getCount());

        // Delete mode comes first; rows show their check boxes only in that mode.
        screen.findViewById(R.id.action_enter_delete).performClick();
        // Rows 0 and 2 are selected and the middle row is left. Which domain that is depends on
        // the stored order, so the test reads it back rather than naming it.
        check(list, 0);
        check(list, 2);
        screen.findViewById(R.id.action_delete_app).performClick();
        Device.settle();

        String kept = BrowserUtils.getNetworkAccessBlackList(Device.PARENT_ID, CHILD).get(0);
        assertEquals(1, list.getAdapter().getCount());
        // The server keeps the child's last blackUrls strategy. Its blackUrlList must be a JSON
        // array holding just the kept domain.
        JsonObject uploaded = JsonParser.parseString(mServer.getStrategy(CHILD, "blackUrls")).getAsJsonObject();
        assertEquals("[\"" + kept + "\"]", uploaded.get("blackUrlList").toString());
    }

    @Test
    public void emptySameOrOneTooManyEntryIsRefused() {
        // Built with no intent, straight onto the screen.
        WebBlacklistActivity screen = Robolectric.buildActivity(WebBlacklistActivity.class).setup().get();
        add(screen, "a.com");
        // Empty input keeps the dialog open and shows web_input_error in the error line.
        AlertDialog dialog = add(screen, "");
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.web_input_error), errorOf(dialog));
        // "A.com" matches the stored "a.com" regardless of case, so it is refused with
        // web_input_same_error and the store still holds one entry.
        dialog = add(screen, "A.com");
        assertEquals(screen.getString(R.string.web_input_same_error), errorOf(dialog));
        assertEquals(1, BrowserUtils.getNetworkAccessBlackList(Device.PARENT_ID, CHILD).size());

        // The loop makes MAX_BLACK - 1 names; with "a.com" already stored, this fills the store to
        // exactly MAX_BLACK.
        HashSet<String> full = new HashSet<>();
        for (int i = 1; i < BrowserUtils.MAX_BLACK; i++) {
            full.add("site" + i + ".com");
        }
        // Written directly to the store, not through the screen.
        BrowserUtils.addNetworkAccessBlackList(Device.PARENT_ID, CHILD, full);
        // At the limit the input dialog closes and a separate alert shows instead.
        dialog = add(screen, "one-more.com");
        assertFalse(dialog.isShowing());
        // getLatestAlertDialog now returns that tips alert, not the input dialog.
        assertEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString(),
                screen.getString(R.string.web_tips_content));
        // The count is still MAX_BLACK, so "one-more.com" was not stored.
        assertEquals(BrowserUtils.MAX_BLACK, BrowserUtils.getNetworkAccessBlackList(Device.PARENT_ID, CHILD).size());
    }

    /**
     * Relies on the add click opening a new alert dialog, which is then taken as the latest one;
     * the input is the EditText inside the error-tip layout.
     */
    private static AlertDialog add(WebBlacklistActivity screen, String input) {
        screen.findViewById(R.id.action_add_app).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = ((HwErrorTipTextLayout) dialog.findViewById(R.id.layout_error_tip)).getEditText();
        edit.setText(input);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        return dialog;
    }

    /**
     * Returns the text of the first visible child TextView that is not an EditText, or null if
     * there is none.
     */
    private static String errorOf(AlertDialog dialog) {
        // The error shows as the layout's text line below its input.
        ViewGroup layout = dialog.findViewById(R.id.layout_error_tip);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView && !(child instanceof EditText) && child.getVisibility() == View.VISIBLE) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }

    /**
     * Builds a fresh row from the adapter and clicks its box. The row is never attached to the
     * list, so the selection must reach the adapter's items through the click.
     */
    private static void check(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        ((CheckBox) row.findViewById(R.id.web_check_box)).performClick();
    }
}
