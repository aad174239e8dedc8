/*
 * Sends the parent's strategy and switch requests to the server: querying a child's strategy,
 * reading and reporting a feature switch, and creating or changing a strategy. Each request method
 * first checks its arguments, then reloads the logged-in account into the shared mAccount field
 * and builds a request object from it. It POSTs that object's JSON to the location-share host plus
 * an action path. The reply is either mapped into a response object or reduced to a result code
 * through parseNormalResp. Creating a strategy also pushes the strategy type to the child and
 * posts a sticky event carrying the result.
 */
package com.huawei.parentcontrol.parent.logic.agent;

import android.text.TextUtils;

import common.log.text.util.LogFormatter;

import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.GetSwitchPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.ReportSwitchPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.ResponseGetSwitchPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.StrategyGeneratePdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.StrategyPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.StrategyQueryPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.StrategyQueryRspPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.UnusedAlertRulePdu;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.StrategyGenerateEvent;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.logic.client.CommonPushClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.gson.GsonUtil;
import com.huawei.parentcontrol.parent.tools.net.HttpsUtils;
import com.huawei.parentcontrol.parent.utils.Constants;
import com.huawei.parentcontrol.parent.utils.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 策略与开关请求agent，封装请求网络操作
 *
 *
 */
public class StrategyRequestAgent {
    private static final String TAG = "StrategyRequestAgent";

    private static final String ACTION_QUERY_STARTEGY_CMD = "queryStrategyService.do";
    private static final String ACTION_GET_SWITCH_CMD = "getSwitchInfo.do";
    private static final String ACTION_REPORT_SWITCH_CMD = "reportSwitchInfo.do";

    private static final String ACTION_GENERATE_STRATEGY_CMD = "generateStrategyService.do";

    /**
     * Reassigned by every network method once its argument checks pass, so it holds the account
     * read by the most recent call. No method relies on a value left by an earlier call.
     */
    private AccountInfo mAccount = null;

    /**
     * 查询策略
     * @param dstUserId 目标用户id
     * @param sendMode 策略类型
     * @param role 用户角色
     * @param traceId TraceId
     * @return 查询响应，参数为空或未登录时返回带错误码的响应
     */
    public StrategyQueryRspPdu requestQueryStrategy(String dstUserId, String sendMode, String role,
                                                    String traceId) {
        // Empty arguments give a response carrying code 3, and a missing login gives code 6. These
        // are the same codes the int-returning methods use, so this method never returns null
        // before the request is sent.
        if (TextUtils.isEmpty(sendMode) || TextUtils.isEmpty(dstUserId) || TextUtils.isEmpty(role)) {
            Logger.error(TAG, "requestQueryStrategy -> empty parameter");
            StrategyQueryRspPdu rspPdu = new StrategyQueryRspPdu(3);
            return rspPdu;
        }

        mAccount = AccountLoginClient.getInstance().getAccountInfo();
        if (mAccount == null) {
            StrategyQueryRspPdu rspPdu = new StrategyQueryRspPdu(6);
            return rspPdu;
        }

        StrategyQueryPdu pdu = new StrategyQueryPdu();
        pdu.initData(mAccount);
        // 添加 traceid
        pdu.setTraceId(traceId);
        pdu.setScene("remoteControl");
        pdu.setStrategyType(sendMode);
        pdu.setDstUserId(dstUserId);
        pdu.setUserRole(role);

        String sendMsg = GsonUtil.gsonString(pdu);
        String reqMsg = HttpsUtils.doPostRequest(UrlConfig.getLocationShareHost()
                + ACTION_QUERY_STARTEGY_CMD, sendMsg, pdu.getHeader());

        // rspPdu is checked for null below, so a null result is possible here even though the
        // early exits never return null.
        StrategyQueryRspPdu rspPdu = GsonUtil.gsonToBean(reqMsg,
                StrategyQueryRspPdu.class);

        if (rspPdu != null) {
            Logger.info(TAG, LogFormatter.startMessage("requestQueryStrategy -> response traceId:")
                    .append(rspPdu.getTraceId()).append(", resultCode:").append(rspPdu.getResultCode()).toString());
        }

        return rspPdu;
    }

