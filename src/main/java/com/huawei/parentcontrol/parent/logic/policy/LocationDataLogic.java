/*
 * Keeps one pending location request per child, keyed by user id, and updates it from
 * MessageManager messages and an app-local broadcast. An alarm message (103) creates a request,
 * request messages (100, 109) increment its count, a location broadcast fills in coordinates, time
 * and success, a type-1 alert (105) removes it, and a rule change (102) prunes a request whose
 * rule is gone. Alarm, request, location and alert changes that alter the map send message 104 to
 * this logic's handler. getReqData returns a new list of new LocationRequestData objects built
 * from the stored ones, and uninit unsubscribes, unregisters the receiver and empties the map.
 */
package com.huawei.parentcontrol.parent.logic.policy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.util.log.format.LogFormatter;

import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.data.location.LocationRequestData;
import com.huawei.parentcontrol.parent.eventmanager.MessageManager;
import com.huawei.parentcontrol.parent.logic.AbsLogic;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.SafeIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocationDataLogic extends AbsLogic {

    public static final String TAG = "LocationDataLogic";

    /**
     * Ids passed to MessageManager on init; 100 and 109 share one handling path in MessageHandler.
     */
    private static final Integer[] SUBSCRIBED_MSG_ARRAY = {
            100, 103,
            105, 102,
            109
    };

    private MessageHandler mMessageHandler = new MessageHandler();

    private MyReceiver mReceiver;

    /**
     * Pending requests keyed by user id, with the key equal to the request's UrsID; addReqData
     * refuses a second request for an id already present.
     */
    private Map<String, LocationRequestData> mReqDataMap = new HashMap<>();

    /**
     * Returns false and leaves the map unchanged when the id is already present, so the first
     * request for a child is kept until it is removed. Example: an alarm for a child on rule 5
     * followed by one on rule 7 leaves the entry on rule 5 and sends no 104.
     */
    private boolean addReqData(LocationRequestData data) {
        for (String id : mReqDataMap.keySet()) {
            if (id.equals(data.getUrsID())) {
                LogFormatter.logString("updateData ->> get duplicated parent ID: ", id, TAG);
                return false;
            }
        }
        mReqDataMap.put(data.getUrsID(), data);
        return true;
    }

    /**
     * Fresh request for the alarm rule: not located, coordinates 0.0/0.0, count 0 and time 0, to
     * be filled in by later location and request messages.
     */
    private LocationRequestData buildRequestData(String usrId, int mainID) {
        LocationRequestData data = new LocationRequestData();
        data.setMainID(mainID);
        data.setUrsID(usrId);
        data.setResult(false);
        data.setLat(0.0);
        data.setLng(0.0);
        data.setCount(0);
        data.setTime(0L);
        return data;
    }

    /**
     * A missing bundle sends message 101, which the log calls the job done message; a bundle with
     * an empty userId or a missing alarmRuleId (-1) is only logged. Message 104 is sent only when
     * the request is new.
     */
    private void handleAlarmFiredMsg(Message msg) {
        Logger.debug(TAG, "handleAlarmFiredMsg ->> begin.");
        Bundle bundle = msg.getData();
        if (bundle == null) {
            Logger.error(TAG, "handleAlarmFiredMsg ->> get null data, "
                    + "send job done message.");
            getHandler().sendEmptyMessage(101);
            return;
        }
        String usrID = bundle.getString("userId", "");
        int mainID = bundle.getInt("alarmRuleId", -1);
        Logger.info(TAG, "handleAlarmFiredMsg ->> get studentId: "
                + usrID + ", main ID: " + mainID);
        if ("".equals(usrID) || mainID == -1) {
            Logger.warn(TAG, "handleAlarmFiredMsg ->> get invalid data.");
            return;
        }
        LocationRequestData data = buildRequestData(usrID, mainID);
        boolean changed = addReqData(data);
        if (changed) {
            notifyDataChanged();
        }
    }

    /**
     * Only alert type 1, a location result, is acted on: the matching request is dropped and 104
     * is sent. Other types are ignored.
     */
    private void handleAlertLaunchMsg(Message msg) {
        Logger.debug(TAG, "handleAlertLaunchMsg ->> begin.");
        Bundle data = msg.getData();
        if (data == null) {
            Logger.error(TAG, "handleAlertLaunchMsg ->> get null bundle data.");
            return;
        }
        int alertType = data.getInt("extra_type", -1);
        Logger.info(TAG, "handleAlertLaunchMsg ->> alert type: " + alertType);
        if (alertType == 1) {
            boolean isDataChanged = handleLocationResultAlert(data);
            if (isDataChanged) {
                notifyDataChanged();
            }
        }
    }

    /**
     * Removes the entry for the bundle's userId through the iterator, so removal during iteration
     * does not throw; returns false for an empty id or when no request is pending for it.
     */
    private boolean handleLocationResultAlert(Bundle data) {
        if (data == null) {
            Logger.warn(TAG, "handleLocationResultAlert ->> get null bundle data.");
            return false;
        }
        String usrID = data.getString("userId", "");
        Logger.info(TAG, "handleLocationResultAlert ->> studentId: " + usrID);
        if (TextUtils.isEmpty(usrID)) {
            Logger.warn(TAG, "handleLocationResultAlert ->> get null usrID.");
            return false;
        }
        Iterator<Map.Entry<String, LocationRequestData>> it = mReqDataMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, LocationRequestData> entry = it.next();
            String studentId = entry.getKey();
            if (usrID.equals(studentId)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps requests whose alarm rule id is still in extra_rule_list. The loop stops after the
     * first removal, so each message removes at most one request: with rules [1, 2] listed and
     * pending requests on rules 3 and 4, only one of the two is removed. No 104 message is sent
     * here.
     */
    private void handleAlertRuleChangedMsg(Message msg) {
        Bundle data = msg.getData();
        if (data == null) {
            Logger.error(TAG, "handleAlertRuleChangedMsg ->> get null bundle data.");
            return;
        }
        ArrayList<Integer> ruleIdList = null;
        try {
            ruleIdList =
                    data.getIntegerArrayList("extra_rule_list");
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.error(TAG, "handleAlertRuleChangedMsg: ArrayIndexOutOfBoundsException");
        }
        if (ruleIdList == null) {
            Logger.error(TAG, "handleAlertRuleChangedMsg ->> get null ruleList.");
            return;
        }

        Iterator<Map.Entry<String, LocationRequestData>> it = mReqDataMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, LocationRequestData> entry = it.next();
            int mainID = entry.getValue().getMainID();
            if (!ruleIdList.contains(mainID)) {
                Logger.info(TAG, "remove LocationRequestData mainId: " + mainID);
                it.remove();
                break;
            }
        }
    }

    /**
     * Returns true for every subscribed id and false for a null message or an unknown id.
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
                case 103:
                    handleAlarmFiredMsg(msg);
                    return true;
                case 105:
                    handleAlertLaunchMsg(msg);
                    return true;
                case 109:
                case 100:
                    handleReqLocationMsg(msg);
                    return true;
                case 102:
                    handleAlertRuleChangedMsg(msg);
                    return true;
                default:
                    Logger.info(TAG, "handleMessage ->> message : " + id + " unhandled.");
                    break;
            }
            return false;
        }
    }

    /**
     * Counts one more location request for the child named by userId; when no request is pending
     * for that id, nothing changes and no 104 is sent.
     */
    private void handleReqLocationMsg(Message msg) {
        Bundle data = msg.getData();
        if (data == null) {
            Logger.error(TAG, "handleReqLocationMsg ->> get null data.");
            return;
        }
        boolean changed = updateCount(data.getString("userId", ""));
        if (changed) {
            notifyDataChanged();
        }
    }

    /**
     * Location results arrive through the app-local LocalBroadcastManager rather than system-wide
     * broadcasts; the receiver is kept in mReceiver so uninit can unregister it.
     */
    private void initBroadCast() {
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(getContext());
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.parentcontrol.Action.getLocationData");
        instance.registerReceiver(mReceiver, filter);
    }

    /**
     * Signals a change in the request map by sending message 104 to this logic's handler.
     */
    private void notifyDataChanged() {
        Logger.debug(TAG, "notifyDataChanged -> begin.");
        getHandler().sendEmptyMessage(104);
    }

    private void onInitialized() {
        MessageManager.getInstance().subscribeMessages(TAG, mMessageHandler, SUBSCRIBED_MSG_ARRAY);
        initBroadCast();
    }

    /**
     * Updates the pending request for the location's user: coordinates come from the data, time
     * from the device clock at receipt, and result is true only for error code 0. Returns false
     * when no request matches, so a location for a child without a pending request is dropped.
     */
    private boolean onReceivedLocationData(LocationData locationData) {
        Iterator<Map.Entry<String, LocationRequestData>> it = mReqDataMap.entrySet().iterator();
        boolean isFind = false;
        String id = locationData.getUsrId();
        LogFormatter.logString("onReceivedLocationData id: ", id, TAG);
        while (it.hasNext()) {
            Map.Entry<String, LocationRequestData> entry = it.next();
            String mapId = entry.getKey();
            if (id.equals(mapId)) {
                entry.getValue().setLat(locationData.getLatitude());
                entry.getValue().setLng(locationData.getLongitude());
                entry.getValue().setTime(System.currentTimeMillis());
                Logger.info(TAG, "onReceivedLocationData ->> error code: "
                        + locationData.getErrorCode());
                // error code 0 means the location was obtained
                boolean result = locationData.getErrorCode() == 0;
                entry.getValue().setResult(result);
                isFind = true;
                break;
            }
        }
        return isFind;
    }

    /**
     * Clearing the map drops every pending request, so the next init starts empty.
     */
    private void onUnInitialized() {
        MessageManager.getInstance().deSubscribeByName(TAG);
        unInitBroadCast();
        mReqDataMap.clear();
    }

    /**
     * Uses the receiver created by initBroadCast, so it relies on init having run first.
     */
    private void unInitBroadCast() {
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(getContext());
        instance.unregisterReceiver(mReceiver);
    }

    /**
     * Reads a LocationData parcelable from the LocationData extra and applies it to the map; null
     * input or a missing extra is logged and ignored.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                Logger.warn(TAG, "onReceive ->> get null input parameters.");
                return;
            }

            LocationData data = (LocationData) SafeIntent.getParcelableExtra(intent,
                    "LocationData");
            if (data == null) {
                Logger.warn(TAG, "onReceive ->> get null location data.");
                return;
            }
            boolean changed = onReceivedLocationData(data);
            if (changed) {
                notifyDataChanged();
            }
        }
    }

    /**
     * Adds one to the matching request's count, so 2 becomes 3 after one more request message;
     * returns whether a request for the id was found.
     */
    private boolean updateCount(String uid) {
        Iterator<Map.Entry<String, LocationRequestData>> it = mReqDataMap.entrySet().iterator();
        boolean isFind = false;
        while (it.hasNext()) {
            Map.Entry<String, LocationRequestData> entry = it.next();
            String id = entry.getKey();
            if (uid.equals(id)) {
                int count = entry.getValue().getCount();
                count++;
                entry.getValue().setCount(count);
                isFind = true;
                break;
            }
        }
        return isFind;
    }

    /**
     * Synchronized; builds a new list holding a new LocationRequestData made from each non-null
     * stored value, so the returned list is separate from the map.
     */
    public synchronized List<LocationRequestData> getReqData() {
        List<LocationRequestData> dataList = new ArrayList<>();
        for (Map.Entry<String, LocationRequestData> entry : mReqDataMap.entrySet()) {
            LocationRequestData newData = entry.getValue();
            if (newData != null) {
                dataList.add(new LocationRequestData(newData));
            }
        }
        return dataList;
    }

    /**
     * The arguments are not read here; getContext and getHandler supply the context and handler
     * where the code needs them.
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
