/*
 * Runnable that tells the scan view to resume scanning, reached through the resume-scan callback's
 * presenter when run.
 */
package com.huawei.parentcontrol.parent.presenter;

/**
 * resume scan task
 */
public final class ResumeScanTask implements Runnable {
    public final HmsScanPresenter.ResumeScanCallback owner;

    public ResumeScanTask(HmsScanPresenter.ResumeScanCallback owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.presenter.mView.resumeScan();
    }
}
