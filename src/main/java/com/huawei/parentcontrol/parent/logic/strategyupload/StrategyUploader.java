/*
 * Sends one StrategyPdu to the server through StrategyRequestAgent, retrying up to a configurable
 * number of attempts and reporting success plus the number of failed attempts. upload and
 * setRetryCount are synchronized on the instance, so uploads through one uploader run one at a
 * time and the count cannot change mid-upload.
 */
package com.huawei.parentcontrol.parent.logic.strategyupload;

import com.huawei.parentcontrol.parent.datastructure.pdu.StrategyPdu;
import com.huawei.parentcontrol.parent.logic.agent.StrategyRequestAgent;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.Optional;

class StrategyUploader {
    /**
     * Total attempts, not extra attempts after the first.
     */
    static final int DEFAULT_RETRY_COUNT = 3;

    private static final String TAG = "StrategyUploader";

    private int mNeedRetryCount = DEFAULT_RETRY_COUNT;

    private StrategyRequestAgent mRequestAgent = new StrategyRequestAgent();

    private int doHttpRequest(StrategyPdu pdu) {
        // The PDU's own flag picks between the two agent calls; both receive the same type,
        // student id, body and trace id.
        if (pdu.isSendPush()) {
            return mRequestAgent.requestGenerateStrategy(pdu.getStrategyType(),
                    pdu.getStudentId(), pdu, pdu.getTraceId());
        } else {
            return mRequestAgent.requestGenerateStrategyInner(pdu.getStrategyType(),
                    pdu.getStudentId(), pdu, pdu.getTraceId());
        }
    }

    /**
     * retryCount is the number of failed attempts before the outcome: 0 means the first try
     * succeeded, and on failure it equals the configured count.
     */
    static class Result {
        private boolean isSuccessful;

        private int retryCount;

        Result(boolean isSucc, int count) {
            isSuccessful = isSucc;
            retryCount = count;
        }

        int getRetryCount() {
            return retryCount;
        }

        boolean isSuccessful() {
            return isSuccessful;
        }
    }

    synchronized void setRetryCount(int needRetryCount) {
        mNeedRetryCount = needRetryCount;
    }

    /**
     * 发送限额策略
     * 带重试，返回是否发送成功
     */
    synchronized Optional<Result> upload(StrategyPdu pdu) {
        if (pdu == null) {
            Logger.error(TAG, "upload get invalid params");
            return Optional.empty();
        }

        int retryCount = 0;
        // Code 0 is success and any other code uses up one attempt; with a count of 3, codes 5, 5,
        // 0 give Result(true, 2) and three failures give Result(false, 3). A count of 0 or less
        // makes no request and reports failure with 0.
        while (retryCount < mNeedRetryCount) {
            Logger.info(TAG, "doHttpRequest begin retryCount:" + retryCount + ", traceId="
                    + pdu.getTraceId());
            int resultCode = doHttpRequest(pdu);
            Logger.info(TAG, "doHttpRequest end resultCode:" + resultCode + ", traceId="
                    + pdu.getTraceId());
            if (resultCode == 0) {
                return Optional.of(new Result(true, retryCount));
            }
            retryCount++;
        }
        return Optional.of(new Result(false, retryCount));
    }
}
