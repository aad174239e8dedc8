/*
 * Checks that the child-login screen shows its explanation in a dialog as soon as it is set up,
 * and that closing the dialog with its negative button finishes the activity.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.huawei.parentcontrol.parent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChildLoginControlActivityTest {
    @Test
    public void explainsChildAccountAndFinishesWhenDialogCloses() {
        ChildLoginControlActivity activity = Robolectric.buildActivity(ChildLoginControlActivity.class).setup().get();
        // setup() has already run create, start and resume, so the latest alert dialog is the one
        // the screen showed on opening.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.child_login_control_tip), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main-looper tasks queued by the click, so the dismissal and the finish happen
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
