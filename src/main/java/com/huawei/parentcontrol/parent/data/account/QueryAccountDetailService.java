/*
 * A bound service that owns an SNSAdapter and forwards account-detail lookups to it. Clients get a
 * QueryAccountDetailBinder from onBind and reach queryAccountDetail through its getService. The
 * adapter and the binder are created in onCreate, and the adapter is released in onDestroy.
 */
package com.huawei.parentcontrol.parent.data.account;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.huawei.parentcontrol.parent.adapter.hwaccount.SNSAdapter;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 查询帐号详细信息服务
 *
 */
public class QueryAccountDetailService extends Service {
    /**
     * SNS适配器
     */
    private SNSAdapter mSNSAdapter = null;

    /**
     * 查询帐户详细信息服务
     */
    private QueryAccountDetailBinder mBinder = null;

    /**
     *  onCreate
     */
    @Override
    public void onCreate() {
        Logger.d("QueryAccountDetailService", "onCreate ->> begin");
        super.onCreate();
        // Created here so the adapter exists before any client can bind and call
        // queryAccountDetail.
        mSNSAdapter = new SNSAdapter(this);
        mBinder = new QueryAccountDetailBinder(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d("QueryAccountDetailService", "onBind ->> begin");
        // Every client gets the same binder instance, which was created in onCreate.
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d("QueryAccountDetailService", "onUnbind ->> begin");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Logger.d("QueryAccountDetailService", "onDestroy ->> begin");
        super.onDestroy();
        if (null != mSNSAdapter) {
            // The release method is named destory and is called once, after which the field is
            // cleared.
            mSNSAdapter.destory();
            mSNSAdapter = null;
        }
    }

    /**
     * 查询帐户详细信息
     *
     * @param usrId  用户ID
     * @param cb     帐户详细信息回调
     */
    public void queryAccountDetail(String usrId, SNSAdapter.IAccountDetailListener cb) {
        // An empty id returns without calling cb, so a caller waiting on cb gets no result.
        if (usrId == null || "".equals(usrId)) {
            Logger.e("QueryAccountDetailService", "queryAccountDetail error: usrId=" + usrId);
            return;
        }

        // The result goes to cb through SNSAdapter, not back through this service.
        mSNSAdapter.queryAccountDetail(usrId, cb);
    }

    /**
     * 查询帐户详细信息服务
     */
    public static class QueryAccountDetailBinder extends Binder {
        /**
         * 查询帐户详细信息服务
         */
        private QueryAccountDetailService mService = null;

        /**
         * 构造函数
         * @param service 服务
         */
        public QueryAccountDetailBinder(Service service) {
            // Any other Service leaves mService null, so getService returns null, which the helper
            // checks before reusing the binder.
            if (service != null && service instanceof QueryAccountDetailService) {
                mService = (QueryAccountDetailService) service;
            }
        }

        /**
         * 获取创建绑定服务
         * @return 服务
         */
        public QueryAccountDetailService getService() {
            return mService;
        }
    }
}
