/*
 * Schedules and cancels AlarmManager alarms of three kinds: a location alert per rule, sent as a
 * broadcast to AlarmReceiver at an exact time; a bind timeout per user, run by
 * LocationIntentService three days later; and a location retry per user, run by that service two
 * minutes later. An alarm is found again by rebuilding an equal PendingIntent, so the set and
 * cancel paths of one kind must build the intent the same way. Rule alarms use the rule id as
 * request code and user alarms the user id's hash. The two user alarms are kept apart by their
 * different actions.
 */
package com.huawei.parentcontrol.parent.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.service.LocationAlertService;
import com.huawei.parentcontrol.parent.service.LocationIntentService;
import com.huawei.parentcontrol.parent.tools.Logger;

public class LocationAlarmManager {
    /**
     * Sentinel rule id: setAlarm and cancelAlarm log an error and return at once when given it.
     */
    public static final int INVALID_RULE_ID = -1;

    private static final String TAG = "LocationAlarmManager";

    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile LocationAlarmManager sSingleInstance = null;

    /**
     * A bind request expires after 3 days without a reply (the bind timeout texts say 3 days).
     */
    private static final long BIND_OVER_TIME = 3 * 24 * 60 * 60 * 1000L;

    /**
     * The location request is retried 2 minutes after a failed login, as the login retry is.
     */
    private static final long RETRY_LOCATION_TIME = 2 * 60 * 1000L;

    /**
     * Private so getInstance stays the only way to obtain the instance.
     */
    private LocationAlarmManager() {
    }

    /**
     * Extras take no part in matching PendingIntents, so two calls with the same rule id, say 7,
     * give the same alarm whatever the user id. FLAG_UPDATE_CURRENT then replaces the stored
     * extras with the newest ones.
     */
    private PendingIntent buildPendingIntent(Context context, int alarmRuleId, String userId) {
        Intent intent = new Intent("receiver.AlarmReceiver.action_location_alert");
        intent.setComponent(new ComponentName("com.huawei.parentcontrol.parent",
                "com.huawei.parentcontrol.parent.receiver.AlarmReceiver"));
        intent.putExtra("alarmRuleId", alarmRuleId);
        intent.putExtra("userId", userId);
        return PendingIntent.getBroadcast(context, alarmRuleId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static LocationAlarmManager getInstance() {
        if (sSingleInstance == null) {
            synchronized (LocationAlarmManager.class) {
                if (sSingleInstance == null) {
                    sSingleInstance = new LocationAlarmManager();
                }
            }
        }
        return sSingleInstance;
    }

    /**
     * userId is not checked here because it is only an extra, so cancelling rule 7 hits rule 7's
     * alarm with any user id, null included.
     */
    public void cancelAlarm(Context context, int alertRuleId, String userId) {
        if (context == null || alertRuleId == INVALID_RULE_ID) {
            Logger.error(TAG, "cancelAlarm ->> get null parameter.");
            return;
        }
        Logger.debug(TAG, "cancelAlarm ->> alertRuleId=" + alertRuleId + ", id=" + userId);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = buildPendingIntent(context, alertRuleId, userId);
        alarmManager.cancel(pendingIntent);
        // The stop action goes to LocationAlertService after every cancel, whether or not an alarm
        // was pending.
        Intent intent = new Intent(context, LocationAlertService.class);
        intent.setAction("service.LocationAlertService.action_stop_alert");
        context.startService(intent);
    }

    public void setAlarm(Context context, int alertRuleId, String userId, long triggerAtMillis) {
        if (context == null || alertRuleId == INVALID_RULE_ID || userId == null) {
            Logger.error(TAG, "setAlarm ->> get null parameter.");
            return;
        }
        Logger.info(TAG, "setAlarm ->> alertRuleId=" + alertRuleId + " triggerAtMillis: " + triggerAtMillis);
        PendingIntent pendingIntent = buildPendingIntent(context, alertRuleId, userId);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Clearing the old alarm first leaves only the new trigger time standing for this rule.
        alarmManager.cancel(pendingIntent);
        // RTC_WAKEUP reads triggerAtMillis as wall-clock epoch time and wakes the device to fire.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
    }

    /**
     * The bind timeout alarm for one user: LocationIntentService's bind timeout action, told the
     * user and the tip to show. The user id's hash is the request code, so each user has his own.
     */
    private PendingIntent buildBindOverTimeIntent(Context context, String userName, String userId) {
        Intent intent = new Intent(context, LocationIntentService.class);
        intent.setAction("service.LocationIntentService.action_handle_bind_action_timeout");
        intent.putExtra("fromUserName", userName);
        intent.putExtra("fromUserId", userId);
        // The tip is the bind timeout string formatted with the user's name.
        intent.putExtra("tips_content", context.getString(R.string.push_error_reason_bind_usr_time_out, userName));
        return PendingIntent.getService(context, userId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void setReqBindOverTimeAlarm(Context context, String userName, String userId) {
        if (context == null || userId == null) {
            Logger.error(TAG, "setReqBindOverTimeAlarm ->> get null parameter.");
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An inexact alarm: it fires no earlier than now plus 259,200,000 ms and may come later as
        // the system batches alarms.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + BIND_OVER_TIME,
                buildBindOverTimeIntent(context, userName, userId));
    }

    public void cancelReqBindOverTimeAlarm(Context context, String userName, String userId) {
        if (context == null || userId == null) {
            Logger.error(TAG, "cancelReqBindOverTimeAlarm ->> get null parameter.");
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling rebuilds the same action, component and request code. The name only changes
        // extras, so it need not match the one used when setting.
        alarmManager.cancel(buildBindOverTimeIntent(context, userName, userId));
    }

    /**
     * Asks again for a user's location later: LocationIntentService's request action.
     */
    public void setAlarm(Context context, String userId) {
        // No null checks are made here, so userId must be non-null because its hash becomes the
        // request code.
        Intent intent = new Intent(context, LocationIntentService.class);
        intent.setAction("service.LocationIntentService.action_request_location");
        intent.putExtra("userId", userId);
        PendingIntent pendingIntent = PendingIntent.getService(context, userId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Fires 120,000 ms after the call. Calling again for the same user replaces the pending
        // retry rather than adding a second one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RETRY_LOCATION_TIME, pendingIntent);
    }
}
