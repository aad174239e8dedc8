/*
 * Turns raw push payloads into PushMessage objects and forwards them to LocationIntentService once
 * the sender's nickname has been looked up. It tracks the current user through an IOnAccount
 * listener registered with LocationLoginClient, and puts that user id into each PushMessage before
 * validation. handlePushMsg validates the message and starts an asynchronous
 * QueryAccountDetailHelper query; QueryAccountDetail fills in the nickname, starts the service,
 * then reports completion through IOnJobDoneListener.
 */
package com.huawei.parentcontrol.parent.logic.client;

import android.content.Context;
import android.content.Intent;

import com.huawei.parentcontrol.parent.data.account.QueryAccountDetailHelper;
import com.huawei.parentcontrol.parent.datastructure.AccountInfo;
import com.huawei.parentcontrol.parent.metadata.PushMessage;
import com.huawei.parentcontrol.parent.service.LocationIntentService;
import com.huawei.parentcontrol.parent.tools.Logger;

/***
 * 定位请求客户端模块. <br>
 * 用来代理各个定位请求的处理，控制定位请求和接收定位.
 * 结果事件转发的业务逻辑. <br>
 */

public class PushMessageClient {

    private static PushMessageClient mInstance = null;

    private AccountInfo mAccount = null;

    private Context mContext = null;

    private LocationLoginClient.IOnAccount mOnAccountListener = new LocationLoginClient.IOnAccount() {

        @Override
        public void onAccount(AccountInfo accountInfo) {
            // Updated on every account change from LocationLoginClient and null after logout;
            // handlePushMsg reads only its user id.
            mAccount = accountInfo;
        }
    };

    /**
     * Later calls return the first instance and ignore their arguments.
     */
    public static PushMessageClient getInstance(Context context, LocationLoginClient loginClient) {
        if (null == mInstance) {
            mInstance = new PushMessageClient(context, loginClient);
        }

        return mInstance;
    }

    private PushMessageClient(Context context, LocationLoginClient loginClient) {
        // Both arguments are required; a null one throws IllegalArgumentException.
        if (null == context || null == loginClient) {
            throw new IllegalArgumentException();
        }

        mContext = context;

        loginClient.addOnAccountListener(mOnAccountListener);
    }

    /**
     * Returns true as soon as the sender query starts, before anything is forwarded, and callback
     * runs only from onGetData. False means a null or invalid message, in which case callback is
     * never called.
     */
    public boolean handlePushMsg(int what, String msg, IOnJobDoneListener callback) {
        if (null == msg) {
            Logger.w("PushMessageClient", "handlePushMsg ->> get null push message.");
            return false;
        }

        // With no signed-in account, the user id given to PushMessage is null.
        String curUserId = (null == mAccount) ? null : mAccount.getUserId();
        PushMessage data = new PushMessage(msg, curUserId);
        if (!data.isValid(data)) {
            Logger.w("PushMessageClient", "handlePushMsg ->> get invalid message.");
            return false;
        }

        QueryAccountDetailHelper.IQueryAccountDetailListener queryAccountDetailListener = new QueryAccountDetail(
                mContext, data, callback);
        QueryAccountDetailHelper helper = new QueryAccountDetailHelper(mContext, data.getFromUserId(),
                queryAccountDetailListener);
        helper.query();
        return true;
    }

    // 查询到发送者详情后，通过sendHandlePushMsg将推送消息交给LocationIntentService处理
    private class QueryAccountDetail implements QueryAccountDetailHelper.IQueryAccountDetailListener {
        private PushMessage mData;
        private Context mContext;

        private IOnJobDoneListener mCb = null;

        public QueryAccountDetail(Context context, PushMessage data, IOnJobDoneListener cb) {
            mContext = context;
            mData = data;
            mCb = cb;
        }

        @Override
        public void onGetData(QueryAccountDetailHelper.Details details) {
            // A null nickname leaves the message's own value in place; the message is forwarded
            // either way.
            String fromUserName = details.getNickName();
            if (null != fromUserName) {
                mData.setFromNickName(fromUserName);
            }

            // The service is started before the job-done callback, so callers see completion only
            // after the message has been handed to LocationIntentService.
            sendHandlePushMsg(mContext, mData);
            if (null != mCb) {
                mCb.onJobDone();
            }
        }

    }

    private void sendHandlePushMsg(Context context, PushMessage data) {
        // A null context drops the message with only a log entry; otherwise the message travels as
        // the "PushMessage" extra with the handle-push action.
        if (null == context) {
            Logger.e("PushMessageClient", "sendRetryGetLocationMsg ->> Get null context.");
            return;
        }

        Intent intent = new Intent(context, LocationIntentService.class);
        intent.setAction("service.LocationIntentService.action_handle_push_message");
        intent.putExtra("PushMessage", data);

        context.startService(intent);
    }

    public interface IOnJobDoneListener {
        void onJobDone();
    }
}