    /**
     * Reads one switch setting of a target user. Unlike the other methods, it returns null rather
     * than an error code for empty arguments or a missing login. Its request carries neither a
     * trace id nor a scene.
     */
    public ResponseGetSwitchPdu requestGetSwitchInfo(String feature, String dstUserId) {
        if (TextUtils.isEmpty(feature) || TextUtils.isEmpty(dstUserId)) {
            Logger.error(TAG, "requestGetSwitch -> empty parameter");
            return null;
        }

        mAccount = AccountLoginClient.getInstance().getAccountInfo();
        if (mAccount == null) {
            Logger.error(TAG, "requestGetSwitch -> null accountInfo");
            return null;
        }
        GetSwitchPdu pdu = new GetSwitchPdu();
        pdu.initData(mAccount);
        pdu.setSwitchType(feature);
        pdu.setDstUserId(dstUserId);

        String sendMsg = GsonUtil.gsonString(pdu);
        String reqMsg = HttpsUtils.doPostRequest(UrlConfig.getLocationShareHost()
                + ACTION_GET_SWITCH_CMD, sendMsg, pdu.getHeader());

        ResponseGetSwitchPdu rspPdu = GsonUtil.gsonToBean(reqMsg,
                ResponseGetSwitchPdu.class);

        if (rspPdu != null) {
            Logger.info(TAG, LogFormatter.startMessage("requestGetSwitch -> response traceId:")
                    .append(rspPdu.getTraceId()).append("resultCode:").append(rspPdu.getResultCode()).toString());

        }

        return rspPdu;
    }

    /**
     * Reports a switch option without a target user id. It returns 3 for empty arguments, 6
     * without a login, and otherwise the code parsed from the reply, where only 0 skips the error
     * log.
     */
    public int requestReportSwitchInfo(String feature, String option) {
        if (TextUtils.isEmpty(feature) || TextUtils.isEmpty(option)) {
            Logger.error(TAG, "requestReportSwitch -> empty parameter");
            return 3;
        }

        mAccount = AccountLoginClient.getInstance().getAccountInfo();
        if (mAccount == null) {
            Logger.error(TAG, "requestReportSwitch -> null accountInfo");
            return 6;
        }
        ReportSwitchPdu pdu = new ReportSwitchPdu();
        pdu.initData(mAccount);
        pdu.setSwitchType(feature);
        pdu.setOption(option);

        String sendMsg = GsonUtil.gsonString(pdu);
        String reqMsg = HttpsUtils.doPostRequest(UrlConfig.getLocationShareHost()
                + ACTION_REPORT_SWITCH_CMD, sendMsg, pdu.getHeader());

        int resultCode = parseNormalResp(reqMsg);
        if (resultCode != 0) {
            LogFormatter.logErrorCode("requestReportSwitch -> error: ", resultCode, TAG);
        }

        return resultCode;
    }

    /**
     * 创建/修改策略
     */
    public int requestGenerateStrategy(String sendMode, String dstUserId, StrategyPdu strategy,
                                       String traceId) {
        // The inner call already logs a non-zero code, so a failure is logged twice. Both checks
        // treat only 0 as success.
        int resultCode = requestGenerateStrategyInner(sendMode, dstUserId, strategy, traceId);

        if (resultCode != 0) {
            LogFormatter.logErrorCode("requestGenerateStrategy -> error: ", resultCode, TAG);
        }
        String unusedAlertRulePdu = "";
        // Only an unusedAlert strategy whose object really is an UnusedAlertRulePdu adds its rule,
        // serialized to JSON, to the push. Any other type keeps the initial value.
        if ("unusedAlert".equals(sendMode)
            && strategy instanceof UnusedAlertRulePdu) {
            unusedAlertRulePdu = GsonUtil.gsonString(((UnusedAlertRulePdu) strategy).getUnusedAlertRule());
        }
        // The push to the child and the sticky event run whatever the result code, even after
        // invalid arguments or a failed request. Subscribers must read the code carried in the
        // event to learn whether the server accepted the change.
        CommonPushClient.getInstance().sendStrategyToChild(dstUserId, sendMode, unusedAlertRulePdu);
        StrategyGenerateEvent event = new StrategyGenerateEvent(dstUserId, sendMode, resultCode);
        EventBusUtils.postSticky(event);
        return resultCode;
    }

