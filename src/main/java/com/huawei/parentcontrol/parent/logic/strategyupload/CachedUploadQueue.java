/*
 * Upload queue that marks each strategy as pending through CacheAndRetryManager when it is queued,
 * and clears one pending count when its upload succeeds, so unconfirmed uploads can be retried.
 */
package com.huawei.parentcontrol.parent.logic.strategyupload;

import com.huawei.parentcontrol.parent.datastructure.pdu.StrategyPdu;

class CachedUploadQueue extends UploadQueue {
    CachedUploadQueue(String name) {
        super(name);
    }

    @Override
    protected void onStrategyIn(StrategyPdu strategy) {
        CacheAndRetryManager.incrementWaitUploadCount(strategy);
    }

    @Override
    protected void onStrategySuccess(StrategyPdu strategy) {
        CacheAndRetryManager.decrementWaitUploadCount(strategy);
    }
}
