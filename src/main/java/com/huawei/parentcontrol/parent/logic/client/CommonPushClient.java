/*
 * Builds push messages addressed to a child user and sends them asynchronously through
 * CommonPushAgent. Most public senders first reject empty inputs. Each fills a PushMessageInfo (a
 * ContractMessageInfo for contracts) with a command and target id, takes a fresh trace id from
 * TraceIdUtil and calls sendCommonPush. That method stamps push code "0" and queues a
 * SendCommonPushTask on MyThreadPool. The contract message is assembled from locally stored rules:
 * daily time limits, deactivation times paired with the bed-time rule, and app group/time limits,
 * each added only when the student's matching CommonUtils flag is set. Every sender passes a null
 * callback, so send results are never reported back to callers.
 */
package com.huawei.parentcontrol.parent.logic.client;

import android.text.TextUtils;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.BedTimeRule;
import com.huawei.parentcontrol.parent.data.DailyTimeRule;
import com.huawei.parentcontrol.parent.data.DeactivationTimeRule;
import com.huawei.parentcontrol.parent.data.database.helper.DailyTimeRuleDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.DeactivationTimeProviderHelper;
import com.huawei.parentcontrol.parent.datastructure.AppLimitInfo;
import com.huawei.parentcontrol.parent.datastructure.AvailableDurationsInfo;
import com.huawei.parentcontrol.parent.datastructure.ContractMessageInfo;
import com.huawei.parentcontrol.parent.datastructure.PushMessageInfo;
import com.huawei.parentcontrol.parent.datastructure.SleepTimesInfo;
import com.huawei.parentcontrol.parent.helper.AppTimeProviderHelper;
import com.huawei.parentcontrol.parent.helper.BedtimeProviderHelper;
import com.huawei.parentcontrol.parent.helper.GroupInfoProviderHelper;
import com.huawei.parentcontrol.parent.interfaces.IRequestRspInterface;
import com.huawei.parentcontrol.parent.logic.agent.CommonPushAgent;
import com.huawei.parentcontrol.parent.task.AbsTasker;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Client for common push.<br/>
 */
public class CommonPushClient {
    /**
     * log TAG.
     */
    private static final String TAG = "CommonPushClient";

    /**
     * static instance of CommonPushClient.
     */
    private static CommonPushClient sCommonPushClient = new CommonPushClient();

    /**
     * common push agent.
     */
    private CommonPushAgent mCommonPushAgent = null;

    /**
     * constructor without parameters.
     */
    private CommonPushClient() {
        // The static field creates the one instance when the class is initialised, so a single
        // agent is built then and used by every queued task.
        mCommonPushAgent = new CommonPushAgent();
    }

    /**
     * Reads app groups and per-app time settings for the same student id through the global
     * context and attaches both to the message as a single AppLimitInfo.
     */
    private void generateStrategyAppLimit(String sid,ContractMessageInfo contractMessageInfo){
        AppLimitInfo info = new AppLimitInfo();

        info.setGroupList(GroupInfoProviderHelper.parseAllGroupInfo(GlobalContext.getContext(),sid));
        info.setAppTimeList(AppTimeProviderHelper.parseSettingAppTimes(GlobalContext.getContext(),sid));

        contractMessageInfo.setAppLimits(info);

    }
    /**
     * Attaches up to three rule sections to the contract message, reading stored rules for the
     * logged-in parent and the given student.
     */
    private void generateStrategyContract(String studentId, ContractMessageInfo contractMessageInfo) {

        AccountInfo parentInfo = AccountLoginClient.getInstance().getAccountInfo();

        // With no parent account there is no parent id to key the rule queries, so no section is
        // added and the caller still sends the message carrying only its command and recipient.
        if (null == parentInfo) {
            Logger.error(TAG, "generateStrategyContract -> parentInfo null.");
            return;
        }

        String usrId = parentInfo.getUserId();

        // Each section depends only on its own flag. For example, with only the deactivate-time
        // flag set for this student, the message gets just the sleep-time list. The time and sleep
        // sections are keyed by parent id and student id, the app-limit section by student id
        // alone.
        if (CommonUtils.getContractTimeSetFlag(GlobalContext.getContext(),studentId)) {

            generateStrategyTimeRule(usrId, studentId, contractMessageInfo);
        }

        if (CommonUtils.getContractDeactivateTimeSetFlag(GlobalContext.getContext(),studentId)) {
            generateStrategySleepTime(usrId, studentId, contractMessageInfo);
        }

        if (CommonUtils.getContractAppLimitSetFlag(GlobalContext.getContext(),studentId)) {
            generateStrategyAppLimit(studentId, contractMessageInfo);
        }
    }

