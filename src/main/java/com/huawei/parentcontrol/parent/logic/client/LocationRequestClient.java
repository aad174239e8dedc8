/*
 * A lazily created shared client that sends location requests and passes the older bind, unbind,
 * member and student-id requests on to BindRequestClient. Each location request becomes a task
 * that is handed to MyThreadPool as both arguments of submit. The task's run() asks the one
 * LocationRequestAgent made in the constructor, and its onJobDone(result) turns the response into
 * a callback. The request methods return true once the task is submitted, so the caller learns the
 * real outcome only through its callback.
 */
package com.huawei.parentcontrol.parent.logic.client;

import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.datastructure.LocationsInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.GetLocationResponsePdu;
import com.huawei.parentcontrol.parent.interfaces.IOnGetStudentUsrId;
import com.huawei.parentcontrol.parent.interfaces.IOnMembersInterface;
import com.huawei.parentcontrol.parent.interfaces.IRequestGetLocationInterface;
import com.huawei.parentcontrol.parent.interfaces.IRequestRspInterface;
import com.huawei.parentcontrol.parent.interfaces.IUnbindRspInterface;
import com.huawei.parentcontrol.parent.logic.agent.LocationRequestAgent;
import com.huawei.parentcontrol.parent.task.AbsTasker;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;
import com.huawei.parentcontrol.parent.utils.UserRole;

import java.util.List;

public class LocationRequestClient {
    private static final String TAG = "BindRequestClient";

    /**
     * volatile, so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile LocationRequestClient mSingleton = null;

    private LocationRequestAgent mLocationRequestAgent = null;

    private List<AccountInfo> studentAccountInfo = null;

    /**
     * The check outside the lock skips locking once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each making an instance.
     */
    public static LocationRequestClient getInstance() {
        if (mSingleton == null) {
            synchronized (LocationRequestClient.class) {
                if (mSingleton == null) {
                    mSingleton = new LocationRequestClient();
                }
            }
        }
        return mSingleton;
    }

    /**
     * The shared client, for the older service, which passes its login client; the requests use
     * the account of the current login.
     */
    public static LocationRequestClient getInstance(LocationLoginClient loginClient) {
        // loginClient is ignored, so every caller gets the same instance that getInstance()
        // returns.
        return getInstance();
    }

    /**
     * The older bind, unbind, member and student-id requests: BindRequestClient does them, each
     * with a new trace id. The older screens bind only students, so a bind names the child role.
     */
    public boolean requestBindAccount(String usrId, IRequestRspInterface callback) {
        return BindRequestClient.getInstance().requestBindAccount(usrId, null,
                UserRole.CHILD.getRoleName(), TraceIdUtil.getTraceId(), callback);
    }

    public boolean requestUnbindAccount(String usrId, String usrName, IUnbindRspInterface callback) {
        return BindRequestClient.getInstance().requestUnbindAccount(usrId, usrName, TraceIdUtil.getTraceId(), callback);
    }

    public boolean requestMembers(IOnMembersInterface callback) {
        return BindRequestClient.getInstance().requestMembersList(TraceIdUtil.getTraceId(), callback);
    }

    public boolean requestStudentUsrID(String qrCodeInfo, IOnGetStudentUsrId callback) {
        return BindRequestClient.getInstance().requestStudentUsrId(qrCodeInfo, TraceIdUtil.getTraceId(), callback);
    }

    /**
     * Makes a fresh trace id for each call. The usrId value goes on as the first argument of the
     * three-argument overload, which that overload's task passes to the agent as the account.
     */
    public boolean requestMembersLocation(String usrId, IRequestRspInterface callback) {
        return requestMembersLocation(usrId, TraceIdUtil.getTraceId(), callback);
    }

    /**
     * The constructor is public, so instances other than the singleton can exist, and each of them
     * builds its own agent.
     */
    public LocationRequestClient() {
        mLocationRequestAgent = new LocationRequestAgent();
    }

    /**
     * Returns true as soon as the task is submitted, whatever the server later answers.
     */
    public boolean requestGetLocation(String fromAccount, String traceId, IRequestGetLocationInterface callback) {
        RequestGetLocationTask mTasker = new RequestGetLocationTask(fromAccount, traceId, callback);
        MyThreadPool.getInstance().submit(mTasker, mTasker);
        return true;
    }

    public boolean requestMembersLocation(String mFamilyGroupId, String traceId, IRequestRspInterface callback) {
        RequestMembersLocationTask tasker = new RequestMembersLocationTask(mFamilyGroupId, traceId, callback);
        MyThreadPool.getInstance().submit(tasker, tasker);
        return true;
    }

    private class RequestGetLocationTask extends AbsTasker<GetLocationResponsePdu> {
        String mAccount;

        IRequestGetLocationInterface mCallback;

        RequestGetLocationTask(String account, String traceId, IRequestGetLocationInterface callback) {
            mAccount = account;
            // mTraceId is a field inherited from AbsTasker; run() passes it to the agent with the
            // account.
            mTraceId = traceId;
            mCallback = callback;
        }

        @Override
        public void onJobDone(GetLocationResponsePdu result) {
            // With no callback there is nobody to tell, so the result is logged and dropped.
            if (mCallback == null) {
                Logger.error(TAG, "RequestGetLocationTask -> null callback");
                return;
            }

            if (result != null) {
                // Result code 0 means success and the locations go to onGetLocation. Any other
                // code goes through getSafeIntegerResult to onResponse instead.
                if (result.getResultCode() == 0) {
                    List<LocationsInfo> locationsInfo = result.getLocations();
                    mCallback.onGetLocation(locationsInfo);
                } else {
                    Logger.warn(TAG, "RequestGetLocationTask -> failed: " + result.getResultCode());
                    mCallback.onResponse(CommonUtils.getSafeIntegerResult(result.getResultCode()));
                }
            } else {
                // A null result is only logged, and the callback is not invoked at all.
                Logger.warn(TAG, "RequestGetLocationTask -> null result");
            }
        }

        @Override
        public GetLocationResponsePdu run() {
            return mLocationRequestAgent.requestGetLocation(mAccount, mTraceId);
        }
    }

    private class RequestMembersLocationTask extends AbsTasker<Integer> {
        String mAccount;

        IRequestRspInterface mCallback;

        RequestMembersLocationTask(String account, String traceId, IRequestRspInterface callback) {
            mAccount = account;
            mTraceId = traceId;
            mCallback = callback;
        }

        @Override
        public void onJobDone(Integer result) {
            if (mCallback != null) {
                // The boxed result, which is null if the agent returns null, goes through
                // getSafeIntegerResult rather than being unboxed here.
                mCallback.onResponse(CommonUtils.getSafeIntegerResult(result));
            }
        }

        @Override
        public Integer run() {
            // Uses the outer client's shared agent and this task's trace id.
            return mLocationRequestAgent.requestMembersLocation(mAccount, mTraceId);
        }
    }
}
