/*
 * Signs a parent in, taps the test screen's button and, once queued work has settled, checks that
 * the text view shows the presenter's message; tearDown signs out, so the sign-in does not carry
 * into the next test.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The test screen's button: TestPresenter sends its message round the event bus to the screen. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Test
    public void buttonShowsWhatThePresenterLoaded() throws Exception {
        // The sign-in happens before the screen is built, so the screen starts with a signed-in
        // parent.
        Device.signIn(Device.PARENT_ID, "0");
        Activity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        screen.findViewById(R.id.button).performClick();
        // The text only changes after the queued work has run, so the assertion must come after
        // settle.
        Device.settle();

        assertEquals("test event bus msg", ((TextView) screen.findViewById(R.id.textview)).getText().toString());
    }

    @After
    public void tearDown() throws Exception {
        // Undoes the sign-in from the test.
        Device.signOut();
    }
}
