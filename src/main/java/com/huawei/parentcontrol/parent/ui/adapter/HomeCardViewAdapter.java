/*
 * Drives the home screen card list in a RecyclerView. It shows one row per BaseCard from the list
 * it was given and, when setIsNeedShowEditButton enables it, one more row at the end holding an
 * edit button. getItemCount and getItemViewType treat the index equal to the card count as the
 * edit slot, and onCreateViewHolder inflates the matching layout for each view type. Card rows let
 * each BaseCard build and fill its RCardView. Cards that intercept also get a press animation, and
 * their clicks go to the card. Both row types ignore taps while MainPresenter's cached account uid
 * is empty.
 */
package com.huawei.parentcontrol.parent.ui.adapter;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.presenter.MainPresenter;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.ui.RCardView;
import com.huawei.parentcontrol.parent.ui.activity.CardEditActivity;
import com.huawei.parentcontrol.parent.ui.card.BaseCard;
import com.huawei.parentcontrol.parent.utils.SafeContext;
import com.huawei.uikit.hwclickanimation.anim.HwClickAnimationUtils;

import java.util.List;

/**
 * 主页CardView的适配器
 *
 */
public class HomeCardViewAdapter extends RecyclerView.Adapter {
    private static final String TAG = "HomeCardViewAdapter";

    /**
     * View type for rows that show a BaseCard; EDIT_ITEM is the single edit-button row after the
     * last card.
     */
    private static final int CARD_ITEM = 0;

    private static final int EDIT_ITEM = 1;

    private Context mContext;

    /**
     * Held by reference, so changes the caller makes to this list show up at the next count or
     * bind.
     */
    private List<BaseCard> mCards;

    private LayoutInflater mLayoutInflater;

    /**
     * Only stored by setIsNeedShowEditButton; changing it does not notify the adapter.
     */
    private boolean mIsNeedShowEditButton;

