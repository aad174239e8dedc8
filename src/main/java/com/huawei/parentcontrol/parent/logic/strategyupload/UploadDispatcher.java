/*
 * Routes each PDU to a queue for its strategy type, creating a CachedUploadQueue the first time a
 * type is seen. dispatch is static and synchronized, so the lookup and insert on the plain HashMap
 * happen under the class lock.
 */
package com.huawei.parentcontrol.parent.logic.strategyupload;

import com.huawei.parentcontrol.parent.datastructure.pdu.StrategyPdu;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传队列分发器
 *
 */
public class UploadDispatcher {
    private static final String TAG = "UploadDispatcher";

    private static Map<String, UploadQueue> queueMap = new HashMap<>();

    private UploadDispatcher() {
    }

    /**
     * 策略进队，稍后发送
     */
    public synchronized static void dispatch(StrategyPdu pdu) {
        if (pdu == null) {
            Logger.error(TAG, "dispatch get invalid params");
            return;
        }
        String type = pdu.getStrategyType();
        Logger.info(TAG, "dispatch : " + type + ", traceId=" + pdu.getTraceId());

        UploadQueue queue;
        // Queues are never removed, so later PDUs of one type always reach the same queue and keep
        // its upload order.
        if (queueMap.containsKey(type)) {
            queue = queueMap.get(type);
        } else {
            queue = new CachedUploadQueue(type);
            queueMap.put(type, queue);
        }
        queue.enqueue(pdu);
    }
}
