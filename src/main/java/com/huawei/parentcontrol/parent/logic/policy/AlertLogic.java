/*
 * Turns alert messages from MessageManager into user notifications. On init it subscribes to ids
 * 105 and 108 and registers a network broadcast receiver, and on uninit it undoes both. Message
 * 108, and every 105 message that has a bundle, trigger a live connectivity check that posts or
 * cancels the network error notification (id 1003); mHasNetworkErrorNotify keeps that notification
 * from being posted again until the network comes back. A 105 message of type 1 carries a location
 * result, which a new LocationResult object turns into a notification (id 1002) that opens
 * RemotePositioningActivity for that child.
 */
package com.huawei.parentcontrol.parent.logic.policy;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import common.util.log.format.LogFormatter;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.database.helper.BindAccountDbHelper;
import com.huawei.parentcontrol.parent.eventmanager.MessageManager;
import com.huawei.parentcontrol.parent.helper.NotificationFactory;
import com.huawei.parentcontrol.parent.logic.AbsLogic;
import com.huawei.parentcontrol.parent.receiver.NetworkListenerReceiver;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.StringUtils;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.ui.activity.RemotePositioningActivity;

import java.util.ArrayList;
import java.util.Locale;

public class AlertLogic extends AbsLogic {

    public static final String TAG = "AlertLogic";

    /**
     * Message ids handed to MessageManager in onInitialized; MessageHandler has a case for each of
     * them and returns false for any id it has no case for.
     */
    private static final Integer[] SUBSCRIBED_MSG_ARRAY = {
            105, 108
    };

    private MessageHandler mMessageHandler = new MessageHandler();

    private NetworkListenerReceiver mNetworkReceiver;

    /**
     * True while the network error notification is shown: set when it is posted and cleared on
     * restore, so repeated disconnect checks post it only once.
     */
    private boolean mHasNetworkErrorNotify = false;

    /**
     * Reads the current connection state from the system instead of from a message payload, then
     * routes it to the error or restore path.
     */
    private void checkNetworkAlert() {
        Logger.error(TAG, "checkNetworkAlert ->> begin.");
        boolean isConnected = NetworkUtil.isNetworkConnect(getContext());
        handleNetworkMsg(isConnected);
    }

    /**
     * Holds one location result and builds its notification; a new instance is made for each
     * result message, and the bound nickname is looked up before the text is built.
     */
    private static class LocationResult {

        /**
         * Delay in milliseconds (10 seconds) before the fallback notification posted at the start
         * of process fires.
         */
        private static final int TIME_OUT = 10000;

        private String mUsrId;

        private String mUsrName;

        private int mResult;

        private String mAlertPlace;

        private Context mContext;

        private Handler mTimeoutHandler = new Handler();

        /**
         * Replaced in process by the bound nickname when the database returns a non-null one;
         * otherwise the empty string is what StringUtils.makeDisplayName receives.
         */
        private String mUsrNickName = "";

        public LocationResult(
                Context context, String usrId, String usrName, int result, String alertPlace) {
            mContext = context;
            mUsrId = usrId;
            mUsrName = usrName;
            mResult = result;
            mAlertPlace = alertPlace;
        }

        /**
         * The request code is the user id's hash and FLAG_UPDATE_CURRENT is set, so each child
         * gets its own PendingIntent and a later result for the same child replaces the extras of
         * the earlier one; the id is also passed as a one-element list under the locationUsrs
         * extra.
         */
        private PendingIntent buildPendingIntent(String usrId, String usrName) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setClass(mContext, RemotePositioningActivity.class);
            intent.putExtra("userId", usrId);
            intent.putExtra("userName", usrName);
            ArrayList<String> usrList = new ArrayList<>();
            usrList.add(usrId);
            intent.putStringArrayListExtra("com.huawei.parentcontrol.Extra.locationUsrs", usrList);
            return PendingIntent.getActivity(
                    mContext, usrId.hashCode(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT, null);
        }

