/*
 * Contract for the QR-scan presenter, with callbacks for new or old QR codes, a resolved uid with
 * its account, device and extra info, and raw HMS scan results.
 */
package com.huawei.parentcontrol.parent.presenter.interfaces;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * hmsScan presenter
 *
 */
public interface IHmsScanPresenter extends IBasePresenter {
    void onGetNewQrCode(String qrCode);

    void onGetOldQrCode();

    void onGetUid(String uid, String accountInfo, String deviceInfo, String extraInfo);

    void dealResult(HmsScan[] lstScan);
}
