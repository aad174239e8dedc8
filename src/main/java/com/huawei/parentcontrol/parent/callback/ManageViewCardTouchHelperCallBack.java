/*
 * Lets users reorder cards in a RecyclerView by dragging, and passes each move to
 * CardEditViewAdapter. While an item is dragged it is set to 56 dp high with a move background,
 * and clearView removes that background once ItemTouchHelper lets the item go. Long-press dragging
 * and swiping are both off, so a drag starts only when other code asks ItemTouchHelper for one.
 * Left swipe is declared in the flags but never enabled.
 */
package com.huawei.parentcontrol.parent.callback;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.ui.adapter.CardEditViewAdapter;
import com.huawei.parentcontrol.parent.ui.adapter.CardEditViewHolder;

public class ManageViewCardTouchHelperCallBack extends ItemTouchHelper.Callback {
    /**
     * A height in dp that applyDimension turns into pixels, for example 168 px at a density of
     * 3.0.
     */
    private static final int DRAG_CARD_SIZE = 56;
    private static final String TAG = "ManageViewCardTouchHelperCallBack";
    private final CardEditViewAdapter mAdapter;
    private Context mContext;

    public ManageViewCardTouchHelperCallBack(CardEditViewAdapter adapter, Context context) {
        mContext = context;
        mAdapter = adapter;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        Log.i(TAG, "clearView");
        if (viewHolder == null) {
            Log.w(TAG, "viewHolder is null");
            return;
        }
        // The holder must be a CardEditViewHolder, or the cast throws.
        CardEditViewHolder holder = (CardEditViewHolder) viewHolder;
        // Resource 0 clears the background set in onSelectedChanged.
        viewHolder.itemView.setBackgroundResource(0);
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        // The height is set to the same 56 dp used while dragging.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DRAG_CARD_SIZE,
                mContext.getResources().getDisplayMetrics());
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag moves only vertically, and the left swipe exists only in the flags.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.LEFT;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Turned off, so the left swipe flag never leads to a user swipe or to onSwiped.
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Turned off, so a long press starts no drag by itself.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
            RecyclerView.ViewHolder target) {
        if (source == null || target == null) {
            Log.w(TAG, "source or target is null");
            return false;
        }
        if (mAdapter == null) {
            Log.w(TAG, "mAdapter is null");
            return false;
        }
        // These are the adapter positions of the dragged and target holders, and the adapter moves
        // its own data between them.
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        mAdapter.onItemMove(fromPosition, toPosition);
        // True tells ItemTouchHelper the move was made, so dragging goes on from the new place.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        Log.i(TAG, "onSelectedChanged");
        if (viewHolder == null) {
            Log.w(TAG, "viewHolder is null");
            return;
        }
        // Idle means the item was let go, so the styling applies only while dragging or swiping.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            CardEditViewHolder holder = (CardEditViewHolder) viewHolder;
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DRAG_CARD_SIZE,
                    mContext.getResources().getDisplayMetrics());
            holder.itemView.setLayoutParams(params);
            holder.itemView.setBackgroundResource(R.drawable.cardmanager_item_move_shape);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (mAdapter == null || viewHolder == null) {
            Logger.warn(TAG, "mAdapter or viewHolder is null");
            return;
        }
        // Hands the swiped item's adapter position to the adapter.
        int pos = viewHolder.getAdapterPosition();
        mAdapter.onItemSwiped(pos);
    }
}
