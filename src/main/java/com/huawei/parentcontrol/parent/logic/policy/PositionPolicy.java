/*
 * Runs location checks for alert rules on a one-minute wake-up alarm and turns each outcome into
 * handler messages. On init it subscribes MessageHandler to codes 107 and 104, fetches
 * LocationDataLogic, loads the rules into mRuleCache and watches the rules URI so the cache is
 * reloaded whenever that content changes. A 104 message starts AlarmLogicForPositionPolicy, which
 * posts 107 at once and then once a minute. Each 107 walks the pending location requests. For each
 * rule active today, it either posts an arrival alert (105) or asks for the member's location
 * again (100, or 109 when offline). uninit unregisters the observer and cancels the alarm.
 */
package com.huawei.parentcontrol.parent.logic.policy;

import android.app.AlarmManager;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.data.location.LocationRequestData;
import com.huawei.parentcontrol.parent.datastructure.AlertRule;
import com.huawei.parentcontrol.parent.eventmanager.MessageManager;
import com.huawei.parentcontrol.parent.helper.AlertAlarmHelper;
import com.huawei.parentcontrol.parent.logic.AbsLogic;
import com.huawei.parentcontrol.parent.logic.LogicManager;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.utils.MapUtils;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.parent.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PositionPolicy extends AbsLogic {
    /**
     * Sphere radius in meters for getDistance, so its result is in meters too.
     */
    public static final int EARTH_RADIUS = 6378137;

    /**
     * Message codes routed to MessageHandler: 107 runs checkLocationRequest and 104 starts the
     * minute alarm.
     */
    private static final Integer[] SUBSCRIBED_MSG_ARRAY = new Integer[]{
            107, 104
    };

    public static final String TAG = "PositionPolicy";

    private static final double HALF_CIRCLE_DEGREE = 180.0;

    /**
     * A request tried this many times or more is alerted on even before the rule's alarm time.
     */
    private static final int MAX_COUNT = 5;

    /**
     * Alarm period of 60,000 ms, one check per minute.
     */
    private static final long TIMER_REPEAT = 1 * 60 * 1000;

    /**
     * Wait of 3,000 ms before posting 101 when a check finds nothing left to request.
     */
    private static final long TIMER_DELAY = 3 * 1000;

    private LocationDataLogic mLocationDataLogic = null;

    private ContentObserver mContentObserver = null;

    /**
     * Rules loaded from AlertAlarmHelper; every read and every refill holds this list's lock.
     */
    private List<AlertRule> mRuleCache = new ArrayList<>();

    private MessageHandler mMessageHandler = new MessageHandler();

    /**
     * Scheduler that drives the periodic 107 messages; it is started on 104 and stopped in uninit.
     */
    private IPositionPolicyScheduledTaskAlgorithm mPositionPolicyLogic = new AlarmLogicForPositionPolicy();

    /**
     * Schedules the periodic check with exact elapsed-realtime alarms that wake the device. Each
     * alarm fires once and re-arms itself, so the period stays one minute. init must run before
     * run, since setAlarm calls the AlarmManager that init fetches.
     */
    private class AlarmLogicForPositionPolicy implements IPositionPolicyScheduledTaskAlgorithm {
        private static final String TAG = "AlarmLogicForPositionPolicy";

        private AlarmManager mAlarmManager;

        /**
         * Guards run so repeated 104 messages do not stack extra alarm chains; unInit resets it.
         */
        private boolean mStarted = false;

        /**
         * Posts a check and sets the next alarm TIMER_REPEAT from now. For example, an alarm
         * firing at elapsed 120,000 ms schedules the next one at 180,000 ms.
         */
        private AlarmManager.OnAlarmListener mOnAlarmListener =
            () -> {
                Logger.info(TAG, "mOnAlarmListener called. start get position and set next alarm.");
                getHandler().sendEmptyMessage(107);
                setAlarm();
            };

        /**
         * Cancels by listener, so the pending alarm of this chain is the one removed.
         */
        private void cancelAlarm() {
            if (mAlarmManager != null) {
                mAlarmManager.cancel(mOnAlarmListener);
            }
        }

        private void setAlarm() {
            long firstAlarmTime = SystemClock.elapsedRealtime() + TIMER_REPEAT;

            // Passing getHandler makes the listener run on that handler's thread.
            mAlarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstAlarmTime,
                TAG, mOnAlarmListener, getHandler());
        }

        @Override
        public void init() {
            Logger.debug(TAG, "AlarmLogicForPositionPolicy init");

            mAlarmManager = GlobalContext.getContext().getSystemService(AlarmManager.class);
            if (mAlarmManager == null) {
                Logger.error(TAG, "AlarmLogicForPositionPolicy init get null alarmManager");
            }
        }

        @Override
        public void run() {
            if (getHandler() == null) {
                Logger.error(TAG, "getHandler is null.");
                return;
            }
            // The first run posts a check at once and arms the first alarm; later runs only log
            // until unInit clears mStarted.
            if (!mStarted) {
                Logger.debug(TAG, "AlarmLogicForPositionPolicy run");
                getHandler().sendEmptyMessage(107);

                setAlarm();
                mStarted = true;
            } else {
                Logger.info(TAG, "AlarmLogicForPositionPolicy is already started.");
            }
        }

        @Override
        public void unInit() {
            Logger.debug(TAG, "AlarmLogicForPositionPolicy unInit");

            cancelAlarm();
            // Clearing the flag lets the next 104 restart the alarm chain.
            mStarted = false;
        }
    }

    @Override
    protected void init(Context context, Handler handler) {
        MessageManager.getInstance().subscribeMessages(TAG, mMessageHandler, SUBSCRIBED_MSG_ARRAY);

        // If LocationDataLogic is not registered under this name, the method returns after
        // subscribing, leaving rules, observer and scheduler unset.
        if (!(LogicManager.getInstance(context).getLogicByName("LocationDataLogic")
            instanceof LocationDataLogic)) {
            return;
        }

        mLocationDataLogic =
                (LocationDataLogic) LogicManager.getInstance(context).getLogicByName("LocationDataLogic");

        // Loads the cache before the observer is registered; updateAlertRules also posts the rule
        // IDs as 102.
        updateAlertRules();

        // The observer delivers onChange on getHandler, so rule reloads run there.
        mContentObserver = new MyContentObserver(getHandler());
        registerContentObserver(mContentObserver);

        mPositionPolicyLogic.init();
    }

    @Override
    protected void uninit() {
        // Stops rule watching, then cancels the pending alarm and resets the scheduler.
        unregistetContentObserver(mContentObserver);

        mPositionPolicyLogic.unInit();
    }

    /**
     * Handles one timer tick. Each pending request is matched to a rule by main ID. It alerts once
     * the rule's time or the retry limit is reached, or otherwise requests the location again.
     * Requests with no rule, or whose rule does not cover today, are skipped and not counted.
     */
    private void checkLocationRequest() {
        List<LocationRequestData> reqList = mLocationDataLogic.getReqData();
        Logger.info(TAG, "reqList size: " + reqList.size());

        int num = 0;
        int currentDay = TimeUtils.getCurrentDayOfWeek();
        for (LocationRequestData data : reqList) {
            int mainId = data.getMainID();
            Logger.info(TAG, "checkLocationRequest() --> mainId:" + mainId);
            AlertRule ruleObj = getAlertRule(mainId);

            boolean inDay = ruleObj != null && ruleObj.getDaySection().contain(currentDay);
            if (!inDay) {
                continue;
            }

            String id = data.getUrsID();
            Logger.info(TAG, "checkLocationRequest() --> id:" + id + ", count:" + data.getCount());
            // Time is up when now is past the rule's alarm time or the request has been tried
            // MAX_COUNT times.
            boolean isTimeUp = shouldLaunchAlertImmediately(ruleObj.getAlarmTime(), data.getCount());
            if (isTimeUp) {
                // A request already notified is not alerted again; the send time is stored under
                // LastReminderTime_ plus the request ID.
                if (!CommonUtils.isNotified(getContext(), id)) {
                    launcheAlert(ruleObj, data);

                    SharedPreferencesUtils.setLongValue(getContext(), "LastReminderTime_" + id,
                            System.currentTimeMillis());
                }
            } else {
                // Counts requests still waiting for a location.
                num++;

                requestMemberLocation(ruleObj);
            }
        }

        // Posted only when no request needed another location this tick, including when the list
        // is empty or every rule is outside today's days.
        if (num == 0) {
            Logger.debug(TAG, "checkLocationRequest() --> no req data, job done!");
            getHandler().sendEmptyMessageDelayed(101, TIMER_DELAY);
        }
    }

    /**
     * Linear search by rule ID under the cache lock; returns the rule's clone, or null when no
     * rule has that ID.
     */
    private AlertRule getAlertRule(int id) {
        synchronized (mRuleCache) {
            for (AlertRule rule : mRuleCache) {
                if (rule.getId() == id) {
                    if (rule.clone() instanceof AlertRule) {
                        return rule.clone();
                    }
                    break;
                }
            }
        }
        return null;
    }

    // Great-circle (haversine) distance in meters.
    private static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        // Example: two points one degree of latitude apart on one meridian give a = π/180 and b =
        // 0, so s = 2·asin(sin(π/360))·6378137 = 6378137·π/180 ≈ 111,319 m.
        double radLat1 = (lat1 * Math.PI) / HALF_CIRCLE_DEGREE;

        double radLat2 = (lat2 * Math.PI) / HALF_CIRCLE_DEGREE;

        double a = radLat1 - radLat2;

        double b = (lng1 * Math.PI) / HALF_CIRCLE_DEGREE - (lng2 * Math.PI) / HALF_CIRCLE_DEGREE;

        double itemA = Math.pow(Math.sin(a / 2), 2);
        double itemB = Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2);

        double s = itemA + itemB;

        s = 2 * Math.asin(Math.sqrt(s)) * EARTH_RADIUS;

        return s;
    }

    /**
     * Returns 0 when the reported point is strictly closer than radius to the rule's point, else
     * 1; equal distance counts as outside.
     */
    private int getIsArrived(double lng1, double lat1, double lng2, double lat2, double radius) {
        double distance = MapUtils.directDistance(lng1, lat1, lng2, lat2);
        Logger.info(TAG, "getIsArrived() --> distance=" + distance + " radius: " + radius);

        if (distance < radius) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Posts a 105 result alert with extra_type 1. Its extra_result is 2 when the member never
     * responded, otherwise the getIsArrived value (0 inside the place radius, 1 outside).
     */
    private void launcheAlert(AlertRule rule, LocationRequestData data) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", rule.getUserId());
        bundle.putString("userName", rule.getUserName());
        bundle.putString("userPlaceName", rule.getPlaceName());

        boolean isResponded = data.getResult();

        bundle.putInt("extra_type", 1);

        int status = 2;
        if (isResponded) {
            status = getIsArrived(rule.getLongitude(), rule.getLatitude(), data.getLng(), data.getLat(),
                rule.getRadius());
        }
        bundle.putInt("extra_result", status);

        Message msg = getHandler().obtainMessage(105);
        msg.setData(bundle);
        getHandler().sendMessage(msg);

        Logger.info(TAG, "launcherAlert() --> id:" + rule.getUserId() + ", isArrived:" + status);
    }

    /**
     * targetTimeDelta is minutes after midnight: 480 adds 28,800,000 ms to startOfToday, so from
     * 08:00 on this returns true. A reqAutoCount of 5 or more also returns true.
     */
    private boolean shouldLaunchAlertImmediately(int targetTimeDelta, int reqAutoCount) {
        long deltaMsec = targetTimeDelta * 1L * 60L * 1000L;
        long after = System.currentTimeMillis();
        long tartet = deltaMsec + TimeUtils.startOfToday();
        return after >= tartet || reqAutoCount >= MAX_COUNT;
    }

    /**
     * Offline, it posts 109 instead of the location request 100. Either way it then posts 105 with
     * extra_type 0 and extra_status 0 when online or 1 when offline.
     */
    private void requestMemberLocation(AlertRule rule) {
        Logger.info(TAG, "requestMemberLocation() --> id:" + rule.getUserId());
        Bundle bundle = new Bundle();
        bundle.putString("userId", rule.getUserId());
        bundle.putString("userName", rule.getUserName());

        boolean isConnect = true;
        if (!NetworkUtil.isNetworkConnect(getContext())) {
            isConnect = false;
            sendUpdateGetLocationCountMsg(bundle);
        } else {
            sendReqMemberLocationMsg(bundle);
        }

        sendNetworkStatusAlertMsg(isConnect, bundle);
    }

    private void sendMessage(int message, Bundle bundle) {
        Message msg = getHandler().obtainMessage(message);
        msg.setData(bundle);
        getHandler().sendMessage(msg);
    }

    private void sendNetworkStatusAlertMsg(boolean isConnect, Bundle bundle) {
        bundle.putInt("extra_type", 0);

        int status = isConnect ? 0 : 1;
        bundle.putInt("extra_status", status);
        sendMessage(105, bundle);
    }

    private void unregistetContentObserver(ContentObserver contentObserver) {
        getContext().getContentResolver().unregisterContentObserver(contentObserver);
    }

    private void registerContentObserver(ContentObserver contentObserver) {
        // The second argument true also reports changes to URIs below the rules URI.
        getContext().getContentResolver().registerContentObserver(AlertAlarmHelper.getUri(), true,
                contentObserver);
    }

    private void sendReqMemberLocationMsg(Bundle bundle) {
        sendMessage(100, bundle);
    }

    private void sendUpdateGetLocationCountMsg(Bundle bundle) {
        sendMessage(109, bundle);
    }

    /**
     * Replaces the whole cache with the current rules, then posts 102 carrying their IDs as
     * extra_rule_list. The ID list is built inside the lock, so it matches the cache contents.
     */
    private void updateAlertRules() {
        Logger.debug(TAG, "updateAlertRules()");
        List<AlertRule> list = AlertAlarmHelper.getAllRules();
        ArrayList<Integer> idList = new ArrayList<>();

        synchronized (mRuleCache) {
            mRuleCache.clear();
            for (AlertRule item : list) {
                mRuleCache.add(item);
                idList.add(item.getId());
            }
        }

        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("extra_rule_list", idList);
        Message msg = getHandler().obtainMessage(102);
        msg.setData(bundle);
        getHandler().sendMessage(msg);
    }

    /**
     * Reloads every rule on each change notification, whichever rule changed.
     */
    class MyContentObserver extends ContentObserver {
        MyContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            Logger.debug(TAG, "onChange()");
            updateAlertRules();
        }
    }

    private class MessageHandler implements MessageManager.IHandleMessage {
        @Override
        public boolean handleMessage(Message msg) {
            // Returns true for the two subscribed codes and false for any other code.
            int message = msg.what;
            Logger.info(TAG, "handleMessage ->> get message : " + message);

            switch (message) {
                case 107:
                    Logger.debug(TAG, "handleMessage ->> get message : MSG_POSITION_POLICY_TIMER.");
                    checkLocationRequest();
                    break;
                case 104:
                    Logger.debug(TAG, "handleMessage ->> get message : MSG_LOCATION_DATA_CHANGED.");
                    mPositionPolicyLogic.run();
                    break;
                default:
                    Logger.info(TAG, "handleMessage ->> message : " + message + " unhandled.");
                    return false;
            }
            return true;
        }
    }
}
