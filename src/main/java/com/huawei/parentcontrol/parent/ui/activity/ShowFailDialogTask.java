package com.huawei.parentcontrol.parent.ui.activity;

/**
 * Runnable that asks the enclosing activity of its owner to show the failure dialog.
 */
public final class ShowFailDialogTask implements Runnable {
    public final StudentAccountInfoActivity$1 owner;

    public ShowFailDialogTask(StudentAccountInfoActivity$1 studentAccountInfoActivity$1) {
        this.owner = studentAccountInfoActivity$1;
    }

    @Override
    public final void run() {
        this.owner.this$0.showFailDialog();
    }
}
