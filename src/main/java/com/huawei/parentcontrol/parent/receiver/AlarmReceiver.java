/*
 * Handles the location-alert alarm broadcast. It re-arms the alarm for the same rule, then starts
 * LocationAlertService with the rule id and user id copied from the incoming intent. Any other
 * action is only logged.
 */
package com.huawei.parentcontrol.parent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.parentcontrol.parent.environment.Environment;
import com.huawei.parentcontrol.parent.helper.AlertAlarmHelper;
import com.huawei.parentcontrol.parent.service.LocationAlertService;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.SafeIntent;

/**
 * AlarmReceiver
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";

    /*
     * schedule the next alarm clock
     */
    private void scheduleNextAlarm(Context context, int ruleId) {
        Logger.debug(TAG, "scheduleNextAlarm for ruleId:" + ruleId);
        AlertAlarmHelper.setNextAlarm(context, ruleId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Both are required, because the context is used for the app context, for rescheduling and
        // for starting the service.
        if (context == null || intent == null) {
            Logger.warn(TAG, "onReceive ->> get null parameters.");
            return;
        }

        Context appContext = context.getApplicationContext();
        // Sets the global app context first, so it is in place before the alarm helper and the
        // service are used.
        Environment.setAppContext(appContext);

        String action = intent.getAction();
        Logger.info(TAG, "onReceive ->> get action: " + action);

        if ("receiver.AlarmReceiver.action_location_alert".equals(action)) {
            // A missing rule id reads as -1, and the code below uses whatever value results
            // without checking it.
            int ruleId = SafeIntent.getIntExtra(intent, "alarmRuleId", -1);
            String userId = SafeIntent.getStringExtra(intent, "userId");

            // The next alarm is set before the service starts, so the rule is already rescheduled
            // even if starting the service throws.
            scheduleNextAlarm(context, ruleId);

            //Send the start message to the Service
            Intent sIntent = new Intent(context, LocationAlertService.class);
            // The service intent reuses the incoming extra keys for the rule id and user id.
            sIntent.putExtra("alarmRuleId", ruleId);
            sIntent.putExtra("userId", userId);

            context.startService(sIntent);
            Logger.info(TAG, "@Start LocationAlertService with ruleId:" + ruleId);

        } else {
            Logger.warn(TAG, "onReceive -> unknown action : " + action);
        }
    }
}
