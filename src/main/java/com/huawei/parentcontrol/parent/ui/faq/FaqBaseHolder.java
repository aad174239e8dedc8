/*
 * Base row holder for the FAQ list: a title with an arrow checkbox, and subclass content that is
 * shown or hidden. A title tap flips the local open flag, updates the arrow and the subclass
 * content, then reports the new state and the bound position to the adapter's listener. bindData
 * sets title, open state and arrow from the item, so a recycled holder does not keep the previous
 * row's state.
 */
package com.huawei.parentcontrol.parent.ui.faq;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.BitmapUtils;

public abstract class FaqBaseHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "FaqBaseHolder";

    /**
     * Adapter position from the last bind, sent back with each title click.
     */
    private int mPosition;

    private TextView mTitleView;

    private CheckBox mArrowView;

    /**
     * Open state shown by this holder; bindData resets it from the item.
     */
    private boolean isExtend = false;

    private OnTitleClickListener onTitleClickListener;

    FaqBaseHolder(View itemView) {
        super(itemView);

        View titleLayout = itemView.findViewById(R.id.title_layout);

        mTitleView = itemView.findViewById(R.id.title);
        BitmapUtils.setBackground(titleLayout, 1, 0, R.dimen.one_line_height);

        mArrowView = itemView.findViewById(R.id.arrow);

        if (titleLayout != null) {
            // The arrow and content update before the listener runs, so the clicked row changes
            // even when the adapter does not refresh.
            titleLayout.setOnClickListener(v -> {
                isExtend = !isExtend;
                setArrowChecked(isExtend);
                onExtendChanged(isExtend);
                onTitleClick();
            });
        } else {
            Logger.error(TAG, "get null title layout, did you have the correct view id?");
        }
    }

    private void onTitleClick() {
        if (onTitleClickListener != null) {
            onTitleClickListener.onTitleClick(isExtend, mPosition);
        }
    }

    private void setArrowChecked(boolean isChecked) {
        if (mArrowView != null) {
            mArrowView.setChecked(isChecked);
        }
    }

    private void setArrowVisible(boolean isVisible) {
        if (mArrowView != null) {
            mArrowView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Updates the arrow and the subclass content without telling the listener, so that binding
     * does not trigger click handling.
     */
    private void setExtend(boolean isExtend) {
        this.isExtend = isExtend;
        setArrowChecked(isExtend);
        onExtendChanged(this.isExtend);
    }

    protected void bindData(FaqItem faqItem) {
        if (faqItem == null) {
            Logger.error(TAG, "bindData get null item");
            return;
        }
        setTitle(faqItem.getTitleResId());
        setExtend(faqItem.isExtend());
        setArrowVisible(faqItem.isIsArrowVisible());
    }

    void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    public final void setPosition(int position) {
        mPosition = position;
    }

    protected void setTitle(int titleResId) {
        // Strings come from the application context, not the view's context.
        Context context = GlobalContext.getContext();
        if (mTitleView != null) {
            mTitleView.setText(context.getString(titleResId));
        }
    }

    /**
     * Called with the new state each time the open state is set or toggled, so subclasses can show
     * or hide their content.
     */
    protected abstract void onExtendChanged(boolean isExtend);

    interface OnTitleClickListener {
        /**
         * On Title Click
         *
         * @param isExtend boolean, is extend
         * @param position int, the adapter position
         */
        void onTitleClick(boolean isExtend, int position);
    }
}
