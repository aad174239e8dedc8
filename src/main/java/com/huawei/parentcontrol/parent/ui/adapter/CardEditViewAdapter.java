/*
 * Shows an editable list of cards in which each card is either shown, with a drag handle and a
 * delete button, or hidden, with an add button. The adapter holds the caller's list by reference
 * and changes it in place by sorting, swapping and removing entries. refreshCards splits that list
 * by each card's need-show flag and numbers the shown cards from 0 and the hidden cards from 1000.
 * It then sorts the list by the cards' natural ordering. The add and delete clicks flip a card's
 * flag, rerun refreshCards and redraw every row, while drag moves from the holder's handle arrive
 * through onItemMove.
 */
package com.huawei.parentcontrol.parent.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.interfaces.OnStartDragListener;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.ui.card.ManageViewCardData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * card view adapter
 *
 */
public class CardEditViewAdapter extends RecyclerView.Adapter {
    private static final String TAG = "CardEditViewAdapter";
    /**
     * onItemMove swaps list entries and notifies the move only when the target index is below this
     * value.
     */
    private static final int MAX_POSITION_CARDS = 3;
    /**
     * Offset added to hidden cards' positions so they never overlap the shown range; for example,
     * the second hidden card gets 1001.
     */
    private static final int NOT_SHOW_ITEM_INDEX = 1000;
    /**
     * DELETE_ITEM and SHOWED_ITEM act as view types and also as need-show values written by the
     * click handlers, so they must stay equal to SHOULD_NOT_SHOW (0) and SHOULD_SHOW (1).
     */
    private static final int DELETE_ITEM = 0;
    private static final int SHOWED_ITEM = 1;
    private static final int MOST_CARDS_NUMBER = 3;
    private static final int SHOULD_SHOW = 1;
    private static final int SHOULD_NOT_SHOW = 0;
    private OnStartDragListener mOnstartDragListener;
    private LayoutInflater mLayoutInflater;
    /**
     * The caller's own list, not a copy, so callers see the reordering, flag changes and removals
     * this adapter makes.
     */
    private List<ManageViewCardData> mDataList;

    // data need to be shown
    private List<ManageViewCardData> mShowedDataList = new ArrayList<>(MOST_CARDS_NUMBER);

    // data not need to be shown
    private List<ManageViewCardData> mNotShowedDataList = new ArrayList<>(MOST_CARDS_NUMBER);
    private Context mContext;

    /**
     * constructors
     *
     * @param context context
     * @param dataList data list
     * @param listener start drag listener
     */
    public CardEditViewAdapter(Context context, List<ManageViewCardData> dataList,
                               OnStartDragListener listener) {
        mContext = context;
        mDataList = dataList;
        mOnstartDragListener = listener;
        mLayoutInflater = LayoutInflater.from(context);
        // Positions and order are set before the first bind, so the rows start out ordered.
        refreshCards();
    }

    /**
    * get showed card list
    */
    private void getShowedDataList() {
        // Cleared on every refresh so cards are not added twice; with a null list the sublist
        // stays empty, and a flag value other than 0 or 1 puts a card in neither sublist.
        mShowedDataList.clear();
        if (mDataList == null) {
            return;
        }

        for (ManageViewCardData data : mDataList) {
            if (data.getNeedShow() == SHOULD_SHOW) {
                mShowedDataList.add(data);
            }
        }
    }

    /**
    * get not select card list
    */
    private void getNotShowedDataList() {
        mNotShowedDataList.clear();
        if (mDataList == null) {
            return;
        }

        for (ManageViewCardData data : mDataList) {
            if (data.getNeedShow() == SHOULD_NOT_SHOW) {
                mNotShowedDataList.add(data);
            }
        }
    }

    /**
    * refresh each card position
    */
    private void refreshCards() {
        // get showed data list
        getShowedDataList();

        // get not showed data list
        getNotShowedDataList();

        // get showed and not showed data size
        int showedSize = mShowedDataList.size();
        int notShowedSize = mNotShowedDataList.size();

        // refresh showed data list can move position
        for (int index = 0; index < showedSize; index++) {
            // Example: with three shown cards, they get positions 0, 1 and 2 in their current list
            // order.
            mShowedDataList.get(index).setPosition(index);
        }

        // refresh not showed data list can not move position
        for (int index = 0; index < notShowedSize; index++) {
            mNotShowedDataList.get(index).setPosition(index + NOT_SHOW_ITEM_INDEX);
        }

        // sort data list
        Collections.sort(mDataList);
    }

