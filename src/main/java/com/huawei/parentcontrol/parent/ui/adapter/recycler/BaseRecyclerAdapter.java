package com.huawei.parentcontrol.parent.ui.adapter.recycler;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.List;

/**
 * This is the top-level Adapter class of the encapsulation Adapter and the family,
 * which is used to inherit and implement the actual expansion Adapter
 *
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private static final String TAG = "BaseRecyclerAdapter";

    private final int mItemLayoutId;

    protected final Context mContext;

    protected List<T> mItemDataList;

    /***
     * Adapter construction method
     *
     * @param context context
     * @param layoutId layoutID
     * @param itemDataList data list
     */
    public BaseRecyclerAdapter(Context context, int layoutId, List<T> itemDataList) {
        mContext = context;
        mItemLayoutId = layoutId;
        mItemDataList = itemDataList;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return mItemDataList == null ? 0 : mItemDataList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        if (mItemDataList == null) {
            Logger.error(TAG, "mItemDataList is null");
            return;
        }

        // Guards against stale positions after the list is swapped out.
        if (position < 0 || position >= mItemDataList.size()) {
            Logger.error(TAG, "mItemDataList sizo is zero");
            return;
        }

        bindView(viewHolder, mItemDataList.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses the one layout given to the constructor.
        return ViewHolder.createViewHolder(mContext, mItemLayoutId, parent);
    }

    /**
     * Bind data in View
     *
     * @param viewHolder viewHolder
     * @param item item data
     * @param position position
     */
    public abstract void bindView(ViewHolder viewHolder, T item, int position);

}
