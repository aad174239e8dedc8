/*
 * Backs a list of website-blacklist rows for one parent and child pair, and edits the caller's
 * list in place. getView shows each row's domain and resets the row's swipe state. In delete mode
 * (mIsDelete) it also shows check boxes, and it passes clicks, long clicks and check changes to
 * optional listeners along with the row position. A swipe or a tap on the delete button removes
 * one entry through deleteSwipeItem, while deleteAllSelectedItems removes every checked entry.
 * Both change storage while holding the GlobalLock entry for "blackUrls", then drop the items from
 * the list, redraw and notify their listener. setDelete alone does not redraw, so callers must
 * refresh afterwards.
 */
package com.huawei.parentcontrol.parent.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.WebBlackList;
import com.huawei.parentcontrol.parent.data.database.helper.WebBlacklistDbHelper;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.utils.BrowserUtils;
import com.huawei.parentcontrol.parent.utils.GlobalLock;

import huawei.android.widget.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 网站黑名单列表适配器: 行可左滑删除; 批量删除模式下显示勾选框
 *
 */
public class BlackListAdapter extends BaseAdapter {
    private static final String TAG = "BlackListAdapter";

    /**
     * Lock key shared with the strategy load and upload of the blacklist.
     */
    private static final String STRATEGY_BLACK_URLS = "blackUrls";

    /**
     * Used to inflate rows and as the context for the network check and its toast.
     */
    private final FragmentActivity mActivity;

    /**
     * These two ids go into every storage call, which scopes deletions to this parent and child.
     */
    private final String mParentId;

    private final String mStudentId;

    // Shared with the fragment, which refills it in place.
    private final List<WebBlackList> mData;

    /**
     * Read only while rows are bound, so a change takes effect at the next refresh.
     */
    private boolean mIsDelete = false;

    /**
     * Every callback site checks for null, so any of these listeners may stay unset.
     */
    private OnSwipeItemClickListener mOnSwipeItemClickListener;

    private OnSwipeItemLongClickListener mOnSwipeItemLongClickListener;

    private OnCheckedChangeListener mOnCheckedChangeListener;

    private OnSwipeItemDeletedListener mOnSwipeItemDeletedListener;

    private OnBatchDeleteClickListener mOnBatchDeleteClickListener;

    /**
     * 构造
     *
     * @param activity activity
     * @param parentId 家长uid
     * @param studentId 被管控uid
     * @param data 黑名单列表, 与调用者共用
     */
    public BlackListAdapter(FragmentActivity activity, String parentId, String studentId,
            List<WebBlackList> data) {
        mActivity = activity;
        mParentId = parentId;
        mStudentId = studentId;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public WebBlackList getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts for later rows once a row is removed.
        return position;
    }

    public boolean isDelete() {
        return mIsDelete;
    }

    public void setDelete(boolean isDelete) {
        mIsDelete = isDelete;
    }

    /**
     * 刷新列表
     */
    public void notifyDatasetChanged() {
        notifyDataSetChanged();
    }

    /**
     * 获取勾选的条目数
     *
     * @return 勾选的条目数
     */
    public int getCheckedItemCount() {
        // Walks the whole list on each call, so its cost grows with the list.
        int count = 0;
        for (WebBlackList item : mData) {
            if (item.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 全选
     */
    public void setAllChecked() {
        setAllCheckState(true);
    }

    /**
     * 全不选
     */
    public void setAllUnCheck() {
        setAllCheckState(false);
    }

    /**
     * Sets each item's flag, then redraws so the visible boxes take the new state.
     */
    private void setAllCheckState(boolean isChecked) {
        for (WebBlackList item : mData) {
            item.setChecked(isChecked);
        }
        notifyDataSetChanged();
    }

    /**
     * 是否全部选中; 空列表不算全选
     *
     * @return true: 有条目且全部选中
     */
    public boolean hasSelectAllDeletableItems() {
        // An empty list gives false here, while hasUnSelectAllDeletableItems gives true for the
        // same list.
        return !mData.isEmpty() && getCheckedItemCount() == mData.size();
    }

    /**
     * 是否全部未选中
     *
     * @return true: 没有选中的条目
     */
    public boolean hasUnSelectAllDeletableItems() {
        return getCheckedItemCount() == 0;
    }

    /**
     * 从数据库和列表中删除所有勾选的条目, 然后通知批量删除监听者
     */
    public void deleteAllSelectedItems() {
        // The items and their domains are gathered in one pass, so the two lists stay in the same
        // order.
        List<WebBlackList> selected = new ArrayList<>(0);
        ArrayList<String> domains = new ArrayList<>(0);
        for (WebBlackList item : mData) {
            if (item.isChecked()) {
                selected.add(item);
                domains.add(item.getDomain());
            }
        }
        // With nothing checked, storage and the list stay untouched and the listener is not
        // called.
        if (selected.isEmpty()) {
            Logger.debug(TAG, "deleteAllSelectedItems -> nothing selected");
            return;
        }
        // All checked domains go to storage in a single call made while holding the shared lock.
        synchronized (GlobalLock.getLock(STRATEGY_BLACK_URLS)) {
            BrowserUtils.removeNetworkAccessBlackList(mParentId, mStudentId, domains);
        }
        // Removes the gathered items by equals, then redraws.
        mData.removeAll(selected);
        notifyDataSetChanged();
        if (mOnBatchDeleteClickListener != null) {
            mOnBatchDeleteClickListener.onBatchDeleteClick();
        }
    }

    /**
     * A swipe delete, like the batch delete, needs the network, because the change goes on to the
     * server; offline the row closes again and stays.
     */
    private void deleteSwipeItem(ViewHolder holder) {
        WebBlackList item = holder.item;
        // Clearing holder.item after a delete makes a second trigger on the same row, such as the
        // button and then the drag listener, stop here.
        if (item == null || !mData.contains(item)) {
            return;
        }
        // When offline, the row slides shut with animation and the item stays in both storage and
        // the list.
        if (!NetworkUtil.checkNetworkConnectWithToast(mActivity)) {
            holder.swipeLayout.close(true, false);
            return;
        }
        synchronized (GlobalLock.getLock(STRATEGY_BLACK_URLS)) {
            // A single row is deleted through the database helper under the same lock the batch
            // path uses.
            WebBlacklistDbHelper.getInstance().delWebBlack(mParentId, mStudentId, item.getDomain());
        }
        mData.remove(item);
        // Unlinks the holder so the row's delete handlers do nothing until it is bound again.
        holder.item = null;
        notifyDataSetChanged();
        if (mOnSwipeItemDeletedListener != null) {
            mOnSwipeItemDeletedListener.onSwipeItemDeleted(item);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            // Inflated only when no recycled view is given, and the holder is kept in the view's
            // tag for reuse.
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_web_blacklist, parent, false);
            holder = createViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        WebBlackList item = getItem(position);
        // Rebinding points the holder at the current item, so the delete handlers act on whatever
        // the row shows now.
        holder.item = item;
        holder.domain.setText(item.getDomain());

        // A reused row starts closed; in delete mode rows do not swipe.
        holder.swipeLayout.close(false, false);
        holder.swipeLayout.setEnabled(!mIsDelete);

        // The listener is detached while the box takes the item's state, so binding reports no
        // change.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.isChecked());
        holder.checkBox.setVisibility(mIsDelete ? View.VISIBLE : View.GONE);
        // The lambda captures this bind's position, so listeners receive a position rather than
        // the item.
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked, position);
            }
        });

