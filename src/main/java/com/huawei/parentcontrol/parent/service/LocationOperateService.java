/*
 * Handles the parent's answer to an unbind request made from a notification. An intent with the
 * agree or disagree action is turned into a NotificationDataBean and the notification is
 * cancelled. The answer (1 agree, 2 disagree) is then sent through BindRequestClient with a
 * ReqCBObject. On success, an agreement posts a StudentAccountInfoEvent for the user and the start
 * id is stopped. On failure, message 104 carries the data to the handler, which shows the
 * notification again with a higher count until that count passes 2.
 */
package com.huawei.parentcontrol.parent.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.datastructure.NotificationDataBean;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.StudentAccountInfoEvent;
import com.huawei.parentcontrol.parent.helper.NotificationFactory;
import com.huawei.parentcontrol.parent.interfaces.IRequestRspInterface;
import com.huawei.parentcontrol.parent.logic.client.BindRequestClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.SafeIntent;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

/**
 * 位置操作解绑或同意等服务
 *
 */
public class LocationOperateService extends Service
{
    private static final String TAG = "LocationOperateService";

    private static final int MSG_REQ_LOGIN_RESULT = 100;

    private static final int MSG_REQ_BIND_ACTION = 101;

    private static final int MSG_REQ_BIND_ACTION_AGAIN = 102;

    private static final int MSG_RSP_UNBIND_ACTION = 103;

    private static final int MSG_RSP_UNBIND_ACTION_AGAIN = 104;

    public static final String ACTION_DISAGREE_UNBIND_REQ = "action_disagree_unbind_req";

    public static final String ACTION_AGREE_UNBIND_REQ = "action_agree_unbind_req";

    private BindRequestClient mRequestClient = null;

    /**
     * Only message 104 is handled. Any other value is passed to the base Handler and logged as
     * unknown.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Logger.info(TAG, "handleMessage ->> get msg : " + msg.what);
            switch (msg.what)
            {
                case MSG_RSP_UNBIND_ACTION_AGAIN:
                    sendDoAgainNotification(msg, msg.what, msg.arg1);
                    break;
                default:
                    super.handleMessage(msg);
                    Logger.warn(TAG, "handleMessage ->> get unknow msg : " + msg.what);
                    break;
            }
        }
    };

    /**
     * 请求消息的回调对象
     *
     */
    private interface IReqResult
    {
        /**
         * 失败的处理接口
         *
         * @param errcode int
         * @param startId int
         * @param obj Object 请求参数的object
         * @return int 仅作为失败
         */
        public int onFailed(int errcode, int startId, Object obj);

        /**
         * 成功的处理接口
         *
         * @param startId int startId
         * @param obj Object 请求参数的object
         */
        public void onSuccess(int startId, Object obj);
    }

    /**
     * 网络请求作为回调调用的类，处理后期的重新处理的机制<br>
     *
     */
    private static class ReqCBObject implements IRequestRspInterface
    {
        /**
         * Built from the bean given to the constructor and handed back to the callback as the
         * request's data.
         */
        private NotificationDataBean mData;

        /**
         * The start id of the onStartCommand call that began this request. The callback uses it to
         * stop just that start.
         */
        private int mStartID;

        private IReqResult mCB;

        public ReqCBObject(NotificationDataBean obj, int startID, IReqResult cb)
        {
            mData = new NotificationDataBean(obj);
            mStartID = startID;
            mCB = cb;
        }

        @Override
        public boolean onResponse(int errcode)
        {
            boolean result = true;
            // A non-zero errcode is a failure: onFailed is called and false is returned. Zero
            // calls onSuccess and returns true. A null callback only skips the call and does not
            // change the result.
            if (errcode != 0)
            {
                if (mCB != null)
                {
                    mCB.onFailed(errcode, mStartID, mData);
                }
                result = false;
            }
            else
            {
                if (mCB != null)
                {
                    mCB.onSuccess(mStartID, mData);
                }
            }
            return result;
        }
    }

    /**
     * 根据intent的信息生成回复的
     *
     * @param intent intent
     * @return NotificationDataBean or null
     */
    private NotificationDataBean buildDataByIntent(Intent intent)
    {
        String userName = SafeIntent.getStringExtra(intent, "userName");
        String userId = SafeIntent.getStringExtra(intent, "userId");
        int notifyTimes = SafeIntent.getIntExtra(intent, "extra_times", 0);
        int notifyId = SafeIntent.getIntExtra(intent, "extra_notify_id", 0);
        String content = SafeIntent.getStringExtra(intent, "extra_notify_orig_content");
        NotificationDataBean taskData = null;
        // Returns null unless both the user name and user id are present and the times count is
        // non-zero. A missing times extra defaults to 0 and so also gives null. The notify id
        // defaults to 0 and the original content is optional.
        if ((userName != null) && (userId != null) && (notifyTimes != 0))
        {
            taskData = new NotificationDataBean(userName, userId, notifyTimes);
            taskData.setNotifyID(notifyId);
            if ((content != null))
            {
                taskData.setNotifyContent(content);
            }
        }
        return taskData;
    }

