/*
 * Runnable that carries a ready error text. When run, it shows that text as an error tip on the
 * view behind the student-id callback's presenter.
 */
package com.huawei.parentcontrol.parent.presenter;

/**
 * show error message
 */
public final class ShowErrorMessageTask implements Runnable {
    public final HmsScanPresenter.StudentUsrIdCallback owner;

    public final String message;

    public ShowErrorMessageTask(HmsScanPresenter.StudentUsrIdCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    public final void run() {
        // Both fields are final, so the callback and message read here are the ones given at
        // construction.
        HmsScanPresenter.StudentUsrIdCallback callback = owner;
        String tmp = message;
        callback.presenter.mView.showErrorTip(tmp);
    }
}