        holder.surface.setOnClickListener(v -> {
            if (mOnSwipeItemClickListener != null) {
                mOnSwipeItemClickListener.onSwipeItemClick(v, position);
            }
        });
        // The long click is consumed only when a listener is set and that listener returns true.
        holder.surface.setOnLongClickListener(v -> mOnSwipeItemLongClickListener != null
                && mOnSwipeItemLongClickListener.onSwipeItemLongClick(v, position));
        return view;
    }

    private ViewHolder createViewHolder(View view) {
        final ViewHolder holder = new ViewHolder();
        // Delete handlers are attached once per inflated view and read holder.item only when they
        // fire.
        holder.swipeLayout = view.findViewById(R.id.web_swipe_layout);
        holder.surface = view.findViewById(R.id.web_item_surface);
        holder.domain = view.findViewById(R.id.web_domain);
        holder.checkBox = view.findViewById(R.id.web_check_box);
        // Tapping the uncovered delete button, or releasing a swipe past the action threshold,
        // deletes the row.
        view.findViewById(R.id.web_delete).setOnClickListener(v -> deleteSwipeItem(holder));
        holder.swipeLayout.addOnDragListener((fraction, status, touched) -> {
            // touched is false once the finger is lifted, so a drag still under the finger does
            // not delete.
            if (!touched && (status == SwipeLayout.Status.Limit || status == SwipeLayout.Status.Full)) {
                deleteSwipeItem(holder);
            }
        });
        return holder;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        mOnSwipeItemClickListener = listener;
    }

    public void setOnSwipeItemLongClickListener(OnSwipeItemLongClickListener listener) {
        mOnSwipeItemLongClickListener = listener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public void setOnSwipeItemDeletedListener(OnSwipeItemDeletedListener listener) {
        mOnSwipeItemDeletedListener = listener;
    }

    public void setOnBatchDeleteClickListener(OnBatchDeleteClickListener listener) {
        mOnBatchDeleteClickListener = listener;
    }

    /**
     * Holds the row's views plus the item bound last, or null after that item is deleted.
     */
    private static final class ViewHolder {
        SwipeLayout swipeLayout;

        View surface;

        TextView domain;

        CheckBox checkBox;

        WebBlackList item;
    }

    /**
     * 条目点击监听
     */
    public interface OnSwipeItemClickListener {
        /**
         * 条目点击
         *
         * @param view 条目
         * @param position 位置
         */
        void onSwipeItemClick(View view, int position);
    }

    /**
     * 条目长按监听
     */
    public interface OnSwipeItemLongClickListener {
        /**
         * 条目长按
         *
         * @param view 条目
         * @param position 位置
         * @return 是否消费长按
         */
        boolean onSwipeItemLongClick(View view, int position);
    }

    /**
     * 勾选状态变化监听
     */
    public interface OnCheckedChangeListener {
        /**
         * 勾选状态变化
         *
         * @param buttonView 勾选框
         * @param isChecked 是否勾选
         * @param position 位置
         */
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);
    }

    /**
     * 滑动删除监听
     */
    public interface OnSwipeItemDeletedListener {
        /**
         * 条目已从数据库和列表中删除
         *
         * @param item 被删除的条目
         */
        void onSwipeItemDeleted(WebBlackList item);
    }

    /**
     * 批量删除监听
     */
    public interface OnBatchDeleteClickListener {
        /**
         * 勾选的条目已从数据库和列表中删除
         */
        void onBatchDeleteClick();
    }
}
