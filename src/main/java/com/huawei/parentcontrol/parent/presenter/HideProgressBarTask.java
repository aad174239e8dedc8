/*
 * Runnable that hides the progress bar on the view behind the given student-id callback's
 * presenter, the same view call as the retry task.
 */
package com.huawei.parentcontrol.parent.presenter;

/**
 * hide progress bar
 */
public final class HideProgressBarTask implements Runnable {
    public final HmsScanPresenter.StudentUsrIdCallback owner;

    public HideProgressBarTask(HmsScanPresenter.StudentUsrIdCallback owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.presenter.mView.hideProgressBar();
    }
}
