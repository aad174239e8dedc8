/*
 * Shows the web blacklist for one parent and student pair, with swipe deletion and a batch-delete
 * mode that a long press opens. newInstance stores the two ids in the arguments bundle and
 * onCreate reads them back. onViewCreated then takes the action bar, builds the adapter over mData
 * and loads the list. In delete mode the title counts checked rows and the host
 * WebBlacklistActivity is asked to refresh its menu after each change; deletions also call its
 * onConfigChanged. Each user action reports an analytics event, and isSelectAllForReporter
 * separates full batch deletes from partial ones.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.android.app.ActionBarEx;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.WebBlackList;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.ui.activity.WebBlacklistActivity;
import com.huawei.parentcontrol.parent.ui.adapter.BlackListAdapter;
import com.huawei.parentcontrol.parent.utils.BrowserUtils;

import java.util.ArrayList;
import java.util.List;

public class WebBlacklistFragment extends Fragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String PARENT_ID = "parent_id";

    private static final String STUDENT_ID = "student_id";

    private static final String TAG = "WebBlacklistFragment";

    private ActionBar mActionBar;

    // 适配器
    private BlackListAdapter mAdapter;

    // 数据集合
    private List<WebBlackList> mData = new ArrayList<>(2);

    // 是否处于批量删除闭环
    private boolean isDeleteMode = false;

    private View mEmptyView;

    private ListView mListView;

    // 家长uid
    private String mParentId;

    // 被管控uid
    private String mStudentId;

    /**
     * Set only by handleSelectAll. Any single check change or handleUnSelectAll clears it, and
     * handleDelete reads it to choose the full or partial delete event.
     */
    private boolean isSelectAllForReporter = false;

    /**
     * Passes the adapter's checked count as both the plural quantity and the format argument, so 3
     * checked rows give the select_num form for 3. With no adapter the count stays 0, and a null
     * action bar leaves the title unchanged.
     */
    private void changeTitle(ActionBar actionBar) {
        if (actionBar != null) {
            int itemNumber = 0;
            if (mAdapter != null) {
                itemNumber = mAdapter.getCheckedItemCount();
            }
            actionBar.setTitle(
                    getResources().getQuantityString(R.plurals.select_num, itemNumber, itemNumber));
        }
    }

    /**
     * Outside delete mode a tap does nothing; in delete mode it toggles the checkbox in the tapped
     * row. mAdapter is set in initList before this listener is registered.
     */
    private void handleItemClick(View view) {
        if (mAdapter.isDelete()) {
            ((CheckBox) view.findViewById(R.id.web_check_box)).toggle();
        }
    }

    /**
     * Returns true to consume the long press, even when onCreateDeleteMode returns early because
     * delete mode is already on or the list is empty.
     */
    private boolean handleLongClick() {
        onCreateDeleteMode();
        return true;
    }

    private void handleOnItemChecked(boolean isChecked, int position) {
        // The checked state is stored on the item at this position; the list, title and menu are
        // then refreshed to match.
        WebBlackList data = mAdapter.getItem(position);
        data.setChecked(isChecked);
        mAdapter.notifyDatasetChanged();
        // 重新设置标题
        changeTitle(mActionBar);
        // 更新通知Menu中按钮状态
        notifyMenuChange();
        // 如果前一次为全选，改变选中状态为不全选，要更新标识
        isSelectAllForReporter = false;
        // 勾中记录大数据
        if (isChecked) {
            ReporterUtils.report(196);
        }
    }

    private void initEmptyView(View rootView) {
        mEmptyView = rootView.findViewById(R.id.empty_view);
        // The ListView shows this view instead of rows whenever its adapter is empty.
        mListView.setEmptyView(mEmptyView);
    }

    /**
     * Must run after onCreate, because the adapter is built with the two ids read there.
     */
    private void initList(View rootView) {
        mListView = (ListView) rootView.findViewById(R.id.web_list_view);
        // 初始化Adapter和数据
        mAdapter = new BlackListAdapter(getActivity(), mParentId, mStudentId, mData);
        // 条目点击事件
        mAdapter.setOnSwipeItemClickListener(new BlackListAdapter.OnSwipeItemClickListener() {
            @Override
            public void onSwipeItemClick(View view, int position) {
                handleItemClick(view);
            }
        });
        // 长按事件
        mAdapter.setOnSwipeItemLongClickListener(new BlackListAdapter.OnSwipeItemLongClickListener() {
            @Override
            public boolean onSwipeItemLongClick(View view, int position) {
                return handleLongClick();
            }
        });
        mAdapter.setOnCheckedChangeListener(new BlackListAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position) {
                handleOnItemChecked(isChecked, position);
            }
        });
        mAdapter.setOnSwipeItemDeletedListener(new BlackListAdapter.OnSwipeItemDeletedListener() {
            @Override
            public void onSwipeItemDeleted(WebBlackList swipeMenuItem) {
                // Removes the swiped item from the backing list, matched by equals.
                if (mData.contains(swipeMenuItem)) {
                    mData.remove(swipeMenuItem);
                }
                notifyMenuChange();
                // 通知配置变更
                onDeleteUrlCalled();
                // 滑动删除大数据打点
                ReporterUtils.report(191);
            }
        });
        // A batch delete from the adapter only tells the host about the config change; this
        // callback does not refresh the menu or report an event.
        mAdapter.setOnBatchDeleteClickListener(() -> {
            // 通知配置变更
            onDeleteUrlCalled();
        });
        mListView.setAdapter(mAdapter);
    }

    /**
     * 获取实例
     *
     * @param parentId  string
     * @param studentId string
     * @return the instance of WebBlacklistFragment
     */
    public static WebBlacklistFragment newInstance(String parentId, String studentId) {
        // The ids go through the arguments bundle so that onCreate can read them again when the
        // framework recreates the fragment.
        WebBlacklistFragment fragment = new WebBlacklistFragment();
        Bundle args = new Bundle();
        args.putString(PARENT_ID, parentId);
        args.putString(STUDENT_ID, studentId);
        fragment.setArguments(args);
        return fragment;
    }

    // 通知宿主Activity更新菜单
    private void notifyMenuChange() {
        FragmentActivity activity = getActivity();
        // Only a WebBlacklistActivity host is notified; a null activity fails the instanceof test
        // and is skipped.
        if (activity != null && activity instanceof WebBlacklistActivity) {
            // 更新菜单
            ((WebBlacklistActivity) activity).updateOption();
        }
    }

    // 删除黑名单后通知Activity配置已变更
    private void onDeleteUrlCalled() {
        FragmentActivity activity = getActivity();
        if (activity instanceof WebBlacklistActivity) {
            ((WebBlacklistActivity) activity).onConfigChanged();
        }
    }

    /**
     * 加载该用户黑名单列表
     */
    public void getBlackList() {
        // mAdapter is used without a null check, so this must not be called before initList has
        // run.
        List<WebBlackList> blackList = BrowserUtils.getBlackList(mParentId, mStudentId);

        // mData is the list passed to the adapter in initList, so it is refilled in place and the
        // adapter is then notified.
        mData.clear();
        mData.addAll(blackList);
        mAdapter.notifyDatasetChanged();
        notifyMenuChange();
    }

    /**
     * 用户选中勾选框之后，调用删除处理删除所有选中item
     */
    public void handleDelete() {
        // 清除已选中条目
        if (mAdapter != null) {
            // Selected items are deleted before delete mode is left, because onDestroyDeleteMode
            // unchecks every item; leaving first would clear the selection before the delete.
            mAdapter.deleteAllSelectedItems();
        }
        onDestroyDeleteMode();
        // For example, select all and then delete reports 194, while select all, uncheck one row
        // and then delete reports 197.
        if (isSelectAllForReporter) {
            // 批量删除全选的场景
            ReporterUtils.report(194);
        } else {
            // 批量删除非全选的场景
            ReporterUtils.report(197);
        }
    }

    /**
     * 用户点击全选按钮调用，全选事件处理
     */
    public void handleSelectAll() {
        if (mAdapter != null) {
            mAdapter.setAllChecked();
        }
        // 重新设置标题
        changeTitle(mActionBar);
        // 更新通知Menu中按钮状态
        notifyMenuChange();
        // 全选大数据打点
        ReporterUtils.report(193);
        // Set after the report. A later single check change or unselect-all resets it.
        isSelectAllForReporter = true;
    }

    /**
     * 用户点击全不选按钮调用，全不选事件处理
     */
    public void handleUnSelectAll() {
        if (mAdapter != null) {
            mAdapter.setAllUnCheck();
        }
        // 重新设置标题
        changeTitle(mActionBar);
        // 更新通知Menu中按钮状态
        notifyMenuChange();
        // 全不选大数据打点
        ReporterUtils.report(195);
        isSelectAllForReporter = false;
    }

    /**
     * 用于判断数据集合是否有数据
     *
     * @return boolean
     */
    public boolean hasData() {
        // Counts rows in the adapter, not in mData, and returns false before the view is created.
        return mAdapter != null && mAdapter.getCount() > 0;
    }

    /**
     * 用于判断是否处于全部选中状态
     *
     * @return boolean
     */
    public boolean hasSelectedAll() {
        // False when there is no adapter yet, so the host treats a fragment without a view as not
        // all selected.
        return mAdapter != null && mAdapter.hasSelectAllDeletableItems();
    }

    /**
     * 用于判断是否处于全部不选中状态
     *
     * @return boolean
     */
    public boolean hasUnSelectedAll() {
        return mAdapter != null && mAdapter.hasUnSelectAllDeletableItems();
    }

    /**
     * 获取当前是否删除模式
     *
     * @return true:删除模式
     */
    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取参数
        if (getArguments() != null) {
            mParentId = getArguments().getString(PARENT_ID);
            mStudentId = getArguments().getString(STUDENT_ID);
        }
    }

    /**
     * 批量删除模式打开，展示勾选框
     */
    public void onCreateDeleteMode() {
        // 有数据才能进闭环,否则,白点击了.
        if (isDeleteMode) {
            // A repeated long press is ignored, so the start icon is not set again and the enter
            // event is not reported twice.
            Logger.debug(TAG, "onCreateDeleteMode -> is delete mode now.");
            return;
        }
        // With no rows there is nothing to delete, so a long press on an empty list leaves the
        // mode unchanged.
        if (!hasData()) {
            Logger.debug(TAG, "onCreateDeleteMode -> not has data.");
            return;
        }
        isDeleteMode = true;
        // 进入批量删除闭环
        mAdapter.setDelete(true);
        mAdapter.notifyDatasetChanged();

        // mActionBar comes from onViewCreated and is used without a null check here. The home slot
        // is turned on and its icon now leaves delete mode, reporting an exit event first.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        ActionBarEx.setStartIcon(mActionBar, true, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出批量删除模式
                ReporterUtils.report(295);
                onDestroyDeleteMode();
            }
        });
        // 重新设置标题
        changeTitle(mActionBar);
        // 更新通知Menu中按钮状态
        notifyMenuChange();
        // 长按删除大数据打点
        ReporterUtils.report(192);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves the fragment with no view.
        if (inflater == null) {
            Logger.error(TAG, "onCreateView -> inflater is null");
            return null;
        }
        return inflater.inflate(R.layout.fragment_blacklist, container, false);
    }

    /**
     * 批量删除模式关闭，刷新列表
     */
    public void onDestroyDeleteMode() {
        // Safe to call twice: the second call, for example from handleDelete after the start icon
        // has already left delete mode, only logs.
        if (!isDeleteMode) {
            Logger.debug(TAG, "onDestroyDeleteMode -> not delete mode now.");
            return;
        }
        isDeleteMode = false;
        // 退出批量删除闭环, 清除已选中条目
        if (mAdapter != null) {
            mAdapter.setAllUnCheck();
            // Passes the flag, now false, so the adapter's mode matches the fragment's.
            mAdapter.setDelete(isDeleteMode);
        }

        // The host restores the normal title here, because changeTitle's checked-count title only
        // applies in delete mode.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof WebBlacklistActivity) {
            // 恢复标题,更新菜单
            ((WebBlacklistActivity) activity).setActionBarTitle();
            ((WebBlacklistActivity) activity).updateOption();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 获取Action Bar用于调整标题
        mActionBar = getActivity().getActionBar();

        // 初始化UI
        initList(view);
        // Must come after initList, because it uses the mListView set there.
        initEmptyView(view);

        // 获取数据
        getBlackList();
    }
}