        /**
         * Chooses the text by result code: 0 uses the success string with name and place, 2 the
         * first failure string with the name twice, 1 the second failure string with name and
         * place; any other code is logged and the notification is sent with empty content, keyed
         * by the user id with id 1002.
         */
        private void sendNotification() {
            String title = mContext.getResources().getString(R.string.alert_location_alert);
            String markContent = "";
            if (mResult == 0) {
                markContent = String.format(
                        Locale.ROOT,
                        mContext.getResources().getString(R.string.alert_location_result_ok),
                        setShowName(),
                        mAlertPlace);
            } else if (mResult == 2) {
                markContent = String.format(
                        Locale.ROOT,
                        mContext.getResources().getString(R.string.alert_location_result_failed_1),
                        setShowName(),
                        setShowName());
            } else if (mResult == 1) {
                markContent = String.format(
                        Locale.ROOT,
                        mContext.getResources().getString(R.string.alert_location_result_failed_2),
                        setShowName(),
                        mAlertPlace);
            } else {
                Logger.debug(TAG, "sendNotification -> unknown result : "
                        + mResult);
            }
            PendingIntent pendingIntent = buildPendingIntent(mUsrId, mUsrName);
            // a location result replaces any pending network error notification
            NotificationFactory.cancelNotification(mContext, null, 1003);
            NotificationFactory.sendNotification(
                    mContext, mUsrId,
                    1002, title, markContent, pendingIntent);
        }

        /**
         * Display name used in the notification text, built from the bound nickname and the
         * account name.
         */
        private String setShowName() {
            return StringUtils.makeDisplayName(mUsrNickName, mUsrName);
        }

        /**
         * Posts the notification on a 10 second timer first, then looks up the nickname; once the
         * lookup is done the timer is removed and the notification is sent at once, so normally
         * only one notification goes out. For an empty user id the method returns with the timer
         * still pending, so the notification appears after 10 seconds without a nickname lookup.
         */
        public void process() {
            mTimeoutHandler.postDelayed(() -> {
                sendNotification();
            }, TIME_OUT);

            if (mUsrId == null || "".equals(mUsrId)) {
                Logger.error(TAG, new StringBuilder().append("send ->> fail for studentId:")
                        .append(mUsrId).toString());
                return;
            }
            String nickName = BindAccountDbHelper.getInstance().getBindNickName(mUsrId);
            if (nickName != null) {
                mUsrNickName = nickName;
            }
            mTimeoutHandler.removeCallbacksAndMessages(null);
            sendNotification();
        }
    }

    /**
     * When the bundle is present, connectivity is rechecked before extra_type is read. Type 0 then
     * uses extra_status, where 0 means connected and anything else, including a missing value
     * (-1), means disconnected. Type 1 is a location result, and other types are only logged.
     * Example: if the live check finds a connection but extra_status is 1, the error notification
     * is cancelled and then posted again, so the message's status decides the final state.
     */
    private void handleAlertLaunchMsg(Message msg) {
        Logger.debug(TAG, "handleAlertLaunchMsg ->> begin.");
        Bundle data = msg.getData();
        if (data == null) {
            Logger.error(TAG, "handleAlertLaunchMsg ->> get null bundle data.");
            return;
        }
        int alertType = data.getInt("extra_type", -1);
        Logger.info(TAG, "handleAlertLaunchMsg ->> get alert type: " + alertType);
        checkNetworkAlert();
        if (alertType == 0) {
            int connect = data.getInt("extra_status", -1);
            boolean isConnected = (connect == 0);
            handleNetworkMsg(isConnected);
        } else if (alertType == 1) {
            handleLocationResultMsg(data);
        } else {
            LogFormatter.logValue("handleAlertLaunchMsg ->> get unknow alert message type: ", alertType, TAG);
        }
    }

    /**
     * Missing id, name and place become empty strings, and a missing extra_result becomes 0, which
     * sendNotification treats as success; the result object gets the application context.
     */
    private void handleLocationResultMsg(Bundle bundle) {
        Logger.debug(TAG, "handleLocationResultMsg ->> begin.");
        if (bundle == null) {
            return;
        }
        String id = bundle.getString("userId", "");
        String name = bundle.getString("userName", "");
        String palce = bundle.getString("userPlaceName", "");
        int result = bundle.getInt("extra_result", 0);
        LocationResult locationResult = new LocationResult(
                getContext().getApplicationContext(),
                id,
                name,
                result,
                palce);
        locationResult.process();
    }

