/*
 * Runnable that puts the account_image_null placeholder back on the ImageView given at
 * construction; like any view change, run belongs on the UI thread.
 */
package com.huawei.parentcontrol.parent.utils;

import android.widget.ImageView;

import com.huawei.parentcontrol.parent.R;

/**
 * 重置帐号图像任务
 *
 */
public final class AccountImageResetRunnable implements Runnable {

    public final ImageView imageView;
    public AccountImageResetRunnable(ImageView imageView) {
        this.imageView = imageView;
    }
    @Override
    public final void run() {
        // The drawable is fixed, so repeated runs leave the view in the same state.
        this.imageView.setImageResource(R.drawable.account_image_null);
    }
}