    /**
     * generate contract sleepTime.
     */
    private void generateStrategySleepTime(String parentId, String studentId, ContractMessageInfo contractMessageInfo) {

        // Builds the sleep-time list by pairing each stored deactivation rule with the student's
        // single bed-time rule.
        DeactivationTimeProviderHelper providerHelper = DeactivationTimeProviderHelper.getInstance();
        BedtimeProviderHelper bedtimeProviderHelper = BedtimeProviderHelper.getInstance();


        List<DeactivationTimeRule> deactivationTimeRules = providerHelper.
                getRules(GlobalContext.getContext(),parentId, studentId);
        BedTimeRule bedTimeRule = bedtimeProviderHelper.queryBedTimeRule(GlobalContext.getContext(),parentId, studentId);

        // The two rule sets are logged only when both lookups returned a value; the loop below
        // runs either way.
        if (deactivationTimeRules != null && bedTimeRule != null) {
            Logger.debug(TAG, "rules -> " + deactivationTimeRules.toString());
            Logger.debug(TAG, "bedTimeRule -> " + bedTimeRule.toString());
        }

        // The loop stops at the first null rule and adds nothing at all when bedTimeRule is null.
        // For example, rules [A, null, B] with a bed-time rule give a list holding only A. Every
        // entry is built with the same bed-time rule.
        ArrayList<SleepTimesInfo.StartEndTime> timeList = new ArrayList<>();
        for (DeactivationTimeRule rule : deactivationTimeRules) {
            if (null != rule && null != bedTimeRule) {
                timeList.add(new SleepTimesInfo.StartEndTime(rule, bedTimeRule));
            } else {
                Logger.debug(TAG, "get null rule or bedTimeRule");
                break;
            }
        }
        // The list is attached even when empty, so an empty list reaches setTimeList rather than
        // no call.
        contractMessageInfo.setTimeList(timeList);

    }

    /**
     * generate contract time limit.
     */
    private void generateStrategyTimeRule(String parentId, String studentId, ContractMessageInfo contractMessageInfo) {
        // Each stored DailyTimeRule for this parent/student pair becomes one Duration, in the
        // order the helper returns them; three stored rules give three durations.
        DailyTimeRuleDbHelper dbHelper = DailyTimeRuleDbHelper.getInstance();
        Logger.debug("CommonPushClient", "generateStrategyTimeRule parentId:" + parentId + ",student:" + studentId);
        List<DailyTimeRule> rulesTimes = dbHelper.getRuleTime(parentId, studentId);
        ArrayList<AvailableDurationsInfo.Duration> durations = new ArrayList<>();
        for (DailyTimeRule rule : rulesTimes) {
            durations.add(new AvailableDurationsInfo.Duration(rule));
        }
        contractMessageInfo.setDurations(durations);
    }

    /**
     * get singleton instance of CommonPushClient.
     *
     * @return singleton instance of CommonPushClient
     */
    public static CommonPushClient getInstance() {
        return sCommonPushClient;
    }

    /**
     * Produce and send common push message task.
     *
     * @param pushMessageInfo push message Info
     * @param traceId         task trace id
     */
    private void sendCommonPush(PushMessageInfo pushMessageInfo, String traceId, IRequestRspInterface callback) {
        // Every outgoing message passes through here, so the push code is set to "0" after the
        // caller's own fields.
        pushMessageInfo.setPushCode("0");
        // The task keeps a reference to the message object, which run() reads later on a pool
        // thread, so callers must finish filling it before this point.
        SendCommonPushTask task = new SendCommonPushTask(pushMessageInfo, traceId, callback);
        MyThreadPool.getInstance().submit(task, task);
    }

