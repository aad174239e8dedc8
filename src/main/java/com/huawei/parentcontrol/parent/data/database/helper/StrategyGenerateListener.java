/*
 * Job listener bound to one parent id: when a job finishes, its data is cast to StrategyPdu and
 * passed to StrategyRequestClient.requestGenerateStrategy with true and that parent id, so data of
 * any other type throws ClassCastException.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import com.huawei.parentcontrol.parent.datastructure.pdu.StrategyPdu;
import com.huawei.parentcontrol.parent.logic.client.StrategyRequestClient;
import com.huawei.parentcontrol.parent.task.MyThreadPool;

/**
 * Sends the generated strategy once the job has finished.
 */
public final class StrategyGenerateListener implements MyThreadPool.IJobListener {
    public final String parentId;

    public StrategyGenerateListener(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public final void onJobDone(Object data) {
        StrategyPdu pdu = (StrategyPdu) data;
        StrategyRequestClient.getInstance().requestGenerateStrategy(pdu, true, parentId);
    }
}
