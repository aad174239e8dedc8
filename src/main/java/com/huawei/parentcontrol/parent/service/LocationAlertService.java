/*
 * Runs a started service that sets up the app's logic layer and requests the location of a bound
 * member. Each start either stops the service (the stop action) or initializes LogicManager once
 * with this service and its handler, then posts message 103 carrying the user id and alarm rule
 * id. Messages 100 and 106 lead to a location request and 101 stops the service. Every message,
 * handled here or not, is then passed to MessageManager. Destroying the service uninitializes
 * LogicManager if it was initialized.
 */
package com.huawei.parentcontrol.parent.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.huawei.parentcontrol.parent.eventmanager.MessageManager;
import com.huawei.parentcontrol.parent.logic.LogicManager;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.logic.client.LocationRequestClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.SafeIntent;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

/**
 * 位置信息通知service
 *
 */
public class LocationAlertService extends android.app.Service
{
    private static final String TAG = "LocationAlertService";

    /**
     * True from the first non-stop start until onDestroy. It keeps LogicManager from being
     * initialized or uninitialized twice.
     */
    private boolean mIsInited = false;

    private AccountLoginClient mLocationLoginClient = null;

    private LocationRequestClient mLocationRequestClient = null;

    /**
     * 重试请求位置信息的次数
     */
    public static final int RETRY_REQ_MEMBER_LOCATION_COUNT = 2;

    /**
     * 重试请求位置信息的时机
     */
    public static final long RETRY_REQ_MEMBER_LOCATION_DELAY = 2000L;

    /**
     * Counts the delayed retries made while no account info is available. It is reset to 0 once a
     * request is sent.
     */
    private int mRetryCount = 0;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.info(TAG, "handleMessage ->> get msg : " + msg.what);
            switch (msg.what)
            {
                case 100:
                    handleReqLocationMsg(msg);
                    break;

                case 101:
                    stopMainService();
                    break;

                case 106:
                    handleReqLocationMsg(msg);
                    break;
                default:
                    break;
            }
            // Dispatch happens after the local switch, so messages 100, 101 and 106 reach
            // MessageManager too, and 103 is handled only there.
            if (!MessageManager.getInstance().dispatchMessage(msg))
            {
                Logger.warn(TAG, "unhandled msg ->> " + msg.what);
            }
        }
    };

    /**
     * 检查绑定账号其相关信息
     *
     * @param usrName String 用户名称
     */
    private void checkAccountLogin(String usrOpenId, String usrName)
    {
        Logger.info(TAG, "checkAccountLogin -> enter.");
        if (mLocationLoginClient.getAccountInfo() != null)
        {
            mRetryCount = 0;
            String traceId = TraceIdUtil.getTraceId();
            Logger.info(TAG, "checkAccountLogin -> requestMembersLocation traceId:" + traceId);
            mLocationRequestClient.requestMembersLocation(usrOpenId, traceId, MembersLocationResponseCallback.INSTANCE);
        }
        else if (mRetryCount < RETRY_REQ_MEMBER_LOCATION_COUNT)
        {
            mRetryCount += 1;
            Message msg = mHandler.obtainMessage(106);
            Bundle bundle = new Bundle();
            bundle.putString("userId", usrOpenId);
            bundle.putString("userName", usrName);
            msg.setData(bundle);
            mHandler.sendMessageDelayed(msg, RETRY_REQ_MEMBER_LOCATION_DELAY);
        }
    }

    private void handleReqLocationMsg(Message msg)
    {
        Bundle bundle = msg.getData();
        if (bundle == null)
        {
            Logger.warn(TAG, "handleReqLocationMsg ->> get null bundle data.");
            return;
        }

        // Missing keys become empty strings, so checkAccountLogin never receives null from here.
        String usrName = bundle.getString("userName", "");
        String usrOpenId = bundle.getString("userId", "");
        checkAccountLogin(usrOpenId, usrName);
    }

    private void initializeClients()
    {
        mLocationLoginClient = AccountLoginClient.getInstance();
        mLocationRequestClient = LocationRequestClient.getInstance();
    }

    private void onServiceInit(Intent intent)
    {
        // A repeated start only sends the start message again, so each new intent still delivers
        // its user id and rule id.
        if (mIsInited)
        {
            Logger.debug(TAG, "onServiceInit ->> try to initialize service which was already inited.");
            sendLocationStartMsg(intent);
            return;
        }
        mIsInited = true;
        LogicManager.getInstance(getApplicationContext()).initialize(this, mHandler, this);
        sendLocationStartMsg(intent);
    }

    /**
     * service去初始化处理
     */
    private void onServiceUninit()
    {
        if (!mIsInited)
        {
            Logger.warn(TAG, "onServiceUninit ->> try to uninitialize service which was not inited.");
            return;
        }
        mIsInited = false;
        LogicManager.getInstance(getApplicationContext()).uninitialize();
    }

    /**
     * 发送位置开始消息
     *
     * @param intent intent
     */
    private void sendLocationStartMsg(Intent intent)
    {
        if (intent == null)
        {
            Logger.warn(TAG, "sendLocationStartMsg ->> get null intent.");
            return;
        }
        String usrOpenId = SafeIntent.getStringExtra(intent, "userId");
        int alertRuleID = SafeIntent.getIntExtra(intent, "alarmRuleId", -1);
        Message linkMsg = mHandler.obtainMessage(103);
        Bundle bundle = new Bundle();
        // Only present values go into the bundle: a null user id, or a rule id of -1 (the default
        // when the extra is absent), is left out.
        if (usrOpenId != null)
        {
            bundle.putString("userId", usrOpenId);
        }
        if (alertRuleID != -1)
        {
            bundle.putInt("alarmRuleId", alertRuleID);
        }
        linkMsg.setData(bundle);
        mHandler.sendMessage(linkMsg);
    }

    private void stopMainService()
    {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        Logger.debug(TAG, "onCreate ->> begin.");
        super.onCreate();
        initializeClients();
    }

    @Override
    public void onDestroy()
    {
        Logger.debug(TAG, "onDestroy ->> begin.");
        super.onDestroy();
        onServiceUninit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Logger.debug(TAG, "onStartCommand ->> begin.");
        // A null intent, as delivered when a sticky service is recreated, stops only this start id
        // and asks not to be restarted.
        if (intent == null)
        {
            Logger.warn(TAG, "onStartCommand get null intent, stop self.");
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        Logger.debug(TAG,
            "onStartCommand ->> intent.getAction = " + intent.getAction() + ", flags = 0x"
                + Integer.toHexString(flags) + ", startId = " + startId);

        if ("service.LocationAlertService.action_stop_alert".equals(intent.getAction()))
        {
            Logger.info(TAG, "onStartCommand -> stopMainService.");
            stopMainService();
        }
        else
        {
            onServiceInit(intent);
        }
        // Both the stop path and the normal path return START_STICKY, so the system may recreate
        // the service after it is killed.
        return START_STICKY;
    }

}
