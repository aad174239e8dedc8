/*
 * Runs alarm-rule commands that arrive as intents by turning each action string into one call on
 * an AlertAlarmBehavior: set, set next, or cancel. As an IntentService it handles the intents one
 * at a time on its worker thread.
 */
package com.huawei.parentcontrol.parent.service;

import android.app.IntentService;
import android.content.Intent;

import com.huawei.parentcontrol.parent.behavior.AlertAlarmBehavior;
import com.huawei.parentcontrol.parent.interfaces.IAlertAlarmInterface;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.SafeIntent;

public class AlarmRuleIntentService extends IntentService
{
    private static final String TAG = "AlarmRuleIntentService";

    private IAlertAlarmInterface mAlertAlarmExectuor;

    public AlarmRuleIntentService()
    {
        super(TAG);
        mAlertAlarmExectuor = new AlertAlarmBehavior();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        String action = intent.getAction();
        // A missing rule id arrives as -1 and is passed on unchanged. The user id is read for
        // every intent but only the delete action uses it.
        int alertRuleId = SafeIntent.getIntExtra(intent, "alarmRuleId", -1);
        String usrId = SafeIntent.getStringExtra(intent, "userId");
        Logger.debug(TAG, "action=" + action + ", alertRuleId=" + alertRuleId);
        if ("alarm.set".equals(action))
        {
            mAlertAlarmExectuor.setAlert(alertRuleId);
        }
        else if ("alarm.setNext".equals(action))
        {
            mAlertAlarmExectuor.setNextAlert(alertRuleId);
        }
        else if ("alarm.delete".equals(action))
        {
            mAlertAlarmExectuor.cancelAlert(alertRuleId, usrId);
        }
        else
        {
            Logger.warn(TAG, "onHandleIntent -> unknown action : " + action);
        }
    }
}
