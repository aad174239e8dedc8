/*
 * Runs binding-related server requests for the parent side off the calling thread. Each public
 * method wraps its arguments in a private AbsTasker subclass, submits it to MyThreadPool and
 * returns true at once. Each task's run() makes one blocking call on the shared BindRequestAgent.
 * Its onJobDone() takes a value of the same type and turns it into calls on the caller's callback,
 * doing nothing when that callback is null. Inputs travel as fields of each task object, so
 * requests share only the agent; trace ids, where given, go into the mTraceId field inherited from
 * AbsTasker.
 */
package com.huawei.parentcontrol.parent.logic.client;

import android.text.TextUtils;

import com.huawei.parentcontrol.parent.datastructure.DeviceInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.ReposeUserIdInfoPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.ResposeBindStudentInfoPdu;
import com.huawei.parentcontrol.parent.interfaces.IOnDevicesInterface;
import com.huawei.parentcontrol.parent.interfaces.IOnGetStudentUsrId;
import com.huawei.parentcontrol.parent.interfaces.IOnMembersInterface;
import com.huawei.parentcontrol.parent.interfaces.IOnRegisterToken;
import com.huawei.parentcontrol.parent.interfaces.IRequestRspInterface;
import com.huawei.parentcontrol.parent.interfaces.IUnbindRspInterface;
import com.huawei.parentcontrol.parent.logic.agent.BindRequestAgent;
import com.huawei.parentcontrol.parent.task.AbsTasker;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.StringUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;

import java.util.List;

/**
 * Client for bind request.<br/>
 *
 */
public class BindRequestClient {
    /**
     * log TAG.
     */
    private static final String TAG = "BindRequestClient";

    /**
     * volatile instance.
     */
    private static volatile BindRequestClient mSingleton = null;

    /**
     * bind request agent instance.
     */
    private BindRequestAgent mBindRequestAgent = null;

    /**
     * constructor without parameters.
     */
    public BindRequestClient() {
        // Each instance builds its own agent, so a client made with this public constructor does
        // not share the agent held by the getInstance() instance.
        mBindRequestAgent = new BindRequestAgent();
    }

    /**
     * get singleton instance, created lazily with double-checked locking.
     */
    public static BindRequestClient getInstance() {
        // The first check skips the class lock once the instance exists. The second check, inside
        // the lock, stops two threads that both saw null from each creating an instance. Because
        // mSingleton is volatile, other threads see the fully constructed object.
        if (mSingleton == null) {
            synchronized (BindRequestClient.class) {
                if (mSingleton == null) {
                    mSingleton = new BindRequestClient();
                }
            }
        }
        return mSingleton;
    }

    /**
     * request bind the account.
     *
     * @param account       child account
     * @param virtualDevId  virtual device id
     * @param userRole      user role
     * @param traceId       trace id
     * @param callback      request response interface
     * @return true once the task is submitted
     */
    public boolean requestBindAccount(String account, String virtualDevId, String userRole,
              String traceId, IRequestRspInterface callback) {
        // The true return only means the task was queued; the bind outcome reaches the caller
        // solely through callback.onResponse, after getSafeIntegerResult.
        RequestBindAccountTask task = new RequestBindAccountTask(account, virtualDevId, userRole,
               traceId, callback);
        MyThreadPool.getInstance().submit(task, task);
        return true;
    }

    /**
     * request the list of devices.
     *
     * @param usrId    user id.
     * @param callback devices interface.
     */
    public boolean requestDeviceList(String usrId, IOnDevicesInterface callback) {
        // The user id goes straight to the agent; this request carries no trace id.
        RequestDeviceListTask task = new RequestDeviceListTask(usrId, callback);
        MyThreadPool.getInstance().submit(task, task);
        return true;
    }

    /**
     * request the members list.
     * @param traceId task traceid
     * @param callback members interface.
     */
    public boolean requestMembersList(String traceId, IOnMembersInterface callback) {
        // Only the trace id is sent; the members call takes no user or student id from the caller.
        RequestMembersTask task = new RequestMembersTask(traceId, callback);
        MyThreadPool.getInstance().submit(task, task);
        return true;
    }

    /**
     * Request register token.
     *
     * @param token    token
     * @param traceId  task trace id
     * @param callback register token callback
     * @return post result
     */
    public boolean requestRegisterToken(String token, String traceId, IOnRegisterToken callback) {
        ReqRegisterTokenTask task = new ReqRegisterTokenTask(token, traceId, callback);
        MyThreadPool.getInstance().submit(task, task);
        return true;
    }

    /**
     * request student usrId.
     *
     * @param qrCodeInfo qrCodeData
     * @param callback   student usrId callback interface
     */
    public boolean requestStudentUsrId(String qrCodeInfo, String traceId,
            IOnGetStudentUsrId callback) {
        // The QR code content is passed unparsed; the agent decodes it and the task turns the
        // returned PDU into onGetUsrId or onError.
        ReqStudentUsrIdTask task = new ReqStudentUsrIdTask(qrCodeInfo, traceId, callback);
        MyThreadPool.getInstance().submit(task, task);
        return true;
    }

