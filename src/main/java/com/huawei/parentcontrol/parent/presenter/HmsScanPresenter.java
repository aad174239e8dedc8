/*
 * Handles QR codes read by the HMS scanner. A recognised code is parsed for an encrypted student
 * id, scanning is paused, and the id is sent to BindRequestClient. The reply arrives in
 * StudentUsrIdCallback. On success it passes the resolved user id and peer values to the view
 * through onGetUid; otherwise it shows an error and resumes scanning. mRequestBeginTime is set
 * when a request starts and read by delayResumeScan, so scanning restarts no sooner than a fixed
 * interval after the request began.
 */
package com.huawei.parentcontrol.parent.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.interfaces.IOnGetStudentUsrId;
import com.huawei.parentcontrol.parent.logic.client.BindRequestClient;
import com.huawei.parentcontrol.parent.presenter.interfaces.IHmsScanPresenter;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;
import com.huawei.parentcontrol.parent.utils.UrlConfig;
import com.huawei.parentcontrol.parent.view.IHmsScanView;

import java.util.Map;

public class HmsScanPresenter extends BasePresenter implements IHmsScanPresenter {
    /**
     * Result code for an expired code; it selects the expiry message in both getErrorTips and
     * getErrorResId.
     */
    private static final int QRCODE_EXPIRE = 60002;

    /**
     * Split limit for parseEncryptedUsrIdByUrl: at most 15 pieces, so anything past the fourteenth
     * slash stays inside the last piece.
     */
    private static final int REGEX_LIMIT_LENGTH = 15;

    /**
     * Minimum time in milliseconds between the start of a request and resuming the scan after that
     * request fails.
     */
    private static final int RESCAN_DELAY = 1000;

    private static final String TAG = "HmsScanPresenter";

    /**
     * 获取Uid接口的请求开始时间
     */
    private long mRequestBeginTime;

    IHmsScanView mView;

    private Handler mHandler = new Handler();

    /**
     * One callback instance is passed with every request, and its replies act on this presenter's
     * view.
     */
    private IOnGetStudentUsrId mUidCallback = new StudentUsrIdCallback();

    /**
     * Kept as a single instance so delayResumeScan can cancel it and post it again.
     */
    private Runnable mDelayResumeScanRunnable = new ResumeScanCallback();

    /**
     * Receives the outcome of requestStudentUsrId, and both paths hide the progress bar first. The
     * presenter field gives the task classes built here access to the outer instance.
     */
    final class StudentUsrIdCallback implements IOnGetStudentUsrId {
        final HmsScanPresenter presenter = HmsScanPresenter.this;

        @Override
        public void onError(int resultCode) {
            Logger.error(TAG, "getStudentUsrIdByUrl onError:" + resultCode);
            mView.runOnUi(new HideProgressBarTask(this));
            reportScanError();
            // A non-empty text is shown as is. An empty one, which getErrorTips returns when no
            // context is available, falls back to showing by result code.
            String errorStr = getErrorTips(resultCode);
            if (!TextUtils.isEmpty(errorStr)) {
                mView.runOnUi(new ShowErrorMessageTask(this, errorStr));
            } else {
                mView.runOnUi(new ShowErrorResIdTask(this, resultCode));
            }

            delayResumeScan(RESCAN_DELAY);
        }

        @Override
        public void onGetUsrId(String usrId, String peerBitStrength, String peerFrequency, String peerKey) {
            mView.runOnUi(new HideProgressBarRetryTask(this));
            // A reply without a user id counts as a failed scan: it is reported and scanning
            // resumes, the same as in onError.
            if (TextUtils.isEmpty(usrId)) {
                reportScanError();
                mView.runOnUi(new ShowScanErrorTask(this));

                delayResumeScan(RESCAN_DELAY);
                return;
            }
            onGetUid(usrId, peerBitStrength, peerFrequency, peerKey);
        }
    }

    final class ResumeScanCallback implements Runnable {
        final HmsScanPresenter presenter = HmsScanPresenter.this;

        @Override
        public void run() {
            // Resuming goes through the view's runOnUi, the same path delayResumeScan uses when no
            // wait is left.
            mView.runOnUi(new ResumeScanTask(this));
        }
    }

    public HmsScanPresenter(IHmsScanView view) {
        mView = view;
    }

