/*
 * Holds the row for a shown card. It displays the card's name and exposes the delete icon so the
 * adapter can wire it. It also starts a drag through the supplied listener as soon as the handle
 * is pressed.
 */
package com.huawei.parentcontrol.parent.ui.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.interfaces.OnStartDragListener;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.ui.card.ManageViewCardData;

/**
 * view holder
 *
 */
public class CardEditViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "CardEditViewHolder";
    private final OnStartDragListener mDragStartListener;
    private ImageView mImageViewDeleteItem;
    private TextView mTextView;

    /**
     * constructors
     *
     * @param itemView itemView
     * @param mRecyclerListener start drag listener
     */
    public CardEditViewHolder(View itemView, OnStartDragListener mRecyclerListener) {
        super(itemView);

        // If either argument is null, no child views are looked up and no handle listener is set,
        // so the view fields stay null.
        if (itemView == null || mRecyclerListener == null) {
            mDragStartListener = null;
            Logger.warn(TAG, "CardEditViewHolder -> itemView null");
            return;
        }

        mImageViewDeleteItem = itemView.findViewById(R.id.itemDelete);
        mTextView = itemView.findViewById(R.id.itemText);

        mDragStartListener = mRecyclerListener;

        ImageView handleView = itemView.findViewById(R.id.itemHandle);

        handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (mDragStartListener == null) {
                    return false;
                }

                // The drag starts on the first press, with no long-press needed; returning false
                // lets the touch reach the view's other handlers.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(CardEditViewHolder.this);
                }

                return false;
            }
        });
    }

    /**
     * bind view holder
     *
     * @param data text data
     */
    public void bindViewHolder(ManageViewCardData data) {
        // Null data leaves whatever text the row showed before.
        if (data == null) {
            return;
        }

        mTextView.setText(data.getCardName());
    }

    public ImageView getImageViewDeleteItem() {
        return mImageViewDeleteItem;
    }
}