    /**
     * 创建策略<br>
     * 根据参数，下发策略到服务器
     * @param strategyType 策略类型
     * @param dstUserId 目标用户id
     * @param strategyPdu 策略内容
     * @param traceId TraceId
     * @return 状态码
     */
    public int requestGenerateStrategyInner(String strategyType, String dstUserId, StrategyPdu strategyPdu,
                                       String traceId) {
        // Returns 3 if the type, strategy body or target user is missing, and 6 without a login.
        // These codes flow unchanged into the event posted by requestGenerateStrategy.
        if (TextUtils.isEmpty(strategyType) || strategyPdu == null || TextUtils.isEmpty(dstUserId)) {
            Logger.error(TAG, "requestGenerateStrategy -> empty parameter");
            return 3;
        }

        mAccount = AccountLoginClient.getInstance().getAccountInfo();
        if (mAccount == null) {
            return 6;
        }

        // 构造pdu
        StrategyGeneratePdu pdu = new StrategyGeneratePdu();
        pdu.initData(mAccount);
        // 添加 traceid
        pdu.setTraceId(traceId);
        pdu.setScene("remoteControl");
        // 策略类型
        pdu.setStrategyType(strategyType);
        // 孩子的账号id（userId）
        pdu.setDstUserId(dstUserId);

        // 设置pdu策略模型
        pdu.setStrategy(strategyPdu);

        // 发送消息
        String sendMsg = GsonUtil.gsonString(pdu);
        // The strategy object is nested inside the request, so it is sent as part of the same JSON
        // body as the account, scene and target user.
        String reqMsg = HttpsUtils.doPostRequest(UrlConfig.getLocationShareHost()
                + ACTION_GENERATE_STRATEGY_CMD, sendMsg, pdu.getHeader());
        int resultCode = parseNormalResp(reqMsg);

        if (resultCode != 0) {
            LogFormatter.logErrorCode("requestGenerateStrategy -> error: ", resultCode, TAG);
        }

        return resultCode;
    }

    /**
     * 从响应结果中解析状态码，并丢弃消息体
     * @param resp 响应数据
     * @return 状态码
     */
    private int parseNormalResp(String resp) {
        // 返回错误码
        if (TextUtils.isEmpty(resp)) {
            // An empty reply and one that cannot be parsed both end with Constants.RSP_NULL_DATA,
            // so callers cannot tell these two apart by code.
            Logger.error(TAG, "parseNormalResp response is null");
            return Constants.RSP_NULL_DATA;
        }

        // Starts at 3, the empty-response code; a body that is not JSON or lacks "resultCode" throws
        // and is caught below, leaving 3.
        int resultCode = Constants.RSP_NULL_DATA;
        String traceId = "";
        try {
            JSONObject jsonObject = new JSONObject(resp);
            // traceId is optional and only used for logging. For example, the reply
            // {"traceId":"t1","resultCode":5} logs t1 and returns 5.
            if (jsonObject.has("traceId")) {
                traceId = jsonObject.getString("traceId");
            }

            resultCode = jsonObject.getInt("resultCode");
            Logger.info(TAG, "parseNormalResp ->> response traceId:" + traceId + ",resultCode:" + resultCode);
        } catch (JSONException e) {
            // The trace id in this log is filled only if it was read before the exception.
            // resultCode still holds its starting value, because getInt is the last call that can
            // throw.
            Logger.error(TAG, "parseNormalResp ->> JSONException. traceId:" + traceId);
        }
        return resultCode;
    }
}
