/*
 * Fetches one user's nickname and icon URL by binding to QueryAccountDetailService, and reports
 * the result through IQueryAccountDetailListener. query either reuses a live binder or binds the
 * service. onServiceConnected then stores the binder and starts the lookup, which the service
 * hands to SNSAdapter with this helper as its listener. onAccountData fills mData, hands it to the
 * callback and unbinds. If the id is empty or the bind cannot start, query calls the listener at
 * once with the default Details.
 */
package com.huawei.parentcontrol.parent.data.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.huawei.parentcontrol.parent.adapter.hwaccount.SNSAdapter;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.sns.sdk.modelmsg.UserDetailResp;

/**
 * 查询帐号详细信息帮助类
 *
 */
public class QueryAccountDetailHelper implements SNSAdapter.IAccountDetailListener {
    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 用户id
     */
    private String mUserId;

    /**
     * 查询帐号详细信息回调
     */
    private IQueryAccountDetailListener mCb = null;

    /**
     * 查询帐号服务绑定接口
     */
    private QueryAccountDetailService.QueryAccountDetailBinder mServiceBinder = null;

    /**
     * 帐户详细信息服务连接
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName cpn) {
            Logger.d("QueryAccountDetailHelper", "onServiceDisconnected ->> cpn: " + cpn);
            mServiceBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName cpn, IBinder service) {
            Logger.d("QueryAccountDetailHelper", "onServiceConnected ->> cpn: " + cpn + " , sevice: " + service);
            // Only a binder of this in-process type is accepted; any other IBinder leaves the
            // lookup unstarted and the listener uncalled.
            if (service instanceof QueryAccountDetailService.QueryAccountDetailBinder) {
                mServiceBinder = (QueryAccountDetailService.QueryAccountDetailBinder) service;
                doQueryAccountDetail();
            }
        }
    };

    /**
     * 结构体详情
     */
    private Details mData;


    /**
     * 构造函数
     *
     * @param context   上下文对象
     * @param userId    帐户id
     * @param callBack  查询帐号详细信息回调
     */
    public QueryAccountDetailHelper(Context context, String userId, IQueryAccountDetailListener callBack) {
        mContext = context;
        mUserId = userId;
        mCb = callBack;
        mData = new Details();
    }

    @Override
    public void onAccountData(UserDetailResp accountData, int eCode) {
        // A nonzero eCode or null data leaves mData at its defaults ("" name, null icon), yet the
        // listener below is still called.
        if (0 == eCode && accountData != null) {
            String nickName = accountData.displayName;
            Logger.d("QueryAccountDetailHelper", "onAccountData ->> getNickName:" + nickName);
            mData.setNickName(nickName);
            mData.setIconURL(accountData.imageURL);
        }

        if (mCb != null) {
            mCb.onGetData(mData);
        }

        // Unbinds only while a binder is held, then clears it so the next query binds afresh.
        if (mConnection != null && mServiceBinder != null) {
            Logger.d("QueryAccountDetailHelper", "onAccountData ->> unbind service.");
            //解绑查询服务
            mContext.unbindService(mConnection);
            mServiceBinder = null;
        }
    }

    /**
     * 查询
     */
    public void query() {
        // false covers both an empty id and a failed bindService, and in either case the listener
        // gets the current mData straight away.
        final boolean isOK = queryAccountDetail();
        if (!isOK && mCb != null) {
            Logger.w("QueryAccountDetailHelper", "bind queryAccountDetailService fail");
            mCb.onGetData(mData);
        }
    }

    /**
     * 查询帐号详细信息
     * @return 布尔值
     */
    private boolean queryAccountDetail() {
        Logger.d("QueryAccountDetailHelper", "QueryAccountDetail begin!");

        String usrId = mUserId;
        if (usrId == null || "".equals(usrId)) {
            Logger.w("QueryAccountDetailHelper", "queryAccountDetail ->>error userId:" + usrId);
            return false;
        }

        boolean ret = false;
        // A live binder is reused directly. Otherwise bindService with BIND_AUTO_CREATE creates
        // the service if needed, and the lookup waits for onServiceConnected.
        if (mServiceBinder != null && mServiceBinder.getService() != null) {
            doQueryAccountDetail();
        } else {
            Intent intent = new Intent(mContext, QueryAccountDetailService.class);
            ret = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            return ret;
        }

        // true means the lookup was started on the already bound service.
        return true;
    }

    /**
     * 执行查询
     */
    private void doQueryAccountDetail() {
        Logger.d("QueryAccountDetailHelper", "query account detail for " + mUserId);
        // Passing this routes the result back to onAccountData.
        mServiceBinder.getService().queryAccountDetail(mUserId, this);
    }

    /**
     * 结构体
     */
    public static class Details {
        /**
         * 用户昵称
         */
        private String mUserNickName;

        /**
         * url地址
         */
        private String mIconURL;

        /**
         * 构造函数
         */
        public Details() {
            // These defaults are what the listener receives when the lookup fails or returns no
            // data.
            mUserNickName = "";
            mIconURL = null;
        }

        /**
         * 获取用户昵称
         *
         * @return 用户昵称
         */
        public String getNickName() {
            return mUserNickName;
        }

        /**
         * 设置用户昵称
         *
         * @param nickName 用户昵称
         */
        public void setNickName(String nickName) {
            mUserNickName = nickName;
        }

        /**
         * 获取URL
         *
         * @return url地址
         */
        public String getIconURL() {
            return mIconURL;
        }

        /**
         * 设置URL
         *
         * @param iconUrl url
         */
        public void setIconURL(String iconUrl) {
            mIconURL = iconUrl;
        }
    }

    /**
     * 查询帐号详细信息接口
     */
    public static interface IQueryAccountDetailListener {
        /**
         * 查询帐号详细信息回调
         *
         * @param data 帐号数据结构体
         */
        void onGetData(Details data);
    }
}
