/*
 * A shared client for strategy and switch work for family members. Strategy uploads go straight to
 * UploadDispatcher. Switch reads, switch reports and strategy queries become tasks submitted to
 * MyThreadPool; each run() calls the one StrategyRequestAgent, and each onJobDone forwards the
 * outcome to a callback. The client also keeps two in-memory caches keyed first by user id and
 * then by strategy type: version strings and integer load statuses. Other code fills and reads
 * them through the save and get methods here.
 */
package com.huawei.parentcontrol.parent.logic.client;

import android.text.TextUtils;

import com.huawei.parentcontrol.parent.datastructure.StrategyInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.ResponseGetSwitchPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.StrategyPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.StrategyQueryRspPdu;
import com.huawei.parentcontrol.parent.interfaces.IOnGetStrategy;
import com.huawei.parentcontrol.parent.interfaces.IOnGetSwitchInterface;
import com.huawei.parentcontrol.parent.interfaces.IRequestRspInterface;
import com.huawei.parentcontrol.parent.logic.agent.StrategyRequestAgent;
import com.huawei.parentcontrol.parent.logic.strategyupload.UploadDispatcher;
import com.huawei.parentcontrol.parent.task.AbsTasker;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.UserRole;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyRequestClient {
    private static final String TAG = "StatisticsRequestClient";

    private static volatile StrategyRequestClient sSingleton = null;

    private StrategyRequestAgent mStrategyRequestAgent = null;

    /**
     * Filled by saveVersionCache, read by getVersionCache, and emptied for one member by
     * clearStrategyVersionCache.
     */
    private Map<String, Map<String, String>> mVersionCache = new HashMap<>();

    /**
     * Filled by saveStrategyLoadCache and read by getStrategyLoadCache. Nothing here clears it.
     */
    private Map<String, Map<String, Integer>> mStrategyLoadCache = new HashMap<>();

    public static StrategyRequestClient getInstance() {
        if (sSingleton == null) {
            synchronized (LocationRequestClient.class) {
                if (sSingleton == null) {
                    sSingleton = new StrategyRequestClient();
                }
            }
        }
        return sSingleton;
    }

    public StrategyRequestClient() {
        mStrategyRequestAgent = new StrategyRequestAgent();
    }

    /**
     * Drops every cached version for the member at once. An unknown member leaves the cache
     * unchanged.
     */
    public void clearStrategyVersionCache(String member) {
        if (mVersionCache != null && mVersionCache.containsKey(member)) {
            mVersionCache.remove(member);
        }
    }

    /**
     * Returns -1 when nothing is saved. For example, after saveStrategyLoadCache("u1", "T", 2),
     * the call ("u1", "T") gives 2 while ("u1", "X") gives -1. A saved status of -1 reads the same
     * as no entry.
     */
    public int getStrategyLoadCache(String userId, String strategyType) {
        if (mStrategyLoadCache != null && mStrategyLoadCache.containsKey(userId)
                && mStrategyLoadCache.get(userId).containsKey(strategyType)) {
            return mStrategyLoadCache.get(userId).get(strategyType);
        }
        return -1;
    }

    /**
     * Gives "" both for an unknown user or type and for a stored null or empty version, so callers
     * cannot tell these cases apart.
     */
    public String getVersionCache(String userId, String strategyType) {
        String versionCode = "";
        if (mVersionCache != null && mVersionCache.containsKey(userId)) {
            versionCode = mVersionCache.get(userId).get(strategyType);
            if (versionCode == null) {
                versionCode = "";
            }
        }
        return versionCode;
    }

    /**
     * Sets the push flag and trace id on the caller's own pdu object before dispatching it. false
     * means only a null pdu; true means it was handed to UploadDispatcher, not that the upload
     * succeeded.
     */
    public boolean requestGenerateStrategy(StrategyPdu strategyPdu, boolean sendPush, String traceId) {
        if (strategyPdu == null) {
            Logger.error(TAG, "requestGenerateStrategy get invalid params");
            return false;
        }
        strategyPdu.setSendPush(sendPush);
        strategyPdu.setTraceId(traceId);
        UploadDispatcher.dispatch(strategyPdu);
        return true;
    }

    public boolean requestGetSwitchInfo(
        String mSwitchType, String mUserId, IOnGetSwitchInterface callback) {
        ReqGetSwitchTask tasker = new ReqGetSwitchTask(mSwitchType, mUserId, callback);
        MyThreadPool.getInstance().submit(tasker, tasker);
        return true;
    }

    /**
     * Two steps: the member's role is looked up first, then StrategyQueryCallback calls
     * requestQueryStrategy with that role's default strategy type. The task looks the role up
     * again in its run().
     */
    public void requestQueryAllStrategy(
        String member, String traceId, IOnGetStrategy callback) {
        UserRole.getUserRole(member, new StrategyQueryCallback(this, member, traceId, callback));
    }

    public boolean requestQueryStrategy(
            String member, String strategyType, String traceId, IOnGetStrategy callback) {
        ReqQueryStrategyTask strategyTask = new ReqQueryStrategyTask(
            member, strategyType, traceId, callback);
        MyThreadPool.getInstance().submit(strategyTask, strategyTask);
        return true;
    }

    /**
     * The value passed as userId is stored as the task's mOption and reaches the agent as its
     * second argument.
     */
    public boolean requestReportSwitchInfo(
        String strategyType, String userId, IRequestRspInterface requestCallback) {
        ReqReportSwitchTask taskReqReportSwitchInfo = new ReqReportSwitchTask(
            strategyType, userId, requestCallback);
        MyThreadPool.getInstance().submit(taskReqReportSwitchInfo, taskReqReportSwitchInfo);
        return true;
    }

    /**
     * An empty user id or type is ignored. The inner map is created on the first save for a user,
     * and a later save for the same pair replaces the earlier status.
     */
    public void saveStrategyLoadCache(String userId, String strategyType, int status) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(strategyType)) {
            return;
        }
        if (mStrategyLoadCache == null) {
            mStrategyLoadCache = new HashMap<>();
        }
        if (!mStrategyLoadCache.containsKey(userId)) {
            mStrategyLoadCache.put(userId, new HashMap<>());
        }
        Logger.debug(TAG, "saveStrategyLoadCache -> save cache, type:" + strategyType);
        mStrategyLoadCache.get(userId).put(strategyType, status);
    }

    /**
     * Only the user id and type are checked. The version code is stored as given, and a null one
     * reads back as "" from getVersionCache.
     */
    public void saveVersionCache(String userId, String strategyType, String versionCode) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(strategyType) || TextUtils.isEmpty(strategyType)) {
            return;
        }
        if (mVersionCache == null) {
            mVersionCache = new HashMap<>();
        }
        if (!mVersionCache.containsKey(userId)) {
            mVersionCache.put(userId, new HashMap<>());
        }
        Logger.debug(TAG, "saveVersionCache -> save cache, type:" + strategyType);
        mVersionCache.get(userId).put(strategyType, versionCode);
    }

    private class ReqGetSwitchTask extends AbsTasker<ResponseGetSwitchPdu> {

        String mSwitchType;

        String mDstUserId;

        IOnGetSwitchInterface mCallback;

        ReqGetSwitchTask(String mSwitchType, String mDstUserId, IOnGetSwitchInterface mCallback) {
            this.mSwitchType = mSwitchType;
            this.mDstUserId = mDstUserId;
            this.mCallback = mCallback;
        }

        @Override
        public void onJobDone(ResponseGetSwitchPdu result) {
            // With no callback the result is dropped after logging.
            if (mCallback == null) {
                Logger.debug(TAG, "ReqGetSwitchTask -> null callback");
                return;
            }
            // A null result is only logged, so neither onResponse nor onError is called.
            if (result != null) {
                if (result.getResultCode() == 0) {
                    mCallback.onResponse(result);
                } else {
                    mCallback.onError(result.getResultCode());
                }
            } else {
                Logger.warn(TAG, "ReqGetSwitchTask -> null result");
            }
        }

        @Override
        public ResponseGetSwitchPdu run() {
            return mStrategyRequestAgent.requestGetSwitchInfo(mSwitchType, mDstUserId);
        }
    }

    private class ReqQueryStrategyTask extends AbsTasker<StrategyQueryRspPdu> {
        IOnGetStrategy mCallback;

        String mStudentId;

        String mStrategyType;

        ReqQueryStrategyTask(String member, String strategyType, String traceId, IOnGetStrategy callback) {
            mStudentId = member;
            mStrategyType = strategyType;
            mTraceId = traceId;
            mCallback = callback;
        }

        @Override
        public void onJobDone(StrategyQueryRspPdu result) {
            // A missing callback or an empty type ends the task without any callback.
            if (mCallback == null || TextUtils.isEmpty(mStrategyType)) {
                Logger.error(TAG, "ReqStrategyTask mCallback or mStrategyType null");
                return;
            }

            // A null response is reported as error 3 together with the member id.
            if (result == null) {
                Logger.error(TAG, "ReqStrategyTask result null");
                mCallback.onError(3, mStudentId);
                return;
            }

            // A non-zero code is reported through onError only.
            if (result.getResultCode() != 0) {
                mCallback.onError(result.getResultCode(), mStudentId);
                return;
            }

            List<StrategyInfo> infoList = result.getStrategyInfoList();
            // A success code with a null or empty list is also reported as error 3, so onResponse
            // only ever receives a non-empty list.
            if (infoList == null || infoList.isEmpty()) {
                Logger.error(TAG, "ReqStrategyTask empty strategy info list");
                mCallback.onError(3, mStudentId);
                return;
            }
            mCallback.onResponse(infoList, mStudentId);
        }

        @Override
        public StrategyQueryRspPdu run() {
            // The role is looked up synchronously here, on the task's thread. A null role becomes
            // response code 9, which onJobDone sends to onError.
            UserRole mRole = UserRole.getUserRole(mStudentId);
            if (mRole == null) {
                Logger.error(TAG, "requestQueryStrategy failed. userRole is null");
                return new StrategyQueryRspPdu(9);
            }

            // contains is a substring test on the default-type string, so a requested type found
            // anywhere inside it is sent to the agent. Any other type gets response code 10
            // without a request being made.
            String defaultStrategyType = mRole.getDefaultStrategyType();
            return defaultStrategyType.contains(mStrategyType) ? mStrategyRequestAgent.requestQueryStrategy(
                mStudentId, mStrategyType, mRole.getRoleName(), mTraceId)
                : new StrategyQueryRspPdu(10);
        }
    }

    private class ReqReportSwitchTask extends AbsTasker<Integer> {
        String mSwitchType;

        String mOption;

        IRequestRspInterface mCallback;

        ReqReportSwitchTask(String mSwitchType, String mOption, IRequestRspInterface mCallback) {
            this.mSwitchType = mSwitchType;
            this.mOption = mOption;
            this.mCallback = mCallback;
        }

        @Override
        public void onJobDone(Integer result) {
            // The boxed result goes to onResponse as it is, with no conversion step.
            if (mCallback != null) {
                mCallback.onResponse(result);
            } else {
                Logger.debug(TAG, "ReqReportSwitchTask -> null callback");
            }
        }

        @Override
        public Integer run() {
            // Sends the switch type and option through the shared agent.
            return mStrategyRequestAgent.requestReportSwitchInfo(mSwitchType, mOption);
        }
    }
}
