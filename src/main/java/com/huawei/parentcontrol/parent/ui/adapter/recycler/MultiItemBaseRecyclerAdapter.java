/*
 * Adapter base that lets one RecyclerView show several row layouts. getItemViewType asks the
 * IMultiItem for a type id from the row's position and data, and onCreateViewHolder uses the same
 * IMultiItem to turn that id back into a layout.
 */
package com.huawei.parentcontrol.parent.ui.adapter.recycler;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.List;

/**
 * RecyclerView 多itemType适配器父类
 *
 */
public abstract class MultiItemBaseRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {
    private final IMultiItem<T> mMultiItem;

    private static final String TAG = "MultiItemBaseRecyclerAdapter";

    public MultiItemBaseRecyclerAdapter(Context context, IMultiItem<T> multiItemType, List<T> data) {
        // Passes 0 as the single layout id, because layouts are chosen per view type through
        // mMultiItem instead.
        super(context, 0, data);
        mMultiItem = multiItemType;
    }

    @Override
    public int getItemViewType(int position) {
        if (null == mItemDataList) {
            Logger.error(TAG, "mItemDataList is null");
            return 0;
        }
        // Missing data or an out-of-range position falls back to view type 0, which
        // onCreateViewHolder then maps to a layout like any other type.
        if (position < 0 || position >= mItemDataList.size()) {
            return 0;
        }
        return mMultiItem.getItemTypeId(position, mItemDataList.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final int itemLayoutId = mMultiItem.getItemLayoutId(viewType);
        return ViewHolder.createViewHolder(mContext, itemLayoutId, parent);
    }
}
