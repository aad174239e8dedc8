package com.huawei.parentcontrol.parent.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.ui.card.ManageViewCardData;

/**
 * view holder of a hidden card, with a button that shows the card again
 *
 */
public class CardEditDeleteViewHolder extends RecyclerView.ViewHolder {
    private ImageView mImageViewAddItem;
    private TextView mTextView;

    /**
     * constructors
     *
     * @param itemView itemView
     */
    public CardEditDeleteViewHolder(View itemView) {
        super(itemView);
        mImageViewAddItem = itemView.findViewById(R.id.itemAdd);
        mTextView = itemView.findViewById(R.id.itemText);
    }

    /**
     * bind view holder
     *
     * @param data text data
     */
    public void bindViewHolder(ManageViewCardData data) {
        if (data == null) {
            return;
        }

        // Only the card name is bound; the add button's click listener is set by the adapter.
        mTextView.setText(data.getCardName());
    }

    public ImageView getImageViewAddItem() {
        return mImageViewAddItem;
    }
}
