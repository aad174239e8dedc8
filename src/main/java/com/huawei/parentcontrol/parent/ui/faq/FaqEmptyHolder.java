/*
 * Holder for rows with an unknown view type; it logs a warning and leaves the row's title, arrow
 * and content as inflated.
 */
package com.huawei.parentcontrol.parent.ui.faq;

import android.view.View;

import com.huawei.parentcontrol.parent.tools.Logger;

public class FaqEmptyHolder extends FaqBaseHolder {
    private static final String TAG = "FaqEmptyHolder";

    FaqEmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindData(FaqItem faqItem) {
        Logger.warn(TAG, "There is a empty holder, please check!");
    }

    @Override
    protected void onExtendChanged(boolean isExtend) {
    }
}