    private void handleOnStartCommand(Intent intent, int startId)
    {
        String action = intent.getAction();
        Logger.debug(TAG, "handleOnStartCommand -> action: " + action);
        if (ACTION_DISAGREE_UNBIND_REQ.equals(action))
        {
            handleUnBindAccountAction(intent, startId, false);
        }
        else if (ACTION_AGREE_UNBIND_REQ.equals(action))
        {
            handleUnBindAccountAction(intent, startId, true);
        }
        else
        {
            // An unknown action ends this start at once, since no request will be sent.
            stopSelf(startId);
            Logger.warn(TAG, "handleOnStartCommand -> unknow action: " + action);
        }
    }

    private void handleUnBindAccountAction(Intent intent, int startId, boolean isYes)
    {
        NotificationDataBean taskData = buildDataByIntent(intent);
        // Incomplete intent data ends here, before anything is cancelled or sent.
        if (taskData == null)
        {
            Logger.error(TAG, "handleUnBindAccountAction ->>get null data. ");
            return;
        }

        // 1 表示同意，2 表示不同意
        int operate = isYes ? 1 : 2;

        taskData.setIsAgreeFlag(operate);
        // The original notification is removed before the request goes out. A failed request may
        // put a new one back through message 104.
        NotificationFactory.cancelNotification(this, null, taskData.getNotifyID());

        IReqResult cbObject = new IReqResult()
        {
            @Override
            public int onFailed(int errcode, int startId, Object obj)
            {
                // Failures are not resent to the server. They go to the handler, which may show
                // the notification again and then stops this start.
                sendOptFailedMsg(startId, obj, MSG_RSP_UNBIND_ACTION_AGAIN);
                return errcode;
            }

            @Override
            public void onSuccess(int startId, Object obj)
            {
                Logger.debug(TAG, "onSuccess -> startId: " + startId + ", obj = " + obj);
                if (obj instanceof NotificationDataBean)
                {
                    NotificationDataBean data = (NotificationDataBean) obj;
                    // Only an agreement posts the student account event. A refusal just ends the
                    // start.
                    if ((data.getIsAgreeFlag() == 1))
                    {
                        String openId = data.getUsrID();
                        EventBusUtils.postSticky(new StudentAccountInfoEvent(openId));
                    }
                }
                stopSelf(startId);
            }
        };
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "handleUnBindAccountAction -> responseUnbindCmd traceId:"+traceId+",agree:"+operate);
        // The ReqCBObject ties the request to this start id and to a bean built from taskData, so
        // the callbacks finish the right start.
        mRequestClient.responseUnbindCmd(taskData.getUsrID(),
            operate, traceId, new ReqCBObject(taskData, startId, cbObject));
    }

    private void initClients()
    {
        mRequestClient = BindRequestClient.getInstance();
    }

    private void sendDoAgainNotification(Message msg, int respMsgId, int startId)
    {
        Logger.debug(TAG, "sendDoAgainNotification -> begin. msg: " + respMsgId + ", start id: " + startId);
        NotificationDataBean data = (msg.obj instanceof NotificationDataBean)
            ? (NotificationDataBean) msg.obj
            : null;
        // The count rises once per failure while it is at most 2. A bean with times 1 comes back
        // with 2, one with 2 comes back with 3, and one with 3 gets no new notification. Nickname,
        // notify id and original content are carried over, so the same notification slot shows the
        // same text.
        if ((data != null) && (data.getNotifyTimes() <= 2))
        {
            NotificationDataBean newTask = new NotificationDataBean(data.getUsrName(), data.getUsrID(),
                data.getNotifyTimes() + 1);

            // 再次信息中带上用户昵称
            newTask.setNickName(data.getNickName());

            // 再次弹出通知，只更新次数，沿用原始通知ID
            newTask.setNotifyID(data.getNotifyID());

            // 对于再次放入通知栏的内容，需要展示原始来的内容
            newTask.setNotifyContent(data.getNotifyContent());
            // The handler calls this only with message 104, so the check passes for every call
            // made here.
            if (respMsgId == MSG_RSP_UNBIND_ACTION_AGAIN || respMsgId == MSG_RSP_UNBIND_ACTION)
            {
                NotificationFactory.notifyUnBindActionNotification(this,
                    getString(R.string.unbind_account_rsp_not_action), data.getNotifyContent(), newTask);
            }
        }
        // The start id from arg1 is stopped whether or not a notification was shown.
        stopSelf(startId);
    }

    private void sendOptFailedMsg(int startId, Object obj, int msgTag)
    {
        // The start id travels in arg1 and the bean in obj, which is where sendDoAgainNotification
        // reads them.
        Message retry = mHandler.obtainMessage(msgTag);
        retry.arg1 = startId;
        retry.obj = obj;
        mHandler.sendMessage(retry);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Logger.debug(TAG, "onBind -> begin.");
        return null;
    }

    @Override
    public void onCreate()
    {
        Logger.debug(TAG, "onCreate -> begin.");
        super.onCreate();
        initClients();
    }

    @Override
    public void onDestroy()
    {
        Logger.debug(TAG, "onDestroy -> begin.");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Logger.debug(TAG, "onStartCommand -> begin.");
        if (intent == null)
        {
            Logger.warn(TAG, "onStartCommand get null intent, stop self.");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        handleOnStartCommand(intent, startId);
        // Every path returns START_NOT_STICKY, so the service is not recreated with a null intent
        // after being killed.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        Logger.debug(TAG, "onUnbind -> begin.");
        return super.onUnbind(intent);
    }
}
