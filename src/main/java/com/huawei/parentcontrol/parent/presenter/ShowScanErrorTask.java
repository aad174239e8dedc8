/*
 * Runnable that shows the fixed QR-code scan error string as an error tip on the view behind the
 * student-id callback's presenter. It takes no message of its own.
 */
package com.huawei.parentcontrol.parent.presenter;

import com.huawei.parentcontrol.parent.R;

/**
 * show the qr code scan error tip
 */
public final class ShowScanErrorTask implements Runnable {
    public final HmsScanPresenter.StudentUsrIdCallback owner;

    public ShowScanErrorTask(HmsScanPresenter.StudentUsrIdCallback entity) {
        owner = entity;
    }

    public final void run() {
        owner.presenter.mView.showErrorTip(R.string.scan_qrcode_error);
    }
}
