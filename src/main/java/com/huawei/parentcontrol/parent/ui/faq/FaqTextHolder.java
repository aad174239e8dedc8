/*
 * Row holder for text FAQ entries: it adds an answer view below the base title and shows it only
 * while the row is open.
 */
package com.huawei.parentcontrol.parent.ui.faq;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;

public class FaqTextHolder extends FaqBaseHolder {
    private static final String TAG = "FaqTextHolder";

    private TextView mContentView;

    FaqTextHolder(View itemView) {
        super(itemView);
        mContentView = itemView.findViewById(R.id.content);
    }

    private void setContent(int contentResId) {
        Context context = GlobalContext.getContext();
        if (mContentView != null) {
            // The content resource is read as a format string and filled with the integers 1
            // through 5 as its arguments.
            mContentView.setText(context.getResources()
                    .getString(contentResId, 1, 2, 3, 4, 5));
        }
    }

    @Override
    protected void bindData(FaqItem faqItem) {
        // The base bind runs first and may call onExtendChanged; the content text is then set for
        // the current item.
        super.bindData(faqItem);
        if (faqItem == null) {
            Logger.error(TAG, "bindData get null item");
            return;
        }
        setContent(faqItem.getContentResId());
    }

    @Override
    protected void onExtendChanged(boolean isExtend) {
        if (mContentView != null) {
            // Collapsed content uses GONE, so the closed row takes only the title's height.
            mContentView.setVisibility(isExtend ? View.VISIBLE : View.GONE);
        }
    }
}
