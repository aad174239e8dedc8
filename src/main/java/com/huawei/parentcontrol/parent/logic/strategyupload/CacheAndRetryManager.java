/*
 * Keeps a count of uploads not yet confirmed, per parent, student and strategy type, and re-sends
 * strategies whose count is above zero. CachedUploadQueue calls incrementWaitUploadCount when a
 * strategy enters and decrementWaitUploadCount when it succeeds. Both are keyed by getLogicType,
 * which appends the switch content to "switch" for switch PDUs. retryUploadIfNeeded later reads
 * all records for a parent and student on a pool thread and resets each pending count. It then
 * rebuilds each strategy through StrategyGenerator, using splitLogicType to undo the key, and
 * hands it to UploadDispatcher. The counters live in StrategyStateHelper's store.
 */
package com.huawei.parentcontrol.parent.logic.strategyupload;

import android.text.TextUtils;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.StrategyStateTable;
import com.huawei.parentcontrol.parent.data.database.helper.StrategyStateHelper;
import com.huawei.parentcontrol.parent.datastructure.SwitchStatusInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.StrategyPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.SwitchStatusPdu;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

import java.util.List;
import java.util.Optional;

public class CacheAndRetryManager {
    private static final String TAG = "StateCacheHelper";

    /**
     * Static helpers only; no instances are created.
     */
    private CacheAndRetryManager() {
    }

    /**
     * A missing record or a count below 1 is left alone, so this never writes a count under 0.
     */
    static void decrementWaitUploadCount(StrategyPdu pdu) {
        if (pdu == null) {
            Logger.error(TAG, "decrementWaitUploadCount get null pdu");
            return;
        }

        String logicType = getLogicType(pdu);

        Optional<StrategyStateTable> strategyStateOptional = StrategyStateHelper.getInstance()
                .query(pdu.getParentId(), pdu.getStudentId(), logicType);
        if (strategyStateOptional.isPresent()) {
            StrategyStateTable strategyState = strategyStateOptional.get();
            if (strategyState.getWaitUploadCount() < 1) {
                Logger.warn(TAG, "decrementWaitUploadCount but there is no wait upload count.");
                return;
            }
            strategyState.setWaitUploadCount(strategyState.getWaitUploadCount() - 1);
            StrategyStateHelper.getInstance().update(strategyState);
        } else {
            Logger.warn(TAG, "decrementWaitUploadCount with no record, ignore!");
        }
    }

    /**
     * Builds the record key: a switch PDU whose switch content is X gives "switchX". Any other
     * type, or a switch PDU without switch info, keeps the plain strategy type.
     */
    private static String getLogicType(StrategyPdu pdu) {
        String logicType = pdu.getStrategyType();
        if ("switch".equals(logicType) && pdu instanceof SwitchStatusPdu) {
            SwitchStatusInfo switchStatusInfo = ((SwitchStatusPdu) pdu).getSwitch();
            if (switchStatusInfo != null) {
                logicType = logicType + switchStatusInfo.getContent();
            }
        }
        return logicType;
    }

    /**
     * Adds one to an existing record, or inserts a new record with count 1 that also stores the
     * device ID. A negative count is set to 1 rather than incremented.
     */
    static void incrementWaitUploadCount(StrategyPdu pdu) {
        if (pdu == null) {
            Logger.error(TAG, "incrementWaitUploadCount get null pdu");
            return;
        }

        String logicType = getLogicType(pdu);

        Optional<StrategyStateTable> strategyStateOptional = StrategyStateHelper.getInstance()
                .query(pdu.getParentId(), pdu.getStudentId(), logicType);
        if (strategyStateOptional.isPresent()) {
            StrategyStateTable strategyState = strategyStateOptional.get();
            if (strategyState.getWaitUploadCount() < 0) {
                Logger.warn(TAG, "incrementWaitUploadCount waitUploadCount < 0, there may be something wrong.");
                strategyState.setWaitUploadCount(1);
            } else {
                strategyState.setWaitUploadCount(strategyState.getWaitUploadCount() + 1);
            }
            StrategyStateHelper.getInstance().update(strategyState);
        } else {
            StrategyStateTable strategyStateTable = new StrategyStateTable(pdu.getParentId(), pdu.getStudentId(),
                    pdu.getDeviceId(), logicType, 1);
            StrategyStateHelper.getInstance().insertOrUpdate(strategyStateTable);
        }
    }

    /**
     * For non-switch keys the second generator argument is null. Nothing is sent if the generator
     * returns empty; a generated strategy gets a fresh trace ID and the push flag before dispatch.
     */
    private static void retryUpload(StrategyStateTable strategyState, StrategyGenerator generator) {
        String[] logicTypes = splitLogicType(strategyState.getStrategyType());
        if (logicTypes.length <= 1) {
            Logger.error(TAG, "retryUpload split logic type failed?");
            return;
        }
        Logger.info(TAG, "retryUpload type:" + strategyState.getStrategyType());
        Optional<StrategyPdu> generatedPdu = generator.generate(logicTypes[0], logicTypes[1]);
        if (generatedPdu.isPresent()) {
            StrategyPdu strategy = generatedPdu.get();
            strategy.setTraceId(TraceIdUtil.getTraceId());
            strategy.setSendPush(true);
            UploadDispatcher.dispatch(strategy);
        }
    }

    /**
     * Returns without work if any ID is empty or the isRetryUploadStrategy resource flag is false.
     * Otherwise the database scan and the uploads run on MyThreadPool, not on the caller's thread.
     */
    public static void retryUploadIfNeeded(final String parentId, final String studentId, final String deviceId) {
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId) || TextUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "retryUploadIfNeeded get invalid params");
            return;
        }

        if (!GlobalContext.getContext().getResources().getBoolean(R.bool.isRetryUploadStrategy)) {
            Logger.warn(TAG, "retryUploadIfNeeded return while retry switch is closed");
            return;
        }

        MyThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<StrategyStateTable> records = StrategyStateHelper.getInstance().queryAll(parentId, studentId);
                if (records.size() == 0) {
                    Logger.error(TAG, "retryUploadIfNeeded empty record");
                    return;
                }
                Logger.info(TAG, "retryUploadIfNeeded begin check upload state");
                StrategyGenerator generator = new StrategyGenerator(parentId, studentId, deviceId);
                for (StrategyStateTable strategyState : records) {
                    // Only records with a positive count are retried; null entries are skipped.
                    if (strategyState == null || strategyState.getWaitUploadCount() <= 0) {
                        continue;
                    }

                    // The counter is reset before the re-send is dispatched.
                    StrategyStateHelper.getInstance().resetWaitUploadCount(strategyState);
                    retryUpload(strategyState, generator);
                }
                Logger.info(TAG, "retryUploadIfNeeded end check upload state");
            }
        });
    }

    /**
     * Reverses getLogicType: "switchX" gives {"switch", "X"}, while any other type gives {type,
     * null}. The array always has two slots, and replace removes every "switch" in the key, not
     * just the prefix.
     */
    private static String[] splitLogicType(String logicType) {
        String[] splitedLogicType = new String[2];
        splitedLogicType[0] = logicType;
        if (logicType != null && logicType.startsWith("switch")) {
            splitedLogicType[0] = "switch";
            splitedLogicType[1] = logicType.replace("switch", "");
        }
        return splitedLogicType;
    }
}