    /**
    * add on click for add button
    */
    private void setAddOnClick(View imageViewAddItem, int position) {
        imageViewAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card is looked up by its bound index at click time; the range check keeps a
                // shorter list from throwing. notifyDataSetChanged afterwards rebinds every row,
                // so every row gets a fresh listener with its new index.
                if (position >= 0 && position < mDataList.size()) {
                    mDataList.get(position).setNeedShow(SHOWED_ITEM);
                    refreshCards();
                    notifyDataSetChanged();
                    ReporterUtils.report(mContext, 132);
                }
            }
        });
    }

    /**
    * add on click for delete button
    */
    private void setDeleteOnClick(View imageViewDeleteItem, int position) {
        // Unlike the add button, the delete button captures the card object at bind time, so a
        // click acts on the card that was bound even if the list has since been reordered.
        final ManageViewCardData boundData = (position >= 0 && position < mDataList.size())
            ? mDataList.get(position) : null;
        imageViewDeleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (boundData != null) {
                    boundData.setNeedShow(DELETE_ITEM);
                    refreshCards();
                    notifyDataSetChanged();
                    ReporterUtils.report(mContext, 131);
                }
            }
        });
    }

    /**
     * get item count
     *
     * @return item size
     */
    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * get item type by position
     *
     * @param position position
     * @return item type
     */
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        int type = SHOWED_ITEM;
        // Any index outside the list falls back to the shown-card type.
        if (position < 0 || position >= mDataList.size()) {
            return type;
        }

        if (mDataList.get(position).getNeedShow() == SHOWED_ITEM) {
            type = SHOWED_ITEM;
        } else {
            // Any flag value other than 1 gets the hidden-card layout with the add button.
            type = DELETE_ITEM;
        }

        return type;
    }

    /**
     * viewholder binds data
     *
     * @param viewHolder viewholder
     * @param position position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder == null || mDataList == null
            || position < 0 || position >= mDataList.size()) {
            return;
        }

        // Non-recyclable holders are not reused for other positions, so a holder never keeps a
        // click listener bound to another row's index.
        viewHolder.setIsRecyclable(false);

        // The SHOWED_ITEM view type creates CardEditViewHolder and the DELETE_ITEM view type
        // creates CardEditDeleteViewHolder, so each holder class gets the matching button wiring.
        if (viewHolder instanceof CardEditViewHolder) {
            CardEditViewHolder cardEditViewHolder = (CardEditViewHolder)viewHolder;
            cardEditViewHolder.bindViewHolder(mDataList.get(position));
            setDeleteOnClick(cardEditViewHolder.getImageViewDeleteItem(), position);
        }

        if (viewHolder instanceof CardEditDeleteViewHolder) {
            CardEditDeleteViewHolder deleteViewHolder = (CardEditDeleteViewHolder)viewHolder;
            deleteViewHolder.bindViewHolder(mDataList.get(position));
            setAddOnClick(deleteViewHolder.getImageViewAddItem(), position);
        }
    }

    /**
     * create viewholder
     *
     * @param viewGroup viewgroup
     * @param viewType view type
     * @return viewholder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (mLayoutInflater == null || viewGroup == null) {
            Logger.warn(TAG, "onCreateViewHolder -> ViewGroup or LayoutInflater null");
            return null;
        }

        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == SHOWED_ITEM) {
            View view = mLayoutInflater.inflate(R.layout.card_manage_view, viewGroup, false);
            viewHolder = new CardEditViewHolder(view, mOnstartDragListener);
        } else if (viewType == DELETE_ITEM) {
            View view = mLayoutInflater.inflate(R.layout.card_manage_view_delete, viewGroup, false);
            viewHolder = new CardEditDeleteViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Swap card positions
     *
     * @param fromPosition from position
     * @param toPosition to position
     */
    public void onItemMove(int fromPosition, int toPosition) {
        if (mDataList == null) {
            Log.w(TAG, "mDataList is null");
            return;
        }

        // Both ends of a move must be shown cards, so hidden cards can neither be dragged nor
        // displaced.
        if (fromPosition < 0 || fromPosition >= mDataList.size() || toPosition < 0
            || toPosition >= mDataList.size()
            || mDataList.get(fromPosition).getNeedShow() == SHOULD_NOT_SHOW
            || mDataList.get(toPosition).getNeedShow() == SHOULD_NOT_SHOW) {
            return;
        }

        // The two cards trade their position values; for example, moving index 0 (position 0) onto
        // index 1 (position 1) leaves them with positions 1 and 0.
        int movePosition = mDataList.get(fromPosition).getPosition();
        mDataList.get(fromPosition).setPosition(mDataList.get(toPosition).getPosition());
        mDataList.get(toPosition).setPosition(movePosition);

        // For a target index of 3 or more, only the position values are traded; the list order and
        // the view stay as they were.
        if (toPosition < MAX_POSITION_CARDS) {
            Collections.swap(mDataList, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * Item swiped from initial position
     *
     * @param position swiped card position
     */
    public void onItemSwiped(int position) {
        // The card is removed without running refreshCards, so the remaining cards keep their old
        // position values; an index outside the list throws IndexOutOfBoundsException.
        mDataList.remove(position);
        notifyDataSetChanged();
    }
}
