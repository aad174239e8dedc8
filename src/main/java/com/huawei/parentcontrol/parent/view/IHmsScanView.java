package com.huawei.parentcontrol.parent.view;

import android.os.Bundle;

/**
 * Provide interface for QR-Code scanner view
 */
public interface IHmsScanView extends IBaseView {
    /**
     * initBackView
     */
    void initBackView();

    /**
     * initFlushView
     */
    void initFlushView();

    /**
     * initFinderView
     */
    void initFinderView();

    /**
     * initScannerView
     *
     * @param savedInstanceState
     */
    void initScannerView(Bundle savedInstanceState);

    /**
     * show progressbar
     */
    void showProgressBar();

    /**
     * hide progressbar
     */
    void hideProgressBar();

    /**
     * initTipView
     */
    void initTipView();

    /**
     * showErrorTip
     *
     * @param stringId stringid
     */
    void showErrorTip(int stringId);

    /**
     * showErrorTip
     *
     * @param errorMessage errorMessage
     */
    void showErrorTip(String errorMessage);

    /**
     * hide Error Tip
     */
    void hideErrorTip();

    /**
     * onScanDone
     *
     * @param requestCode requestCode
     * @param result result
     */
    void onScanDone(String requestCode, String result, String format, String contentType);

    /**
     * playSound
     */
    void playSound();

    /**
     * initProgressbar
     */
    void initProgressbar();

    /**
     * pause scan
     */
    void pauseScan();

    /**
     * resume scan
     */
    void resumeScan();
}
