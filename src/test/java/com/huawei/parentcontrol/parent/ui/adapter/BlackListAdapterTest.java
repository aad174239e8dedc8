/*
 * Tests BlackListAdapter directly over three domains stored through BrowserUtils for one parent
 * and child. It covers selecting all and deleting, check-box visibility by delete mode, and
 * deleting with nothing selected. setUp clears that pair's rows, stores a.com, b.com and c.com,
 * and gives the read-back list to the adapter. It also counts batch-delete callbacks in
 * mBatchDeletes. The activity built there serves only as the adapter's context.
 */
package com.huawei.parentcontrol.parent.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.WebBlackList;
import com.huawei.parentcontrol.parent.utils.BrowserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The list rows and batch selection over web_blacklist, served by the app's own provider. */
@RunWith(RobolectricTestRunner.class)
public class BlackListAdapterTest {
    private static final String PARENT = "parent-1";

    private static final String CHILD = "child-1";

    /**
     * The rows read back from the store; the adapter is built over this list.
     */
    private List<WebBlackList> mData;

    private BlackListAdapter mAdapter;

    /**
     * Bumped by the batch-delete listener; a delete with nothing selected must leave it at 0.
     */
    private int mBatchDeletes;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The database helper is a process-wide singleton that outlives a test's application.
        BrowserUtils.delAllNetworkAccessBlackList(PARENT, CHILD);
        BrowserUtils.addNetworkAccessBlackList(PARENT, CHILD, new HashSet<>(Arrays.asList("a.com", "b.com", "c.com")));
        mData = BrowserUtils.getBlackList(PARENT, CHILD);
        mAdapter = new BlackListAdapter(activity, PARENT, CHILD, mData);
        mAdapter.setOnBatchDeleteClickListener(() -> mBatchDeletes++);
    }

    @Test
    public void selectAllThenDeleteEmptiesTheStore() {
        mAdapter.setAllChecked();
        assertEquals(3, mAdapter.getCheckedItemCount());
        assertTrue(mAdapter.hasSelectAllDeletableItems());

        // Removes the rows from the store as well as from the adapter, after which nothing is left
        // to select.
        mAdapter.deleteAllSelectedItems();

        assertTrue(BrowserUtils.getNetworkAccessBlackList(PARENT, CHILD).isEmpty());
        assertEquals(0, mAdapter.getCount());
        assertFalse(mAdapter.hasSelectAllDeletableItems());
    }

    @Test
    public void rowsShowCheckBoxesOnlyInDeleteMode() {
        FrameLayout parent = new FrameLayout(GlobalContext.getContext());
        // Checked before delete mode; outside that mode the box is GONE whatever the item's state.
        mAdapter.getItem(0).setChecked(true);
        assertEquals(View.GONE, checkBoxOf(mAdapter.getView(0, null, parent)).getVisibility());

        // In delete mode a newly built row shows its box, carrying the item's checked state.
        mAdapter.setDelete(true);
        CheckBox box = checkBoxOf(mAdapter.getView(0, null, parent));
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(box.isChecked());
    }

    private static CheckBox checkBoxOf(View row) {
        return row.findViewById(R.id.web_check_box);
    }

    @Test
    public void deleteWithNothingSelectedKeepsEverything() {
        // Select-all then uncheck-all leaves nothing selected, while hasUnSelectAllDeletableItems
        // still reports rows that could be selected.
        mAdapter.setAllChecked();
        mAdapter.setAllUnCheck();
        assertTrue(mAdapter.hasUnSelectAllDeletableItems());

        // With nothing selected, all three rows stay stored and the listener is not called.
        mAdapter.deleteAllSelectedItems();

        assertEquals(3, BrowserUtils.getNetworkAccessBlackList(PARENT, CHILD).size());
        assertEquals(0, mBatchDeletes);
    }
}
