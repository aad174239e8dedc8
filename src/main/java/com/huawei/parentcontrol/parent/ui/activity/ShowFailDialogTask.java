/*
 * A Runnable that calls showFailDialog on the StudentAccountInfoActivity it was built with, so it
 * can be posted to run later.
 */
package com.huawei.parentcontrol.parent.ui.activity;

public final class ShowFailDialogTask implements Runnable {
    public final StudentAccountInfoActivity owner;

    public ShowFailDialogTask(StudentAccountInfoActivity studentAccountInfoActivity) {
        this.owner = studentAccountInfoActivity;
    }

    @Override
    public final void run() {
        this.owner.showFailDialog();
    }
}
