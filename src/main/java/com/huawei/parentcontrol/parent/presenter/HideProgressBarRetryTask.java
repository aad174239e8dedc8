/*
 * Runnable that hides the progress bar by reaching through the student-id callback's presenter to
 * its view, holding nothing but that callback.
 */
package com.huawei.parentcontrol.parent.presenter;

/**
 * hide progress bar
 */
public final class HideProgressBarRetryTask implements Runnable {
    public final HmsScanPresenter.StudentUsrIdCallback owner;

    public HideProgressBarRetryTask(HmsScanPresenter.StudentUsrIdCallback owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.presenter.mView.hideProgressBar();
    }
}