    public HomeCardViewAdapter(Context context, List<BaseCard> cards) {
        mContext = context;
        mCards = cards;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Example: three cards with the edit button shown give a count of four, where positions 0
        // to 2 are cards and 3 is the edit row.
        int size = mCards.size();
        if (mIsNeedShowEditButton) {
            size = size + 1;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // Reached only when the edit button is shown, because otherwise getItemCount ends at
        // mCards.size() - 1.
        if (position == mCards.size()) { // 最后一行仅显示编辑按钮，其余的正常按条目显示
            return EDIT_ITEM;
        }
        return CARD_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder == null || mCards == null) {
            Logger.error(TAG, "onBindViewHolder -> viewholder or mCards null");
            return;
        }
        // mCards.size() is accepted as a valid index because it is the edit row's position.
        if ((position < 0) || (position >= (mCards.size() + 1))) {
            Logger.error(TAG, "onBindViewHolder error position");
            return;
        }
        // The instanceof checks pair each position with the holder type that onCreateViewHolder
        // built for its view type.
        if (position == mCards.size() && viewHolder instanceof HomeEditViewHolder) {
            ((HomeEditViewHolder) viewHolder).bindViewHolder();
        } else if (viewHolder instanceof HomeCardViewHolder) {
            ((HomeCardViewHolder) viewHolder).bindViewHolder(mCards.get(position));
        } else {
            Logger.error(TAG, "onBindViewHolder ->> position error or viewHolder error.");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Returning null here, or for an unknown view type below, leaves RecyclerView without a
        // holder for that row.
        if (mLayoutInflater == null || viewGroup == null) {
            Logger.warn(TAG, "onCreateViewHolder -> ViewGroup or LayoutInflater null");
            return null;
        }
        View itemView;
        if (viewType == CARD_ITEM) {
            itemView = mLayoutInflater.inflate(R.layout.card_item, viewGroup, false);
            return new HomeCardViewHolder(itemView);
        } else if (viewType == EDIT_ITEM) {
            itemView = mLayoutInflater.inflate(R.layout.edit_button_layout, viewGroup, false);
            return new HomeEditViewHolder(itemView, mContext);
        } else {
            Logger.warn(TAG, "onCreateViewHolder -> step into viewType：null");
            return null;
        }
    }

    /**
     * 设置是否需要显示编辑按钮
     *
     * @param value true or false
     */
    public void setIsNeedShowEditButton(boolean value) {
        mIsNeedShowEditButton = value;
    }

    /**
     * 主页Card框视图
     *
     */
    static class HomeCardViewHolder extends RecyclerView.ViewHolder {

        private RCardView mCardView;

        private AnimatorSet mDownAnimatorSet = null;

        private AnimatorSet mUpAnimatorSet = null;

        /**
         * Returns true for every event it handles, so the view's own click detection never runs
         * and ACTION_UP calls performClick by hand. With an empty cached account uid, the event is
         * consumed before any click or animation.
         */
        private View.OnTouchListener mOnTouchListener = (view, event) -> {
            if (TextUtils.isEmpty(MainPresenter.getCachedAccountUid())) {
                return true;
            }
            if (view == null || event == null) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                view.performClick();
            }
            switch (event.getAction()) {
                // A new press cancels a release animation that is still running, so the two
                // animations are not applied to the view at once.
                case MotionEvent.ACTION_DOWN:
                    if (mUpAnimatorSet != null) {
                        mUpAnimatorSet.cancel();
                    }
                    mDownAnimatorSet = HwClickAnimationUtils.getActionDownAnimation(view, 0);
                    mDownAnimatorSet.start();
                    break;
                case MotionEvent.ACTION_UP:
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    if (mDownAnimatorSet != null) {
                        mDownAnimatorSet.cancel();
                    }
                    mUpAnimatorSet = HwClickAnimationUtils.getActionUpAnimation(view, 0);
                    mUpAnimatorSet.start();
                    break;
                default:
                    break;
            }
            return true;
        };

        public HomeCardViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                mCardView = itemView.findViewById(R.id.card);
            }
            // Marked not recyclable so a holder never carries one card's click and touch listeners
            // to another card, since bind sets them only for cards that intercept and never clears
            // them.
            setIsRecyclable(false);
        }

        public void bindViewHolder(BaseCard card) {
            if (card == null) {
                Logger.warn(TAG, "bindViewHolder -> card null");
                return;
            }
            // 填充卡片
            card.build().fillCardView(mCardView);

            // Cards that don't intercept get no listeners here, but the intercept flag is passed
            // to RCardView either way.
            boolean isCardIntercept = card.isIntercept();

            mCardView.setIntercept(isCardIntercept);
            if (isCardIntercept) {
                mCardView.setOnClickListener(card);
                mCardView.setOnTouchListener(mOnTouchListener);
            }
        }
    }

    static class HomeEditViewHolder extends RecyclerView.ViewHolder {

        private TextView mEditCardButton;

        private Context mContext;

        public HomeEditViewHolder(View itemView, Context context) {
            super(itemView);
            if (itemView == null || context == null) {
                Logger.error(TAG, "HomeEditViewHolder -> null para");
                return;
            }
            mContext = context;
            mEditCardButton = itemView.findViewById(R.id.card_edit_btn);
        }

        private void startCardEditActivity() {
            final Intent intent = new Intent(mContext, CardEditActivity.class);
            // Starts CardEditActivity through SafeContext with a label made of TAG and the target
            // name, then reports an event through ReporterUtils.
            SafeContext.startActivity(mContext, intent, TAG + ": CardEditActivity");
            // 投点
            ReporterUtils.report(mContext, 130);
        }

        public void bindViewHolder() {
            // A new listener is set on each bind, and taps are dropped while the cached account
            // uid is empty.
            mEditCardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(MainPresenter.getCachedAccountUid())) {
                        return;
                    }
                    startCardEditActivity();
                }
            });
        }
    }

}