    /**
     * 开始请求绑定获取的studentuid
     *
     * @param encryptUid 加密的学生Uid
     */
    private void beginRequestChildUid(String encryptUid) {
        // Recorded before the request so delayResumeScan can measure the elapsed time from this
        // point.
        mRequestBeginTime = System.currentTimeMillis();
        mView.showProgressBar();
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "beginRequestChildUid -> requestStudentUsrID traceId:" + traceId);
        BindRequestClient.getInstance().requestStudentUsrId(encryptUid, traceId, mUidCallback);
    }

    /**
     * 延迟恢复扫码
     */
    private void delayResumeScan(long delay) {
        // Drops any resume already queued on this handler, so at most one is pending.
        mHandler.removeCallbacksAndMessages(null);
        // 保证至少恢复扫码的时间不小于delay
        long realDelay = (mRequestBeginTime + delay - System.currentTimeMillis());
        // Example: the request began at t and the failure arrives at t+300 ms. With delay 1000,
        // realDelay is 700, so scanning resumes 700 ms later. A failure at t+1500 gives -500, and
        // scanning resumes at once.
        if (realDelay <= 0) {
            mView.runOnUi(() -> mView.resumeScan());
        } else {
            mHandler.postDelayed(mDelayResumeScanRunnable, realDelay);
        }
    }

    private String getErrorTips(int resultCode) {
        Context context = GlobalContext.getContext();
        if (context == null) {
            return "";
        }
        String errorStr;
        switch (resultCode) {
            case QRCODE_EXPIRE:
                // 二维码过期
                errorStr = context.getString(R.string.scan_qrcode_expir);
                break;
            default:
                // Any other code shows the generic message followed by the code; for example, code
                // 500 appends ":500".
                errorStr = context.getString(R.string.scan_qrcode_error) + ":" + resultCode;
                break;
        }
        return errorStr;
    }

    /**
     * 从url中解析加密的 UsrID
     *
     * @param url url
     * @return 加密的 UsrID
     */
    private String parseEncryptedUsrIdByUrl(String url) {
        String encryptedUsrId;
        String[] urlSplit = url.split("/", REGEX_LIMIT_LENGTH);
        if (urlSplit.length > 1) {
            encryptedUsrId = urlSplit[urlSplit.length - 1];
        } else {
            encryptedUsrId = "";
        }
        Logger.debug(TAG, "parseEncryptedUsrIDByURL -> get usrid: " + encryptedUsrId);
        return encryptedUsrId;
    }

    /**
     * 上报扫码错误
     */
    private void reportScanError() {
        Map<String, String> map = ReporterUtils.createDefaultMap();
        // The event id and error code are fixed, so every scan failure is reported the same way.
        map.put("errorCode", String.valueOf(1));
        ReporterUtils.report(116, map);
    }

    @Override
    public void dealResult(HmsScan[] hmsScans) {
        if (hmsScans == null || hmsScans.length == 0) {
            Logger.error(TAG, "dealResult get invalid params");
            return;
        }
        String newQrCode = UrlConfig.getLocationShareHost();
        // Scans are checked in order, and the first one that equals the old URL or starts with the
        // location-share host decides the outcome. For each scan the old-URL test runs first.
        for (HmsScan hmsScan : hmsScans) {
            String url = hmsScan.getOriginalValue();
            if (UrlConfig.getHmsScanOldUrl().equals(url)) {
                onGetOldQrCode();
                return;
            }
            if (url != null && url.startsWith(newQrCode)) {
                onGetNewQrCode(url);
                return;
            }
        }
        // Reached only when no scan matched either form.
        mView.showErrorTip(R.string.scan_qrcode_error);
    }

    @Override
    protected boolean isNeedRegister() {
        return false;
    }

    @Override
    public void onGetNewQrCode(String url) {
        String encryptedUsrId = parseEncryptedUsrIdByUrl(url);
        if (TextUtils.isEmpty(encryptedUsrId)) {
            // 解析失败则提示二维码错误
            mView.showErrorTip(R.string.scan_qrcode_error);
            return;
        }
        // 检测网络
        if (NetworkUtil.isNetworkConnect(GlobalContext.getContext())) {
            mView.playSound();
            // 暂停扫描
            mView.pauseScan();
            // Scanning was paused just before, so no further codes are handled while this request
            // is pending. Only the failure paths resume it.
            beginRequestChildUid(encryptedUsrId);
        } else {
            // Without network, scanning is not paused, so the scanner keeps running and only this
            // tip is shown.
            mView.showErrorTip(R.string.alert_network_not_available);
        }
    }

    @Override
    public void onGetOldQrCode() {
        mView.showErrorTip(R.string.scan_qrcode_error);
    }

    @Override
    public void onGetUid(String usrId, String peerBitStrength, String peerFrequency,
        String peerKey) {
        // Success hands the id and peer values to the view on the UI thread; scanning is not
        // resumed here.
        mView.runOnUi(() -> mView.onScanDone(usrId, peerBitStrength, peerFrequency, peerKey));
    }

    /**
     * Same mapping as getErrorTips, but it returns a string resource id and does not append the
     * code.
     */
    final int getErrorResId(int resultCode) {
        int errorResourceId;
        switch (resultCode) {
            case QRCODE_EXPIRE:
                // 二维码过期
                errorResourceId = R.string.scan_qrcode_expir;
                break;
            default:
                errorResourceId = R.string.scan_qrcode_error;
                break;
        }
        return errorResourceId;
    }
}