    /**
     * request unbind the account.
     *
     * @param usrId   child usrId
     * @param usrName child usrName
     * @param traceId trace id
     * @param callback unbind interface
     * @return true once the task is submitted
     */
    public boolean requestUnbindAccount(String usrId, String usrName, String traceId,
            IUnbindRspInterface callback) {
        // usrName is kept only so onJobDone can echo it back; only usrId and traceId reach the
        // agent.
        RequestUnbindTask task = new RequestUnbindTask(usrId, usrName, traceId, callback);
        MyThreadPool.getInstance().submit(task, task);
        return true;
    }

    /**
     * response the unbinding command.
     *
     * @param account   child account
     * @param reply   unbind reply
     * @param traceId trace id
     * @return true once the task is submitted
     */
    public boolean responseUnbindCmd(String account, int reply, String traceId,
            IRequestRspInterface callback) {
        // The reply value is forwarded unchanged with the account and trace id; its meaning is set
        // by the agent and the server.
        ReplyUnbindCmdTask task = new ReplyUnbindCmdTask(account, reply, traceId, callback);
        MyThreadPool.getInstance().submit(task, task);
        return true;
    }

    /**
     * request register token internal class.
     */
    private class ReqRegisterTokenTask extends AbsTasker<Integer> {
        String mToken;

        IOnRegisterToken mCallback;

        ReqRegisterTokenTask(String token, String traceId,
                IOnRegisterToken callback) {
            this.mToken = token;
            // mTraceId is not declared in this class, so this assigns the field inherited from
            // AbsTasker, which run() then reads.
            this.mTraceId = traceId;
            this.mCallback = callback;
        }

        @Override
        public void onJobDone(Integer registerResult) {
            if (mCallback != null ) {
                // The register result is passed on as received, without getSafeIntegerResult, so a
                // null Integer from the agent reaches onResponse as null.
                mCallback.onResponse(registerResult);
            }
        }

        @Override
        public Integer run() {
            return mBindRequestAgent.registerToken(mToken,mTraceId);
        }
    }

    /**
     * request student usrId internal class.
     */
    private class ReqStudentUsrIdTask extends AbsTasker<ReposeUserIdInfoPdu> {
        String mQrCodeInfo;

        IOnGetStudentUsrId mCallback;

        ReqStudentUsrIdTask(String qrCodeInfo, String traceId,
                IOnGetStudentUsrId callback) {
            this.mQrCodeInfo = qrCodeInfo;
            this.mTraceId = traceId;
            this.mCallback = callback;
        }

        @Override
        public void onJobDone(ReposeUserIdInfoPdu reposeUserIdInfoPdu) {
            // With no callback there is nowhere to report to, so the result is dropped, error
            // results included.
            if (null == mCallback) {
                return;
            }

            // A null PDU has no server result code to forward, so onError gets the fixed code 7
            // instead.
            if (null == reposeUserIdInfoPdu) {
                Logger.error(TAG, "ReqStudentUsrIdTask result null");
                mCallback.onError(7);
                return;
            }
            // Result code 0 is the only success path; any other code is passed unchanged to
            // onError.
            if (reposeUserIdInfoPdu.getResultCode() == 0) {
                String userNickname = reposeUserIdInfoPdu.getNickName();
                // When the server sends a null or empty nickname, the display name is derived from
                // the user name by StringUtils.handleUserAccount rather than left empty.
                if (TextUtils.isEmpty(userNickname)) {
                    userNickname = StringUtils.handleUserAccount(reposeUserIdInfoPdu.getUserName());
                }
                // Arguments go in the order user id, virtual device id, display name, role.
                mCallback.onGetUsrId(reposeUserIdInfoPdu.getUserId(),
                        reposeUserIdInfoPdu.getVirtualDevId(), userNickname,  reposeUserIdInfoPdu.getUserRole());
            } else {
                mCallback.onError(reposeUserIdInfoPdu.getResultCode());
            }
        }

        @Override
        public ReposeUserIdInfoPdu run() {
            return mBindRequestAgent
                    .requestStudentUsrID(mQrCodeInfo, mTraceId);
        }
    }

    /**
     * unbind account internal class.
     */
    private class RequestUnbindTask extends AbsTasker<Integer> {

        IUnbindRspInterface mCallback;

        String mUsrId;

        String mUsrName;

        RequestUnbindTask(String usrId, String usrName, String traceId, IUnbindRspInterface callback) {
            this.mUsrId = usrId;
            this.mUsrName = usrName;
            this.mTraceId = traceId;
            this.mCallback = callback;
        }

