/*
 * Adapter that binds FaqItem entries to expandable holders and keeps at most one answer open. Each
 * bind gives the holder its item, its position and the shared title-click listener. When a title
 * is clicked, the listener updates the items' open flags and, on opening, refreshes every row so
 * the other rows close.
 */
package com.huawei.parentcontrol.parent.ui.faq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<FaqBaseHolder> {
    private static final String TAG = "FaqAdapter";

    private List<FaqItem> mDataList = new ArrayList<>(0);

    private Context mContext;

    /**
     * Collapsing only clears the flag and does not notify, because the clicked holder has already
     * hidden its own content.
     */
    private FaqBaseHolder.OnTitleClickListener onTitleClickListener = (isExtend, position) -> {
        if (!isExtend) {
            if (position >= 0 && position < mDataList.size()) {
                mDataList.get(position).setExtend(false);
            }
            return;
        }

        // Only one answer stays open: opening an item closes all others, while collapsing an item
        // only clears that item's own flag.
        for (FaqItem faqItem : mDataList) {
            faqItem.setExtend(false);
        }
        if (position >= 0 && position < mDataList.size()) {
            mDataList.get(position).setExtend(true);
        }
        notifyDataSetChanged();
    };

    FaqAdapter(Context context) {
        mContext = context;
    }

    /**
     * A position out of range yields a placeholder item of type -1, so the row is built as an
     * empty holder instead of failing.
     */
    private FaqItem getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mDataList.get(position);
        }
        Logger.warn(TAG, "getItem position out of bounds");
        return new FaqItem(-1, -1, -1);
    }

    @Override
    public int getItemCount() {
        if (mDataList == null) {
            Logger.warn(TAG, "data list is null?");
            return 0;
        }
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getItem never returns null, so the type always comes from an item, and out-of-range
        // positions give -1.
        FaqItem item = getItem(position);
        if (item != null) {
            return item.getType();
        }
        Logger.warn(TAG, "getItemViewType return default view type");
        return super.getItemViewType(position);
    }

    /**
     * The entries are copied into the adapter's own list. A null list is ignored and the current
     * rows stay.
     */
    public void setData(List<FaqItem> data) {
        if (data != null) {
            mDataList.clear();
            mDataList.addAll(data);
            notifyDataSetChanged();
        } else {
            Logger.warn(TAG, "set data get null list");
        }
    }

    @Override
    public void onBindViewHolder(FaqBaseHolder holder, int position) {
        holder.bindData(getItem(position));
        // Position and listener are reset on each bind, because a recycled holder may have shown a
        // different row before.
        holder.setPosition(position);
        holder.setOnTitleClickListener(onTitleClickListener);
    }

    @Override
    public FaqBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext != null) {
            switch (viewType) {
                case FaqItem.TYPE_TEXT:
                    View textView = LayoutInflater.from(mContext)
                            .inflate(R.layout.faq_item_layout_text, parent, false);
                    return new FaqTextHolder(textView);
                default:
                    Logger.warn(TAG, "onCreateViewHolder find unkown viewType");
                    break;
            }
        } else {
            Logger.warn(TAG, "onCreateViewHolder but context is null");
        }
        View emptyView = LayoutInflater.from(mContext)
                .inflate(R.layout.faq_item_layout_empty, parent, false);
        return new FaqEmptyHolder(emptyView);
    }
}
