/*
 * A Runnable that shows a short unbind-failure toast using the context of the
 * StudentAccountInfoActivity it holds; a duration of 0 equals Toast.LENGTH_SHORT.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.widget.Toast;

import com.huawei.parentcontrol.parent.R;

public final class UnbindFailToastTask implements Runnable {
    public final StudentAccountInfoActivity owner;

    public UnbindFailToastTask(StudentAccountInfoActivity studentAccountInfoActivity) {
        this.owner = studentAccountInfoActivity;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.mContext, R.string.unbind_fail_toast, 0).show();
    }
}