    /**
     * send contract message.
     *
     * @param sid student id
     */
    public void sendContractPushMessage(String sid) {
        // An empty student id returns before any rule lookup or trace id, so nothing is queued.
        if (TextUtils.isEmpty(sid)) {
            Logger.error(TAG, "sendContractPushMessage -> null studentId.");
            return;
        }

        ContractMessageInfo contractMessageInfo = new ContractMessageInfo();
        contractMessageInfo.setCommand("1025");
        contractMessageInfo.setToUserId(sid);

        // The rule sections are filled in before sendCommonPush queues the message, because the
        // pool thread reads this same object when it sends.
        generateStrategyContract(sid, contractMessageInfo);
        String traceId = TraceIdUtil.getTraceId();
        Logger.debug(TAG, "sendContractPushMessage -> traceId:" + traceId);
        sendCommonPush(contractMessageInfo, traceId, null);
    }

    /***
     * send child phone remote install info.
     *
     * @param studentId childId.
     */
    public void sendIsSupportRemoteInstall(String studentId) {
        // The support value comes from CommonUtils.isSupportRemoteInstall as a string and is
        // copied onto the message unchanged; studentId is used exactly as given.
        String isObjectSupport = CommonUtils.isSupportRemoteInstall();

        PushMessageInfo pushMsgHelper = new PushMessageInfo();
        pushMsgHelper.setCommand("1034");
        pushMsgHelper.setToUserId(studentId);
        pushMsgHelper.setIsSupportRemoteInstall(isObjectSupport);

        sendCommonPush(pushMsgHelper, TraceIdUtil.getTraceId(), null);
    }

    /**
     * Send Query Application List Request.
     *
     * @param sId student id
     */
    public void sendQueryAppListPushMessage(String sId) {
        // An empty id is logged at debug level and nothing is sent.
        if (TextUtils.isEmpty(sId)) {
            Logger.debug(TAG, "sendQueryAppListPushMessage -> studentId null.");
            return;
        }

        PushMessageInfo pushMsgHelper = new PushMessageInfo();
        pushMsgHelper.setCommand("1015");
        pushMsgHelper.setToUserId(sId);

        // Each send takes a fresh trace id, which the task then passes to the agent.
        String taskId = TraceIdUtil.getTraceId();
        Logger.debug(TAG, "sendQueryAppListPushMessage -> pushMsgHelper traceId:" + taskId);
        sendCommonPush(pushMsgHelper, taskId, null);
    }

    /**
     * Send Query Application Statistic Request.
     *
     * @param sId student id
     */
    public void sendQueryStatPushMessage(String sId) {
        if (TextUtils.isEmpty(sId)) {
            Logger.error(TAG, "sendQueryStatPushMessage -> null studentId");
            return;
        }

        PushMessageInfo pushMsgHelper = new PushMessageInfo();
        pushMsgHelper.setCommand("1011");
        pushMsgHelper.setToUserId(sId);

        String traceId = TraceIdUtil.getTraceId();
        Logger.debug(TAG, "sendQueryStatPushMessage -> traceId:" + traceId);
        sendCommonPush(pushMsgHelper, traceId, null);
    }

    /**
     * send Query State PushMessage.
     *
     * @param sId student id
     */
    public void sendQueryStatePushMessage(String sId) {
        if (TextUtils.isEmpty(sId)) {
            Logger.error(TAG, "sendQueryStatePushMessage -> null account info");
            return;
        }
        PushMessageInfo pushMsgHelper = new PushMessageInfo();
        pushMsgHelper.setCommand("1020");
        pushMsgHelper.setToUserId(sId);

        String traceId = TraceIdUtil.getTraceId();
        Logger.debug(TAG, "sendQueryStatePushMessage -> traceId:" + traceId);
        sendCommonPush(pushMsgHelper, traceId, null);
    }

