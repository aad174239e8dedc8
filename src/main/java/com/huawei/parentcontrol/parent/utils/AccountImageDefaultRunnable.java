/*
 * Runnable that, when run, sets the ImageView given at construction to the account_image_null
 * drawable; run changes a view, so it must run on the thread that owns that view.
 */
package com.huawei.parentcontrol.parent.utils;

import android.widget.ImageView;

import com.huawei.parentcontrol.parent.R;

/**
 * 默认帐号图像设置任务
 *
 */
public final class AccountImageDefaultRunnable implements Runnable {

    public final ImageView imageView;
    public AccountImageDefaultRunnable(ImageView imageView) {
        this.imageView = imageView;
    }
    @Override
    public final void run() {
        // The drawable is fixed, so every run gives the same result and repeated runs are
        // harmless.
        this.imageView.setImageResource(R.drawable.account_image_null);
    }
}
