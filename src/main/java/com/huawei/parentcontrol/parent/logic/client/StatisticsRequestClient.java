/*
 * A lazily created client that fetches members' app lists and usage statistics, and refreshes the
 * local usage databases when the date changes. The constructor registers two receivers: one for
 * the system date-change broadcast, which updates PhoneUsageDbHelper and AppUsageDbHelper, and a
 * RefreshStatisticReceiver. Each request becomes a task submitted to MyThreadPool. Its run() calls
 * the shared StatisticsRequestAgent, and its onJobDone maps the response or its absence to a
 * callback. The request methods return true right after submission.
 */
package com.huawei.parentcontrol.parent.logic.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.data.database.helper.AppUsageDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.PhoneUsageDbHelper;
import com.huawei.parentcontrol.parent.datastructure.pdu.AppListRequestPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.AppListResponsePdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.StatisticsRequestPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.StatisticsResponsePdu;
import com.huawei.parentcontrol.parent.interfaces.IOnGetAppList;
import com.huawei.parentcontrol.parent.interfaces.IOnGetStatistics;
import com.huawei.parentcontrol.parent.logic.agent.StatisticsRequestAgent;
import com.huawei.parentcontrol.parent.receiver.RefreshStatisticReceiver;
import com.huawei.parentcontrol.parent.task.AbsTasker;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;

public class StatisticsRequestClient {
    private static final String TAG = "StatisticsRequestClient";

    public static final String ACTION_REFRESH_DB_DATA = "com.huawei.parentcontrol.parent.Action.refresh.db.data";

    public static final int TYPE_DEFAULT_CODE = -1;

    public static final int TYPE_USAGE_STAT_DB_CODE = 0;

    public static final int TYPE_APP_USAGE_DB_CODE = 1;

    public static final String DATA_TYPE = "dataType";

    private static volatile StatisticsRequestClient sSingleton = null;

    private StatisticsRequestAgent mStatisticsRequestAgent = null;

    /**
     * Owned by this client and registered through its own registerReceiver call in
     * registerChangeReceiver.
     */
    private RefreshStatisticReceiver mRefreshStatisticReceiver = new RefreshStatisticReceiver();

    private BroadcastReceiver mDateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The filter adds only ACTION_DATE_CHANGED, and this check ignores any other action
            // that arrives. Both databases are updated in turn on the receiving thread.
            if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
                Logger.debug(TAG, "onReceive -> receive date change broadcast");
                PhoneUsageDbHelper.getInstance().updateUsageStatDb();
                AppUsageDbHelper.getInstance().updateAppUsageDb();
            }
        }
    };

    /**
     * Double-checked creation. The lock is the LocationRequestClient class object, the same one
     * LocationRequestClient and StrategyRequestClient lock on, so creation of all three singletons
     * is serialized together.
     */
    public static StatisticsRequestClient getInstance() {
        if (sSingleton == null) {
            synchronized (LocationRequestClient.class) {
                if (sSingleton == null) {
                    sSingleton = new StatisticsRequestClient();
                }
            }
        }
        return sSingleton;
    }

    /**
     * Receivers are registered on every construction, and the constructor is public, so each extra
     * instance registers its own date-change receiver as well.
     */
    public StatisticsRequestClient() {
        mStatisticsRequestAgent = new StatisticsRequestAgent();
        registerChangeReceiver();
    }

    private void registerChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        // Registered on the context from GlobalContext, not on a caller's context.
        GlobalContext.getContext().registerReceiver(mDateChangeReceiver, intentFilter);
        mRefreshStatisticReceiver.registerReceiver();
    }

    public boolean requestMembersAppList(AppListRequestPdu appListRequestPdu, IOnGetAppList callback) {
        ReqAppListTask reqAppListTask = new ReqAppListTask(appListRequestPdu, callback);
        MyThreadPool.getInstance().submit(reqAppListTask, reqAppListTask);
        return true;
    }

    public boolean requestMembersStatistics(StatisticsRequestPdu requestPdu, IOnGetStatistics statistics) {
        ReqStatisticsTask reqStatisticsTask = new ReqStatisticsTask(requestPdu, statistics);
        MyThreadPool.getInstance().submit(reqStatisticsTask, reqStatisticsTask);
        return true;
    }

    private class ReqAppListTask extends AbsTasker<AppListResponsePdu> {
        IOnGetAppList mCallback;

        AppListRequestPdu mRequestPdu;

        ReqAppListTask(AppListRequestPdu requestPdu, IOnGetAppList callback) {
            mRequestPdu = requestPdu;
            mCallback = callback;
        }

        @Override
        public void onJobDone(AppListResponsePdu result) {
            if (mCallback != null) {
                // The null checks come first so that getDstUserId is never called on a null
                // request. A null response or a null request gives error 7, code 0 delivers the
                // app list for the destination user, and any other code goes to onError unchanged.
                if (result == null || mRequestPdu == null) {
                    Logger.error(TAG, "AppListResponsePdu result null or request null");
                    mCallback.onError(7);
                } else if (result.getResultCode() == 0) {
                    mCallback.onResponse(mRequestPdu.getDstUserId(), result.getAppListInfo());
                } else {
                    mCallback.onError(result.getResultCode());
                }
            }
        }

        @Override
        public AppListResponsePdu run() {
            return mStatisticsRequestAgent.requestMembersAppList(mRequestPdu);
        }
    }

    private class ReqStatisticsTask extends AbsTasker<StatisticsResponsePdu> {
        IOnGetStatistics mCallback;

        StatisticsRequestPdu mRequestPdu;

        ReqStatisticsTask(StatisticsRequestPdu requestPdu, IOnGetStatistics callback) {
            mRequestPdu = requestPdu;
            mCallback = callback;
        }

        @Override
        public void onJobDone(StatisticsResponsePdu result) {
            if (mCallback != null) {
                // Same mapping as the app-list task, but onError also takes a user id. In the null
                // case the id is "", because the request itself may be null.
                if (result == null || mRequestPdu == null) {
                    Logger.error(TAG, "StatisticsResponsePdu result null or request null");
                    mCallback.onError("", 7);
                } else if (result.getResultCode() == 0) {
                    mCallback.onResponse(mRequestPdu.getDstUserId(), result.getStatistics());
                } else {
                    mCallback.onError(mRequestPdu.getDstUserId(), result.getResultCode());
                }
            }
        }

        @Override
        public StatisticsResponsePdu run() {
            // Runs the statistics request through the shared agent with the request exactly as it
            // was given.
            return mStatisticsRequestAgent.requestMembersStatistics(mRequestPdu);
        }
    }
}
