/*
 * Opens CardEditActivity from the dashboard's edit button, drags, removes and restores cards, then
 * returns and reads the dashboard's card titles. setUp signs in through the login screen against a
 * StubServer with one bound child, and builds MainActivity from the intent that screen starts.
 * openEditor pauses and stops the dashboard, and backToDashboard restarts and resumes it before
 * the titles are read. drag sends touch events frame by frame, moving the looper on 20 ms per
 * step.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reordering and hiding the dashboard's cards: HomeCardViewAdapter's edit button → CardEditActivity. */
@RunWith(RobolectricTestRunner.class)
// A phone tall enough for all the cards: the card list sits in a scroll view, and lays out only
// as many as the screen holds.
@Config(qualifiers = "h1500dp")
public class CardEditActivityTest {
    private StubServer mServer;

    private ActivityController<MainActivity> mMain;

    @Before
    public void setUp() throws Exception {
        Device.signOut();
        mServer = Device.ready();
        mServer.addUser("child-1", "kid@example.org", "Kid", "");
        mServer.bind(Device.PARENT_ID, "child-1");
        // Signed in through the login screen, which opens the dashboard.
        Robolectric.buildActivity(HwAccountLoginActivity.class).setup();
        Device.settle();
        // The dashboard is built from the intent the login screen started, not from a bare intent.
        mMain = Robolectric.buildActivity(MainActivity.class, next()).setup();
        Device.settle();
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        Device.signOut();
    }

    @Test
    public void dragRemoveAndAddBackReorderTheDashboard() {
        Activity edit = openEditor();
        RecyclerView list = edit.findViewById(R.id.manage_card_recycler);
        // The cards start as usage statistics, app usage, location; the drag swaps the first two,
        // then row 2 is removed and, shown again at row 2, added back, so the final order keeps
        // the swap.
        drag(list, 0, 1);
        list.getChildAt(2).findViewById(R.id.itemDelete).performClick();
        Device.settle();
        list.getChildAt(2).findViewById(R.id.itemAdd).performClick();
        Device.settle();
        backToDashboard(edit);

        assertEquals(Arrays.asList(edit.getString(R.string.app_usage_title), edit.getString(R.string.usage_statistics),
                edit.getString(R.string.statue_address_loading)), dashboard());
    }

    @Test
    public void removingACardAfterACancelledDragHidesThatCard() {
        Activity edit = openEditor();
        RecyclerView list = edit.findViewById(R.id.manage_card_recycler);
        // The asserts require the cancelled drag to keep the move to position 1 and the delete to
        // hide that same card.
        drag(list, 0, 1, MotionEvent.ACTION_CANCEL);
        // Looked up by adapter position, since after a drag the view at child index 1 need not
        // hold position 1.
        View dragged = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(edit.getString(R.string.usage_statistics),
                ((TextView) dragged.findViewById(R.id.itemText)).getText().toString());
        dragged.findViewById(R.id.itemDelete).performClick();
        Device.settle();
        backToDashboard(edit);

        assertEquals(Arrays.asList(edit.getString(R.string.app_usage_title),
                edit.getString(R.string.statue_address_loading)), dashboard());
    }

    @Test
    public void removedCardLeavesTheDashboard() {
        Activity edit = openEditor();
        RecyclerView list = edit.findViewById(R.id.manage_card_recycler);
        list.getChildAt(0).findViewById(R.id.itemDelete).performClick();
        Device.settle();
        // A removed card moves to row 2, after the two cards still shown, where its add button can
        // bring it back.
        assertEquals(edit.getString(R.string.usage_statistics),
                ((TextView) list.getChildAt(2).findViewById(R.id.itemText)).getText().toString());
        backToDashboard(edit);

        assertEquals(Arrays.asList(edit.getString(R.string.app_usage_title),
                edit.getString(R.string.statue_address_loading)), dashboard());
    }

    private Activity openEditor() {
        RecyclerView cards = mMain.get().findViewById(R.id.card_list);
        // The edit button sits on the last laid-out card, which dashboard therefore leaves out.
        cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.card_edit_btn).performClick();
        Intent intent = next();
        assertNotNull(intent);
        assertEquals(CardEditActivity.class.getName(), intent.getComponent().getClassName());
        // The dashboard is paused and stopped while the editor runs, so that backToDashboard can
        // restart it.
        mMain.pause().stop();
        Activity edit = Robolectric.buildActivity(CardEditActivity.class, intent).setup().get();
        Device.settle();
        return edit;
    }

    private void backToDashboard(Activity edit) {
        // finish only marks the editor as finishing; the dashboard's restart, start and resume are
        // driven by hand.
        edit.finish();
        mMain.restart().start().resume();
        Device.settle();
    }

    private static void drag(RecyclerView list, int from, int rows) {
        drag(list, from, rows, MotionEvent.ACTION_UP);
    }

    /**
     * Presses a row's handle and moves the finger down past the given number of rows, frame by frame,
     * then ends the gesture with the given action.
     */
    private static void drag(RecyclerView list, int from, int rows, int end) {
        View row = list.getChildAt(from);
        View handle = row.findViewById(R.id.itemHandle);
        // The handle's centre in list coordinates: the row's offset plus the handle's own offset.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each of the 10*rows+5 steps moves a tenth of a row, ending half a row past the target;
        // for rows 1 that is 15 steps, 1.5 rows down, with 20 ms of looper time per step.
        for (int step = 1; step <= 10 * rows + 5; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step, MotionEvent.ACTION_MOVE, x,
                    y + row.getHeight() * step / 10f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The end event lands at the same rows+0.5 offset the moves reached.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, end, x,
                y + row.getHeight() * (rows + 0.5f), 0));
        Device.settle();
    }

    /** The first text of each card on the dashboard, top to bottom. */
    private List<String> dashboard() {
        RecyclerView cards = mMain.get().findViewById(R.id.card_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            String text = firstText(cards.getChildAt(i));
            // Cards that hold card_edit_btn and cards with no text are skipped, so only content
            // cards are listed.
            if (text != null && cards.getChildAt(i).findViewById(R.id.card_edit_btn) == null) {
                titles.add(text);
            }
        }
        return titles;
    }

    private static String firstText(View view) {
        // Depth-first search for the first non-empty TextView; null when there is none.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static Intent next() {
        return shadowOf(Device.app()).getNextStartedActivity();
    }
}
