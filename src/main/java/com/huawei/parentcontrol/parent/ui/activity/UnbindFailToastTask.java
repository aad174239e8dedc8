package com.huawei.parentcontrol.parent.ui.activity;

import android.widget.Toast;

import com.huawei.parentcontrol.parent.R;

/**
 * Runnable that shows the unbind failure toast using the context of the owner's enclosing
 * activity.
 */
public final class UnbindFailToastTask implements Runnable {
    public final StudentAccountInfoActivity$1 owner;

    public UnbindFailToastTask(StudentAccountInfoActivity$1 studentAccountInfoActivity$1) {
        this.owner = studentAccountInfoActivity$1;
    }

    @Override
    public final void run() {
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.owner.this$0.mContext, R.string.unbind_fail_toast, 0).show();
    }
}