    /**
     * Send remind push message to the cached user.
     */
    public void sendRemindPushMessage() {
        // The recipient is not a parameter here but the user id cached by AccountLoginClient;
        // nothing is sent while that cache is empty.
        String sId = AccountLoginClient.getInstance().getCacheUserId();
        if (TextUtils.isEmpty(sId)) {
            Logger.error(TAG, "sendRemindPushMessage -> studentId null.");
            return;
        }

        PushMessageInfo pushMessageInfo = new PushMessageInfo();
        pushMessageInfo.setCommand("1023");
        pushMessageInfo.setToUserId(sId);

        String taskId = TraceIdUtil.getTraceId();
        Logger.debug(TAG, "sendRemindPushMessage -> traceId:" + taskId);
        sendCommonPush(pushMessageInfo, taskId, null);
    }

    /**
     * Send Reply Application Install Request.
     *
     * @param sId     student id
     * @param pkgName package name
     * @param title   app name
     * @param isAgree whether the install is agreed
     */
    public void sendReplyInstallRequest(String sId, String pkgName, String title, String isAgree) {
        // All four fields are required; any one null or empty, for example isAgree "", drops the
        // reply without sending.
        if (TextUtils.isEmpty(sId) || TextUtils.isEmpty(pkgName)
                || TextUtils.isEmpty(title) || TextUtils.isEmpty(isAgree)) {
            Logger.error(TAG, "sendReplyInstallRequest -> para null.");
            return;
        }

        PushMessageInfo pushMsgHelper = new PushMessageInfo();
        pushMsgHelper.setCommand("1032");
        pushMsgHelper.setToUserId(sId);
        pushMsgHelper.setPackageName(pkgName);
        pushMsgHelper.setAppName(title);
        // isAgree is a string and is copied onto the message as given, without parsing.
        pushMsgHelper.setIsAgree(isAgree);

        String traceId = TraceIdUtil.getTraceId();
        sendCommonPush(pushMsgHelper, traceId, null);
    }

    /**
     * send strategy to child.
     *
     * @param sId          student id
     * @param strategyType strategy type
     * @param message      message
     */
    public void sendStrategyToChild(String sId, String strategyType, String message) {

        // message may be empty, but the student id and strategy type may not.
        if (TextUtils.isEmpty(sId) || TextUtils.isEmpty(strategyType)) {
            Logger.error(TAG, "sendStrategyToChild get invalid params");
            return;
        }

        PushMessageInfo pushMsgHelper = new PushMessageInfo();
        pushMsgHelper.setCommand("1021");
        pushMsgHelper.setToUserId(sId);
        pushMsgHelper.setStrategyType(strategyType);
        // message is optional: it is set only when non-empty, so an empty or null message leaves
        // that field of the message unset by this method.
        if (!TextUtils.isEmpty(message)) {
            pushMsgHelper.setMessage(message);
        }

        String traceId = TraceIdUtil.getTraceId();
        Logger.debug(TAG, "sendStrategyToChild -> pushMsgHelper traceId:" + traceId);
        sendCommonPush(pushMsgHelper, traceId, null);
    }

    /**
     * internal thread for common push message task.
     */
    private class SendCommonPushTask extends AbsTasker<Integer> {
        /**
         * push message Info.
         */
        PushMessageInfo mPushMessageInfo;

        /**
         * trace id.
         */
        String mTraceId;

        /**
         * common push request callback interface.
         */
        IRequestRspInterface mCallback;

        /**
         * constructor with callback interface.
         *
         * @param pushMessageInfo push message Info
         * @param traceId         task trace id
         * @param callback        common push request callback interface
         */
        SendCommonPushTask(PushMessageInfo pushMessageInfo, String traceId,
                          IRequestRspInterface callback) {
            // mTraceId here is this class's own field, which hides the mTraceId inherited from
            // AbsTasker; run() sends this one.
            this.mPushMessageInfo = pushMessageInfo;
            this.mTraceId = traceId;
            this.mCallback = callback;
        }

        @Override
        public void onJobDone(Integer rt) {
            // rt is forwarded without getSafeIntegerResult. With the null callback every sender in
            // this class passes, this method does nothing.
            if (null != mCallback) {
                mCallback.onResponse(rt);
            }
        }

        @Override
        public Integer run() {
            // The blocking network send happens here on the pool thread, using the message and
            // trace id captured when the task was built.
            return mCommonPushAgent.sendCommonPush(mPushMessageInfo, mTraceId);
        }
    }
}
