/*
 * Client for the account-binding endpoints of the location-share host. Each public method reads
 * the signed-in account from AccountLoginClient, builds a request PDU from it, serializes it with
 * Gson and POSTs it to UrlConfig's host plus an action path. It then turns the reply into a result
 * code or a response object. The int-returning methods parse replies through parseNormalResp,
 * which calls checkIfBadCode so a listener set with setOnBadResultCodeListener hears about result
 * code 401. requestDeviceList makes that check itself. Invalid input or a missing account returns
 * a fixed code before any network call.
 */
package com.huawei.parentcontrol.parent.logic.agent;

import android.text.TextUtils;

import helper.util.log.format.LogFormatter;

import com.google.gson.reflect.TypeToken;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.datastructure.DeviceInfo;
import com.huawei.parentcontrol.parent.datastructure.StudentInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.BindStudentPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.GetBindStudentInfoPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.GetStdudentUsrIdPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.RegisterRequestPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.ReplyUnbindPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.ReposeUserIdInfoPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.ResposeBindDeviceInfoPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.ResposeBindStudentInfoPdu;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.RadarReporter;
import com.huawei.parentcontrol.parent.tools.gson.GsonUtil;
import com.huawei.parentcontrol.parent.tools.net.HttpsUtils;
import com.huawei.parentcontrol.parent.utils.CollectionUtil;
import com.huawei.parentcontrol.parent.utils.Constants;
import com.huawei.parentcontrol.parent.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindRequestAgent {
    private static final String TAG = "BindRequestAgent";

    /** 请求已绑定帐号列表的URL */
    private static final String ACTION_REQ_BIND_ACCOUNT_LIST = "getBindStudentInfo.do";

    /** 本账号通过学生端提取的二维码反馈给服务器端，获取该账号关联的学生id，以便进行后续关联*/
    private static final String ACTION_REQ_STUDENT_USRID_CMD = "chkQrCode.do";

    /** 请求绑定*/
    private static final String ACTION_REQ_BIND_STUDENT_RELATION = "bindParentStudentRelation.do";

    /** 对服务器端发来的解绑命令进行反馈*/
    private static final String ACTION_REPLY_UNBIND_CMD = "replyUnbindRequest.do";

    /** 请求解绑 */
    private static final String ACTION_REQ_UNBIND_CMD = "unbindParentStudentRelation.do";

    /** 请求绑定设备列表 */
    private static final String ACTION_REQ_BIND_DEVICE_LIST = "getDeviceInfo.do";

    // 向服务器进行PUSH token上报
    private static final String ACTION_REGISTER_PUSH_TOKEN = "registDeviceToken.do";

    /** 学生的关系标识 */
    private static final String RELATION_STUDENT = "2";

    /** 家长的关系标识 */
    private static final String RELATION_PARENT = "1";

    /**
     * Overwritten at the start of each request method with the account AccountLoginClient holds,
     * then read only by that method. It keeps the last fetched value, including null.
     */
    private AccountInfo mAccount = null;

    /**
     * Stays null until setOnBadResultCodeListener is called. While it is null, checkIfBadCode only
     * logs.
     */
    private OnBadResultCodeListener mBadResultCodeListener;

    /**
     * HTTP请求结果对象
     */
    public static class HttpResponse {
        /**
         * HTTP请求的错误码
         */
        private int mErrorCode;

        /**
         * 服务器回应的内容
         */
        private String mResponse;

        /**
         * 获取HTTP请求的错误码
         * @return HTTP请求的错误码
         */
        public int getErrorCode() {
            return mErrorCode;
        }

        /**
         * 获取服务器回应的内容。
         * @return 服务器回应的内容
         */
        public String getResponse() {
            return mResponse;
        }

        /**
         * 设置HTTP请求的错误码。
         * @param errorCode HTTP请求的错误码
         */
        public void setErrorCode(int errorCode) {
            mErrorCode = errorCode;
        }

        /**
         * 设置服务器回应的内容。
         * @param response 服务器回应的内容。
         */
        public void setResponse(String response) {
            mResponse = response;
        }

        /**
         * 构造方法, 初始化成员变量
         * @param errorCode HTTP请求的错误码
         * @param response 服务器返回的内容
         */
        public HttpResponse(int errorCode, String response) {
            mErrorCode = errorCode;
            mResponse = response;
        }

        /**
         * 默认的构造方法
         */
        public HttpResponse() {
        }
    }

    /**
     * Every code is logged, but only resultCode 401 reaches the listener, and only when one is
     * set. Callers are parseNormalResp and requestDeviceList. requestMembers and
     * requestStudentUsrID never call it.
     */
    private void checkIfBadCode(int resultCode) {
        LogFormatter.logCode("checkIfBadCode code=", resultCode, TAG);
        if (resultCode == 401 && mBadResultCodeListener != null) {
            mBadResultCodeListener.onBadResultCode(resultCode);
        }
    }

    /**
     * Returns 3 for an empty response, and also 3 if the JSON is invalid or has no resultCode.
     */
    private int parseNormalResp(String response) {
        // TextUtils.isEmpty covers both null and "". Either returns Constants.RSP_NULL_DATA
        // without parsing.
        if (TextUtils.isEmpty(response)) {
            Logger.error(TAG, "parseNormalResp response is null");
            return Constants.RSP_NULL_DATA;
        }
        // Declared outside the try so the catch log can include the traceId if it was read before
        // parsing failed.
        String traceId = "";
        int resultCode = 0;
        try {
            JSONObject jsonObj = new JSONObject(response);
            if (jsonObj.has("traceId")) {
                traceId = jsonObj.getString("traceId");
            }
            // getInt throws JSONException when resultCode is missing or cannot be read as an int.
            // The catch then maps it to RSP_NULL_DATA. For example, a body carrying only a traceId
            // yields RSP_NULL_DATA, not 0.
            resultCode = jsonObj.getInt("resultCode");
            // Runs only after a code was parsed, so an empty or malformed reply never reaches the
            // listener.
            checkIfBadCode(resultCode);
            Logger.info(TAG,
                    "parseNormalResp -> traceId:" + traceId + "response " + "resultCode:"
                            + resultCode);
        } catch (JSONException ex) {
            Logger.error(TAG, "parseNormalResp -> traceId:" + traceId + " get exception");
            resultCode = Constants.RSP_NULL_DATA;
        }

        return resultCode;
    }

    /**
     * 绑定和请求账号绑定。
     * @param usrID 另一个账号的usrID
     * @param studentVirtualDevId 学生虚拟设备ID
     * @param userRole 目标用户角色
     * @param traceId 追踪id
     * @return 绑定操作的结果码
     */
    public int requestBindAccount(String usrID, String studentVirtualDevId, String userRole,
        String traceId) {
        // The checks run in this order: null usrID returns 5, empty userRole returns 9, and no
        // signed-in account returns 6. A null id therefore returns 5 even when nobody is signed
        // in.
        if (usrID == null) {
            return 5;
        }
        if (TextUtils.isEmpty(userRole)) {
            Logger.error(TAG, "requestBindAccount failed. userRole is empty");
            return 9;
        }

        mAccount = AccountLoginClient.getInstance().getAccountInfo();
        if (null == mAccount) {
            return 6;
        }

        BindStudentPdu bindStudentPdu = new BindStudentPdu();
        bindStudentPdu.initData(mAccount);
        bindStudentPdu.setTraceId(traceId);
        bindStudentPdu.setScene("bind");
        bindStudentPdu.setStudentId(usrID);
        bindStudentPdu.setTargetUserRole(userRole);
        // The virtual device id is set only when non-empty. Otherwise the PDU keeps its own
        // default for that field.
        if (!TextUtils.isEmpty(studentVirtualDevId)) {
            bindStudentPdu.setStudentVirtualDevId(studentVirtualDevId);
        }
        String requestPdu = GsonUtil.gsonString(bindStudentPdu);
        String urlPrefix = UrlConfig.getLocationShareHost();
        String httpResponse = HttpsUtils.doPostRequest(urlPrefix
                + ACTION_REQ_BIND_STUDENT_RELATION, requestPdu, bindStudentPdu.getHeader());
        // Any nonzero code triggers the radar report. This includes RSP_NULL_DATA from an empty or
        // unreadable reply, not just a server-side failure.
        int retCode = parseNormalResp(httpResponse);
        if (0 != retCode) {
            RadarReporter.reportRadarLog("Network is failed", "request location url disconnected!");
            Logger.warn(TAG, "requestMembersLocation ->> operation failed. error: " + retCode);
        }

        return retCode;
    }

    /**
     * 请求在服务器上的成员列表。
     * @param traceId 事件Id
     * @return 服务器上的成员信息(已转化为成员对象)
     * @see ResposeBindStudentInfoPdu
     */
    public ResposeBindStudentInfoPdu requestMembers(String traceId) {
        // No input to check here, so the only early exit is a missing account, which returns null.
        mAccount = AccountLoginClient.getInstance().getAccountInfo();
        if (null == mAccount) {
            Logger.error(TAG, "requestMembers -> mAccount null.");
            return null;
        }
        GetBindStudentInfoPdu getStudentInfoRequest = new GetBindStudentInfoPdu();
        getStudentInfoRequest.initData(mAccount);
        getStudentInfoRequest.setTraceId(traceId);
        getStudentInfoRequest.setScene("bind");
        // Asks for the relations in which the other side is a student (flag "2").
        getStudentInfoRequest.setRelationFlag(RELATION_STUDENT);

        String reqPduStr = GsonUtil.gsonString(getStudentInfoRequest);
        String urlPrefix = UrlConfig.getLocationShareHost();
        String httpResponse = HttpsUtils.doPostRequest(urlPrefix
                + ACTION_REQ_BIND_ACCOUNT_LIST, reqPduStr, getStudentInfoRequest.getHeader());
        // A null parse result, such as from an empty reply, returns null. A parsed reply is
        // returned even when its resultCode is nonzero, so callers must check it. No 401 check
        // happens on this path.
        ResposeBindStudentInfoPdu responsePdu = GsonUtil
                .gsonToBean(httpResponse, ResposeBindStudentInfoPdu.class);
        if (responsePdu == null) {
            return null;
        }
        Logger.info(TAG,
                "requestMembers -> response traceId:" + responsePdu.getTraceId() + ",result:"
                        + responsePdu.getResultCode());
        // userRole可能为空, 设置默认值
        List<StudentInfo> sInfoList = responsePdu.getStudentInfoList();
        // A missing or empty student list returns the PDU unchanged.
        if (CollectionUtil.isEmpty(sInfoList)) {
            return responsePdu;
        }
        for (StudentInfo sInfo : sInfoList) {
            if (sInfo == null) {
                continue;
            }
            StudentInfo.ExtendInfo extendInfo = sInfo.getExtendInfo();
            String userRole = extendInfo.getUserRole();
            // Empty role, or the literal text "null", becomes "child" on the response object
            // itself. For example, a role of "null" is changed to "child", and a role of "parent"
            // is left as is.
            if (TextUtils.isEmpty(userRole) || userRole.equals("null")) {
                extendInfo.setUserRole("child");
            }
        }

        return responsePdu;
    }

    /**
     * 解绑定账号。
     * @param usrId 另一个账号的usr ID
     * @param traceId 追踪ID
     * @return 解绑操作的结果码
     */
    public int requestUnbindAccount(String usrId, String traceId) {
        // Same guard order as binding: null id returns 5, then a missing account returns 6.
        if (usrId == null) {
            return 5;
        }
        mAccount = AccountLoginClient.getInstance().getAccountInfo();
        if (null == mAccount) {
            return 6;
        }

        // Same PDU type and scene as binding, but with no target role or virtual device id. Only
        // the action path separates unbind from bind.
        BindStudentPdu bindStudentPdu = new BindStudentPdu();
        bindStudentPdu.initData(mAccount);
        bindStudentPdu.setTraceId(traceId);
        bindStudentPdu.setScene("bind");
        bindStudentPdu.setStudentId(usrId);
        String requestPdu = GsonUtil.gsonString(bindStudentPdu);
        String urlPrefix = UrlConfig.getLocationShareHost();
        String httpResponse = HttpsUtils.doPostRequest(urlPrefix
                + ACTION_REQ_UNBIND_CMD, requestPdu, bindStudentPdu.getHeader());
        // A failure here is only logged. There is no radar report, unlike requestBindAccount.
        int retCode = parseNormalResp(httpResponse);
        if (0 != retCode) {
            LogFormatter.logFailureCode("requestUnbindAccount ->> operation failed. error: ", retCode, TAG);
        }

        return retCode;
    }

    /**
     * 对服务器发来的解绑请求的回复
     * @param usrId 用户在互联账号的id
     * @param isAgree 是否同意
     * @param traceId 追踪ID
     * @return 操作的结果码
     */
    public int replyUnbindCmd(String usrId, int isAgree, String traceId) {
        // Null id returns 5 and a missing account returns 6, both before any request is sent.
        if (usrId == null) {
            return 5;
        }
        mAccount = AccountLoginClient.getInstance().getAccountInfo();
        if (null == mAccount) {
            return 6;
        }

        ReplyUnbindPdu replyConsentPdu = new ReplyUnbindPdu();
        replyConsentPdu.initData(mAccount);
        replyConsentPdu.setTraceId(traceId);
        replyConsentPdu.setScene("bind");
        // isAgree is passed through to the PDU as given, with no range check.
        replyConsentPdu.setIsAgree(isAgree);
        replyConsentPdu.setStudentId(usrId);
        String requestPdu = GsonUtil.gsonString(replyConsentPdu);
        String urlPrefix = UrlConfig.getLocationShareHost();
        String httpResponse = HttpsUtils.doPostRequest(urlPrefix
                + ACTION_REPLY_UNBIND_CMD, requestPdu, replyConsentPdu.getHeader());
        int retCode = parseNormalResp(httpResponse);
        if (0 != retCode) {
            LogFormatter.logFailureCode("requestUnbindAccount ->> operation failed. error: ", retCode, TAG);
        }
        return retCode;
    }

    /**
     * 向服务器上报token
     * @param token pushToken
     * @param traceId 追踪id
     * @return 上报的结果码
     */
    public int registerToken(String token, String traceId) {
        // A null token returns 2, which differs from the 5 the id-based methods use for null
        // input.
        if (token == null) {
            return 2;
        }
        mAccount = AccountLoginClient.getInstance().getAccountInfo();
        if (null == mAccount) {
            return 6;
        }

        RegisterRequestPdu regRequestPdu = new RegisterRequestPdu();
        regRequestPdu.initData(mAccount);
        regRequestPdu.setTraceId(traceId);
        regRequestPdu.setDeviceToken(token);
        String reqPduStr = GsonUtil.gsonString(regRequestPdu);
        String urlPrefix = UrlConfig.getLocationShareHost();
        String httpResponse = HttpsUtils.doPostRequest(urlPrefix
                + ACTION_REGISTER_PUSH_TOKEN, reqPduStr, regRequestPdu.getHeader());
        // A nonzero code, including RSP_NULL_DATA for an empty reply, is reported to radar as a
        // login failure.
        int retCode = parseNormalResp(httpResponse);
        if (0 != retCode) {
            RadarReporter.reportRadarLog("login is failed", "parent login don't return RSP_SUCCESS");
            Logger.warn(TAG, "registerToken ->> operation failed. error: " + retCode);
        }

        return retCode;
    }

    /**
     * 查询服务器端的userID
     * @param usrID 二维码中加密的usrID
     * @param traceId 追踪id
     * @return 二维码对应的userID
     * @see ReposeUserIdInfoPdu
     */
    public ReposeUserIdInfoPdu requestStudentUsrID(String usrID, String traceId) {
        // Both early exits and a failed parse return null, so a null result does not tell the
        // caller which step failed.
        if (usrID == null) {
            Logger.warn(TAG, "encryptedUsrID is null");
            return null;
        }

        mAccount = AccountLoginClient.getInstance().getAccountInfo();
        if (null == mAccount) {
            Logger.warn(TAG, "mAccount is null");
            return null;
        }

        GetStdudentUsrIdPdu getStudentUsrIdPdu = new GetStdudentUsrIdPdu();
        getStudentUsrIdPdu.initData(mAccount);
        getStudentUsrIdPdu.setTraceId(traceId);
        // Scene "qrCode" marks this request apart from the "bind" scene used by the other calls.
        // The usrID argument is sent as the encrypted QR code content.
        getStudentUsrIdPdu.setScene("qrCode");
        getStudentUsrIdPdu.setEncryptedQrCode(usrID);
        String reqPduStr = GsonUtil.gsonString(getStudentUsrIdPdu);
        String urlPrefix = UrlConfig.getLocationShareHost();
        String httpResponse = HttpsUtils.doPostRequest(urlPrefix
                + ACTION_REQ_STUDENT_USRID_CMD, reqPduStr, getStudentUsrIdPdu.getHeader());
        ReposeUserIdInfoPdu reposeUserIdInfoPdu = GsonUtil
                .gsonToBean(httpResponse, ReposeUserIdInfoPdu.class);
        if (reposeUserIdInfoPdu == null) {
            return null;
        }
        Logger.info(TAG, "requestStudentUsrID -> response traceId:"
                + reposeUserIdInfoPdu.getTraceId() + "resultCode:"
                + reposeUserIdInfoPdu.getResultCode());
        // userRole可能为空, 设置默认值
        String userRole = reposeUserIdInfoPdu.getUserRole();
        // Same "child" default as requestMembers, applied to the single role on the response.
        if (TextUtils.isEmpty(userRole) || userRole.equals("null")) {
            Logger.warn(TAG, "userRole is empty. set default child");
            reposeUserIdInfoPdu.setUserRole("child");
        }

        return reposeUserIdInfoPdu;
    }

    /**
     * 请求绑定设备列表，向服务器请求
     * @param studentId 学生在互联账号上的usrId
     * @return 设备列表
     * @see DeviceInfo
     */
    public List<DeviceInfo> requestDeviceList(String studentId) {
        // Returns a new empty list for a null id, a missing account, an unreadable reply or a
        // nonzero result code. An empty list therefore does not prove the student has no devices.
        if (studentId == null) {
            return new ArrayList<DeviceInfo>();
        }
        mAccount = AccountLoginClient.getInstance().getAccountInfo();
        if (null == mAccount) {
            return new ArrayList<DeviceInfo>();
        }

        // Unlike the other calls, no traceId or scene is set on this request.
        BindStudentPdu bindStudentPdu = new BindStudentPdu();
        bindStudentPdu.initData(mAccount);
        bindStudentPdu.setStudentId(studentId);
        String requestPdu = GsonUtil.gsonString(bindStudentPdu);

        String urlPrefix = UrlConfig.getLocationShareHost();
        String httpResponse = HttpsUtils.doPostRequest(urlPrefix
                + ACTION_REQ_BIND_DEVICE_LIST, requestPdu, bindStudentPdu.getHeader());
        // The TypeToken keeps the generic parameter, so Gson can give DeviceInfo as the element
        // type of the list.
        ResposeBindDeviceInfoPdu responsePdu = GsonUtil.parseJsonDeviceInfo(httpResponse,
                new TypeToken<ResposeBindDeviceInfoPdu<DeviceInfo>>() {}.getType());
        if (responsePdu == null) {
            Logger.warn(TAG, "requestDeviceList -> null");
            return new ArrayList<DeviceInfo>();
        }
        Logger.info(TAG,
                "requestMembers -> response traceId:" + responsePdu.getTraceId()
                        + ",resultCode:" + responsePdu.getResultCode());
        // Checked before the nonzero filter, so a 401 reply still reaches the listener before the
        // empty list is returned.
        checkIfBadCode(responsePdu.getResultCode());
        if (0 != responsePdu.getResultCode()) {
            return new ArrayList<>();
        }

        return responsePdu.getDeviceInfoList();
    }

    /**
     * 设置错误码监听器
     * @param badResultCodeListener 错误码监听器
     */
    public void setOnBadResultCodeListener(OnBadResultCodeListener badResultCodeListener) {
        // Passing null removes the listener, so checkIfBadCode only logs after that.
        mBadResultCodeListener = badResultCodeListener;
    }

    /**
     * 错误码监听器接口
     */
    public interface OnBadResultCodeListener {
        /**
         * 错误码监听接口。
         * @param resultCode 错误码
         */
        void onBadResultCode(int resultCode);
    }
}