        @Override
        public void onJobDone(Integer result) {
            // The id and name are echoed back unchanged, so a caller with several unbinds queued
            // can match each result to its child.
            if (null != mCallback) {
                // result is an Integer that may be null, so it is checked before unboxing.
                if (result != null && result == 0) {
                    // Success only adds a debug log; success and failure both reach the same
                    // onResponse call below.
                    Logger.debug(TAG, "unBind");
                }
                mCallback.onResponse(CommonUtils.getSafeIntegerResult(result), mUsrId, mUsrName);
            }
        }

        @Override
        public Integer run() {
            // Only the user id and trace id are sent to the agent.
            return mBindRequestAgent.requestUnbindAccount(mUsrId, mTraceId);
        }
    }

    /**
     * response unbind command internal class.
     */
    private class ReplyUnbindCmdTask extends AbsTasker<Integer> {

        IRequestRspInterface mCallback;

        String mAccount;

        int mReply;

        ReplyUnbindCmdTask(String account, int reply, String traceId,
                            IRequestRspInterface callback) {
            this.mAccount = account;
            this.mReply = reply;
            this.mTraceId = traceId;
            this.mCallback = callback;
        }

        @Override
        public void onJobDone(Integer result) {
            if (null != mCallback) {
                // The same null check applies here before unboxing, ahead of getSafeIntegerResult.
                if (result != null && result == 0) {
                    Logger.debug(TAG, "UNBIND");
                }
                // Unlike the unbind request, this callback gets only the normalised code, with no
                // account echoed back.
                mCallback.onResponse(CommonUtils.getSafeIntegerResult(result));
            }
        }

        @Override
        public Integer run() {
            return mBindRequestAgent.replyUnbindCmd(mAccount, mReply, mTraceId);
        }
    }

    /**
     * request devices list internal class.
     */
    private class RequestDeviceListTask extends AbsTasker<List<DeviceInfo>> {
        String mUsrID;

        IOnDevicesInterface mCallback;

        /**
         * No trace id is assigned here, and run() passes only the user id.
         */
        RequestDeviceListTask(String usrID, IOnDevicesInterface callback) {
            this.mUsrID = usrID;
            this.mCallback = callback;
        }

        @Override
        public void onJobDone(List<DeviceInfo> result) {
            if (null != mCallback) {
                // The list goes to onDevices exactly as the agent returned it, with no null or
                // result-code check in this task.
                mCallback.onDevices(result);
            }
        }

        @Override
        public List<DeviceInfo> run() {
            return mBindRequestAgent.requestDeviceList(mUsrID);
        }
    }

    /**
     * bind account internal class.
     */
    private class RequestBindAccountTask extends AbsTasker<Integer> {

        IRequestRspInterface mCallback;
        String mBindAccount;
        String mVirtualDevId;
        String mUserRole;

        RequestBindAccountTask(String account, String virtualDevId,
               String userRole, String traceId, IRequestRspInterface callback) {
            this.mCallback = callback;
            this.mBindAccount = account;
            this.mTraceId = traceId;
            this.mVirtualDevId = virtualDevId;
            this.mUserRole = userRole;
        }

        @Override
        public void onJobDone(Integer result) {
            if (null != mCallback) {
                // The Integer is normalised by getSafeIntegerResult before onResponse, so a null
                // result is never unboxed here.
                mCallback.onResponse(CommonUtils.getSafeIntegerResult(result));
            }
        }

        @Override
        public Integer run() {
            return mBindRequestAgent.requestBindAccount(mBindAccount, mVirtualDevId,
                                                              mUserRole, mTraceId);
        }
    }

    /**
     * request members internal class.
     */
    private class RequestMembersTask extends AbsTasker<ResposeBindStudentInfoPdu> {

        private IOnMembersInterface mCallback;

        RequestMembersTask(String traceId, IOnMembersInterface callback) {
            this.mTraceId = traceId;
            this.mCallback = callback;
        }

        @Override
        public void onJobDone(ResposeBindStudentInfoPdu result) {
            if (null != mCallback) {
                Logger.debug(TAG, "RequestMembersTask::onJobDone ->> begin.");
                // A null PDU is reported as the fixed code 3, a different code from the one the
                // student-id task uses.
                if (null == result) {
                    Logger.error(TAG, "RequestMembersTask onJobDone -> result null.");
                    mCallback.onError(3);
                    return;
                }

                // Code 0 delivers the student list; any other code goes to onError unchanged.
                if (result.getResultCode() == 0) {
                    mCallback.onMembers(result.getStudentInfoList());
                } else {
                    mCallback.onError(result.getResultCode());
                }
            }
        }

        @Override
        public ResposeBindStudentInfoPdu run() {
            Logger.debug(TAG, "RequestMembersTask::run ->> begin.");
            // The members query is keyed only by the trace id stored on the task.
            return mBindRequestAgent.requestMembers(mTraceId);
        }
    }
}
