/*
 * Sends a push message through the server for the signed-in account, always with role "parent".
 * The sender fields are written into the caller's message before the PDU is serialized and posted.
 */
package com.huawei.parentcontrol.parent.logic.agent;

import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.datastructure.PushMessageInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.BaseResponsePdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.PushRequestPdu;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.gson.GsonUtil;
import com.huawei.parentcontrol.parent.tools.net.HttpsUtils;
import com.huawei.parentcontrol.parent.utils.UrlConfig;

public class CommonPushAgent{
    private static final String TAG = "CommonPushAgent";
    /**
     * 服务器发送通用push消息的接口
     */
    private static final String ACTION_PUSH_COMMON = "commonPushService.do";

    /**
     * 用户角色为家长。
     */
    private static final String ROLE_PARENT = "parent";

    /**
     * 向服务器发送通用push
     * @param messageInfo 消息内容，包括发送者、消息等
     * @param traceId 追踪id
     * @return 服务器返回的结果码
     */
    public int sendCommonPush(PushMessageInfo messageInfo, String traceId) {
        // A null message returns 3 before any account lookup or network call.
        if (messageInfo == null) {
            Logger.error(TAG, "sendCommonPush -> para null.");
            return 3;
        }

        // The account is read fresh on each call. If none is signed in, the method returns 6.
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        if (accountInfo == null) {
            Logger.error(TAG, "sendCommonPush -> account null.");
            return 6;
        }

        // The recipient id is read from the message, and the parent role is fixed.
        PushRequestPdu pushRequest = new PushRequestPdu(ROLE_PARENT, messageInfo.getToUserId());
        pushRequest.initData(accountInfo);
        // Overwrites any sender id, name or nickname the caller set, and mutates the caller's
        // messageInfo object.
        messageInfo.setFromUserId(accountInfo.getUserId());
        messageInfo.setFromUserName(accountInfo.getUserName());
        messageInfo.setFromNickName(accountInfo.getNickName());
        pushRequest.setMessage(messageInfo);

        // 设置事件ID
        pushRequest.setTraceId(traceId);

        String reqPduStr = GsonUtil.gsonString(pushRequest);
        String urlPrefix = UrlConfig.getLocationShareHost();
        String httpResponse = HttpsUtils.doPostRequest(urlPrefix + ACTION_PUSH_COMMON,
                reqPduStr, pushRequest.getHeader());
        BaseResponsePdu response = GsonUtil.gsonToBean(httpResponse, BaseResponsePdu.class);
        // Stays 1 when the reply is empty or cannot be parsed. Otherwise the server's code is
        // returned unchanged, with no 401 listener check.
        int retCode = 1;
        if (response != null) {
            Logger.info(TAG, "sendCommonPush -> response traceId:" + response.getTraceId()
                    + ",resultCode:" + response.getResultCode());
            retCode = response.getResultCode();
        }

        return retCode;
    }
}
