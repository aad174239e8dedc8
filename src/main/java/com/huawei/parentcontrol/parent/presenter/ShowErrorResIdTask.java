/*
 * Runnable that stores a raw error code. When run, it asks the presenter to map the code to a
 * string resource through getErrorResId, then shows that resource as the view's error tip.
 */
package com.huawei.parentcontrol.parent.presenter;

/**
 * Task of show error res id
 */
public final class ShowErrorResIdTask implements Runnable {
    public final HmsScanPresenter.StudentUsrIdCallback owner;

    public final int errorResId;

    /**
     * The code is stored unmapped; translation happens only at run time.
     */
    public ShowErrorResIdTask(HmsScanPresenter.StudentUsrIdCallback owner, int errorCode) {
        this.owner = owner;
        errorResId = errorCode;
    }

    public final void run() {
        HmsScanPresenter.StudentUsrIdCallback callback = owner;
        int errorCode = errorResId;
        callback.presenter
            .mView.showErrorTip(callback.presenter.getErrorResId(errorCode));
    }
}
