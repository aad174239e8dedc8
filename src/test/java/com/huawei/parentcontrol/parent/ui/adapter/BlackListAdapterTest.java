package com.huawei.parentcontrol.parent.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.WebBlackList;
import com.huawei.parentcontrol.parent.data.database.helper.WebBlacklistDbHelper;
import com.huawei.parentcontrol.parent.utils.BrowserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

// ParentApplication and ParentContentProvider are not in the build yet: a plain application, and
// a provider over the web_blacklist table made with WebBlacklistDbHelper's own SQL.
@RunWith(RobolectricTestRunner.class)
public class BlackListAdapterTest {
    private static final String PARENT = "parent-1";

    private static final String CHILD = "child-1";

    private List<WebBlackList> mData;

    private BlackListAdapter mAdapter;

    private int mBatchDeletes;

    /** Serves content://com.huawei.parentcontrol.parent/web_blacklist from an in-memory table. */
    public static class WebBlacklistProvider extends ContentProvider {
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            mDb.execSQL(WebBlacklistDbHelper.CREATE_SQL);
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return mDb.query(uri.getLastPathSegment(), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(mDb.insert(uri.getLastPathSegment(), null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return mDb.delete(uri.getLastPathSegment(), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return mDb.update(uri.getLastPathSegment(), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GlobalContext.setContext(activity.getApplicationContext());
        Robolectric.setupContentProvider(WebBlacklistProvider.class, "com.huawei.parentcontrol.parent");
        BrowserUtils.addNetworkAccessBlackList(PARENT, CHILD, new HashSet<>(Arrays.asList("a.com", "b.com", "c.com")));
        mData = BrowserUtils.getBlackList(PARENT, CHILD);
        mAdapter = new BlackListAdapter(activity, PARENT, CHILD, mData);
        mAdapter.setOnBatchDeleteClickListener(() -> mBatchDeletes++);
    }

    @Test
    public void deleteSelectedRemovesOnlyCheckedDomainsFromStoreAndList() {
        mAdapter.getItem(0).setChecked(true);
        String kept1 = mAdapter.getItem(1).getDomain();
        String kept2 = mAdapter.getItem(2).getDomain();
        assertFalse(mAdapter.hasSelectAllDeletableItems());
        assertFalse(mAdapter.hasUnSelectAllDeletableItems());

        mAdapter.deleteAllSelectedItems();

        assertEquals(new HashSet<>(Arrays.asList(kept1, kept2)),
                new HashSet<>(BrowserUtils.getNetworkAccessBlackList(PARENT, CHILD)));
        assertEquals(2, mAdapter.getCount());
        assertEquals(1, mBatchDeletes);
    }

    @Test
    public void selectAllThenDeleteEmptiesTheStore() {
        mAdapter.setAllChecked();
        assertEquals(3, mAdapter.getCheckedItemCount());
        assertTrue(mAdapter.hasSelectAllDeletableItems());

        mAdapter.deleteAllSelectedItems();

        assertTrue(BrowserUtils.getNetworkAccessBlackList(PARENT, CHILD).isEmpty());
        assertEquals(0, mAdapter.getCount());
        assertFalse(mAdapter.hasSelectAllDeletableItems());
    }

    @Test
    public void rowsShowCheckBoxesOnlyInDeleteMode() {
        FrameLayout parent = new FrameLayout(GlobalContext.getContext());
        mAdapter.getItem(0).setChecked(true);
        assertEquals(View.GONE, checkBoxOf(mAdapter.getView(0, null, parent)).getVisibility());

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
        mAdapter.setAllChecked();
        mAdapter.setAllUnCheck();
        assertTrue(mAdapter.hasUnSelectAllDeletableItems());

        mAdapter.deleteAllSelectedItems();

        assertEquals(3, BrowserUtils.getNetworkAccessBlackList(PARENT, CHILD).size());
        assertEquals(0, mBatchDeletes);
    }
}