    /**
     * Dispatches subscribed messages: returns true for ids 105 and 108, which it handles, and
     * false for a null message or any other id.
     */
    private class MessageHandler implements MessageManager.IHandleMessage {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg == null) {
                Logger.error(TAG, "handleMessage ->> get null message.");
                return false;
            }

            int id = msg.what;
            LogFormatter.logWhat("handleMessage ->> get message : ", id, TAG);
            switch (id) {
                case 105:
                    handleAlertLaunchMsg(msg);
                    return true;
                case 108:
                    checkNetworkAlert();
                    return true;
                default:
                    Logger.info(TAG, "handleMessage ->> message : " + id + " unhandled.");
                    break;
            }
            return false;
        }
    }

    /**
     * Connected clears the error notification and its flag; disconnected posts the error
     * notification unless one is already shown.
     */
    private void handleNetworkMsg(boolean isConnected) {
        Logger.debug(TAG, "handleNetworkMsg ->> is net connected: " + isConnected);
        if (isConnected) {
            handleNetworkRestoreMsg();
        } else {
            handleNetworkErrorMsg();
        }
    }

    /**
     * Posts notification 1003 only on the first disconnect after start or after a restore; later
     * calls only log.
     */
    private void handleNetworkErrorMsg() {
        Logger.debug(TAG, "handleNetworkErrorMsg -> begin. Already has notify: "
                + mHasNetworkErrorNotify);
        if (!mHasNetworkErrorNotify) {
            mHasNetworkErrorNotify = true;
            String title = getContext().getResources()
                    .getString(R.string.alert_network_not_available);
            String markContent = getContext().getResources()
                    .getString(R.string.alert_check_network);
            NotificationFactory.sendNotification(
                    getContext(), 1003, title, markContent);
        }
    }

    /**
     * Cancels notification 1003 and clears the flag on every call, so the next disconnect posts
     * the notification again.
     */
    private void handleNetworkRestoreMsg() {
        Logger.debug(TAG, "handleNetworkRestoreMsg -> begin.");
        NotificationFactory.cancelNotification(getContext(), null, 1003);
        mHasNetworkErrorNotify = false;
    }

    /**
     * Creates the receiver once and reuses it when init runs again; it is built with id 108, the
     * id that MessageHandler answers with a network check, and is registered with this logic's
     * handler.
     */
    private void initNetworkListener() {
        Logger.debug(TAG, "initNetworkListener ->> begin.");
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkListenerReceiver(108);
        }
        mNetworkReceiver.registerBc(getContext(), getHandler());
    }

    private void onInitialized() {
        MessageManager.getInstance().subscribeMessages(TAG, mMessageHandler, SUBSCRIBED_MSG_ARRAY);
        initNetworkListener();
    }

    /**
     * Reverses onInitialized: drops every subscription under this TAG, then unregisters the
     * network receiver.
     */
    private void onUnInitialized() {
        MessageManager.getInstance().deSubscribeByName(TAG);
        unInitNetworkListener();
    }

    /**
     * The receiver is unregistered but the field is kept, so a later initNetworkListener registers
     * the same object again.
     */
    private void unInitNetworkListener() {
        Logger.debug(TAG, "unInitNetworkListener ->> begin.");
        if (mNetworkReceiver != null) {
            mNetworkReceiver.unRegisterReceiver();
        }
    }

    /**
     * The context and handler arguments are not read here; the code obtains them through
     * getContext and getHandler.
     */
    @Override
    protected void init(Context context, Handler handler) {
        Logger.debug(TAG, "init ->> begin.");
        onInitialized();
    }

    @Override
    protected void uninit() {
        Logger.debug(TAG, "uninit ->> begin.");
        onUnInitialized();
    }
}
