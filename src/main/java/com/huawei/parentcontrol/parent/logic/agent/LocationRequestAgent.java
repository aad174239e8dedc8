/*
 * Requests a bound student's location for the signed-in account. requestMembersLocation posts to
 * the student-location action and returns only a result code. requestGetLocation posts to the
 * location-info action and returns the parsed response PDU. Both send a BindStudentPdu with scene
 * "location". registerToken is gated on the separately set mAccount, but delegates to a new
 * BindRequestAgent, which sends the account AccountLoginClient holds.
 */
package com.huawei.parentcontrol.parent.logic.agent;

import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.BaseResponsePdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.BindStudentPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.GetLocationResponsePdu;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.RadarReporter;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.gson.GsonUtil;
import com.huawei.parentcontrol.parent.tools.net.HttpsUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;
import com.huawei.parentcontrol.parent.utils.UrlConfig;

import java.util.Map;

public class LocationRequestAgent{
    private static final String TAG = "LocationRequestAgent";
    /**
     * 要求更新位置的URL
     */
    private static final String ACTION_REQ_STUDENT_LOCATION = "getStudenLocationInfo.do";

    /**
     * 获取学生当前位置的URL
     */
    private static final String ACTION_REQ_GET_LOCATION = "getLocationInfo.do";

    /**
     * The account the older login signed in with; null after logout.
     */
    private com.huawei.parentcontrol.parent.datastructure.AccountInfo mAccount;

    /**
     * Passing null makes registerToken return 6 until a non-null account is set again.
     */
    public void setAccount(com.huawei.parentcontrol.parent.datastructure.AccountInfo account) {
        mAccount = account;
    }

    /**
     * Registers the push token for the older login: 6 while it has no account, else
     * BindRequestAgent's result.
     */
    public int registerToken(String token) {
        // Only the presence of mAccount is checked. Its contents are not sent with the token.
        if (mAccount == null) {
            return 6;
        }
        // A fresh agent has no OnBadResultCodeListener, so a 401 reply is only logged. The trace
        // id comes from TraceIdUtil, not from the caller.
        return new BindRequestAgent().registerToken(token, TraceIdUtil.getTraceId());
    }

    /**
     * 向服务器请求学生最新的位置
     * @param usrId 用户在互联账号的id
     * @param traceId 事件Id
     * @return 服务器返回结果对象
     */
    public GetLocationResponsePdu requestGetLocation(String usrId, String traceId) {
        // The early failures return a PDU carrying code 5 or 6 rather than null, but an unreadable
        // reply returns null. Callers must handle both shapes.
        if (usrId == null) {
            Logger.warn(TAG, "requestMembersLocation -> usrId is null.");
            return new GetLocationResponsePdu(5);
        }
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        if (null == accountInfo) {
            Logger.warn(TAG, "requestMembersLocation -> accountInfo is null.");
            return new GetLocationResponsePdu(6);
        }
        BindStudentPdu bindStudentPdu = new BindStudentPdu();
        bindStudentPdu.initData(accountInfo);
        bindStudentPdu.setTraceId(traceId);
        bindStudentPdu.setScene("location");
        bindStudentPdu.setStudentId(usrId);
        // Logs the PDU's masked string form rather than its serialized JSON.
        Logger.debug(TAG, "requestGetLocation -> bindStudentPdu: " + bindStudentPdu
                .toDataMaskString());
        String requestPdu = GsonUtil.gsonString(bindStudentPdu);
        String urlPrefix = UrlConfig.getLocationShareHost();
        String httpResponse = HttpsUtils.doPostRequest(urlPrefix
                + ACTION_REQ_GET_LOCATION, requestPdu, bindStudentPdu.getHeader());

        GetLocationResponsePdu result = GsonUtil
                .gsonToBean(httpResponse, GetLocationResponsePdu.class);
        if (result != null) {
            Logger.info(TAG,
                    "requestGetLocation -> response traceId:" + result.getTraceId()
                            + "resultCode:" + result.getResultCode());
        }

        return result;
    }

    /**
     * 请求获取对方的位置信息(最新)。
     * @param usrId 登录账号：一串Id
     * @param traceId 事件Id
     * @return 请求的结果码
     */
    public int requestMembersLocation(String usrId, String traceId) {
        // Null id returns 5 and a missing account returns 6, both before the request.
        if (usrId == null) {
            Logger.warn(TAG, "requestMembersLocation -> usrId is null.");
            return 5;
        }
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        if (null == accountInfo) {
            Logger.warn(TAG, "requestMembersLocation -> accountInfo is null.");
            return 6;
        }

        BindStudentPdu bindStudentPdu = new BindStudentPdu();
        bindStudentPdu.initData(accountInfo);
        bindStudentPdu.setTraceId(traceId);
        bindStudentPdu.setScene("location");
        bindStudentPdu.setStudentId(usrId);
        String requestPdu = GsonUtil.gsonString(bindStudentPdu);

        String urlPrefix = UrlConfig.getLocationShareHost();
        String httpResponse = HttpsUtils.doPostRequest(urlPrefix
                + ACTION_REQ_STUDENT_LOCATION, requestPdu, bindStudentPdu.getHeader());

        // Stays 1 when the reply is empty or cannot be parsed. In that case no radar or event
        // report is made.
        int retCode = 1;
        BaseResponsePdu baseResponsePdu = GsonUtil.gsonToBean(httpResponse, BaseResponsePdu.class);
        if (baseResponsePdu != null) {
            retCode = baseResponsePdu.getResultCode();
            Logger.info(TAG, "requestMembersLocation -> response traceId:"
                    + baseResponsePdu.getTraceId() + "resultCode:" + retCode);
            // Any nonzero server code triggers a radar log and event 129, with resultCode always
            // recorded as "2". For example, a server code of 7 is recorded as "2" in the event,
            // while the warning log shows 7.
            if (0 != retCode) {
                RadarReporter.reportRadarLog("Network is failed",
                        "request location url disconnected!");
                Map<String, String> argMap = ReporterUtils.createDefaultMap();
                argMap.put("resultCode", String.valueOf(2));
                ReporterUtils.report(129, argMap);
                Logger.warn(TAG, "requestMembersLocation ->> operation failed. error: " + retCode);
            }
        }

        return retCode;
    }
}
