/*
 * Sends the parent's requests for a family member's installed app list and usage statistics to the
 * server. Both methods follow the same steps. They read the logged-in account from the shared
 * login client, put it and the remoteControl scene into the caller's request object, and serialize
 * that object to JSON. They then POST it to the location-share host plus an action path with the
 * request's own headers, and map the JSON reply back into a response object.
 */
package com.huawei.parentcontrol.parent.logic.agent;

import common.log.text.util.LogFormatter;

import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.AppListRequestPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.AppListResponsePdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.StatisticsRequestPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.StatisticsResponsePdu;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.gson.GsonUtil;
import com.huawei.parentcontrol.parent.tools.net.HttpsUtils;
import com.huawei.parentcontrol.parent.utils.UrlConfig;

/**
 * 统计模块agent，封装请求网络操作
 *
 */
public class StatisticsRequestAgent {
    private static final String TAG = "StatisticsRequestAgent";
    private static final String ACTION_REQ_STUDENT_APP_LIST = "queryAppInstalledList.do";
    private static final String ACTION_REQ_STUDENT_STATISTICS = "queryStatisticsInfo.do";

    /**
     * 查询家庭成员已安装应用列表
     * @param appListPdu     请求已安装应用列表结构体
     * @return 设备已安装应用列表
     */
    public AppListResponsePdu requestMembersAppList(AppListRequestPdu appListPdu) {
        // 校验登陆态
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        // A missing login or a null request ends the call with null before any network work, so
        // callers must treat null as a possible result. Unlike the statistics method, this early
        // exit logs nothing.
        if (accountInfo == null || appListPdu == null) {
            return null;
        }
        // 完善请求结构体
        appListPdu.initData(accountInfo);
        // The caller's request object is changed in place rather than copied, so the same instance
        // still carries the scene after this method returns.
        appListPdu.setScene("remoteControl");

        final String sendMsg = GsonUtil.gsonString(appListPdu);
        // 下发请求并解析响应消息
        String respMsg = HttpsUtils.doPostRequest(UrlConfig.getLocationShareHost()
                + ACTION_REQ_STUDENT_APP_LIST, sendMsg, appListPdu.getHeader());
        // Whatever the parser yields, including null, is returned unchanged. The log below runs
        // only when both the raw reply and the parsed object exist.
        AppListResponsePdu appListRespPdu = GsonUtil.gsonToBean(respMsg, AppListResponsePdu.class);
        if (respMsg != null && appListRespPdu != null) {
            Logger.info(TAG, LogFormatter.startMessage("requestMembersAppList -> response traceId:")
                    .append(appListRespPdu.getTraceId())
                    .append("resultCode:").append(appListRespPdu.getResultCode()).toString());
        }
        return appListRespPdu;
    }

    /**
     * 查询家庭成员统计信息
     * @param statisticsRequestPdu     统计请求结构体
     * @return 家庭成员的统计信息
     */
    public StatisticsResponsePdu requestMembersStatistics(StatisticsRequestPdu statisticsRequestPdu) {
        // 校验登陆态
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        // A null result therefore covers two cases: this early exit and a reply that produced no
        // response object. Only this one is logged as an error.
        if (accountInfo == null || statisticsRequestPdu == null) {
            Logger.error(TAG, "requestMembersStatistics ->"
                    + " accountInfo or pdu null");
            return null;
        }
        // 完善请求结构体
        statisticsRequestPdu.initData(accountInfo);
        statisticsRequestPdu.setScene("remoteControl");

        final String sendMsg = GsonUtil.gsonString(statisticsRequestPdu);
        // 下发请求并解析响应消息
        String respMsg = HttpsUtils.doPostRequest(UrlConfig.getLocationShareHost()
                + ACTION_REQ_STUDENT_STATISTICS, sendMsg, statisticsRequestPdu.getHeader());
        // The reply is mapped into the statistics response type. Its trace id and result code are
        // logged only when parsing produced an object.
        StatisticsResponsePdu statisticsResponsePdu = GsonUtil.gsonToBean(respMsg,
                StatisticsResponsePdu.class);
        if (respMsg != null && statisticsResponsePdu != null) {
            Logger.info(TAG, LogFormatter.startMessage("requestMembersStatistics -> response traceId:")
                    .append(statisticsResponsePdu.getTraceId())
                    .append("resultCode:").append(statisticsResponsePdu.getResultCode()).toString());
        }
        return statisticsResponsePdu;
    }
}
