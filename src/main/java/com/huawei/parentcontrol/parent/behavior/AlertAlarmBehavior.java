/*
 * Turns stored alert rules into alarms through LocationAlarmManager. For each rule it finds the
 * next of the rule's weekdays on which the rule's minute-of-day has not yet passed, as epoch
 * milliseconds. setAlert schedules switched-on rules five minutes before that time and cancels
 * switched-off ones. setNextAlert schedules the first matching rule at the time itself, without
 * checking its switch. The cancel methods remove alarms for one rule or for every rule found for a
 * user, with rules coming from AlertAlarmHelper and the context from GlobalContext.
 */
package com.huawei.parentcontrol.parent.behavior;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.alarm.LocationAlarmManager;
import com.huawei.parentcontrol.parent.datastructure.AlertRule;
import com.huawei.parentcontrol.parent.helper.AlertAlarmHelper;
import com.huawei.parentcontrol.parent.interfaces.IAlertAlarmInterface;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.TimeUtils;

import java.util.Collections;
import java.util.List;

public class AlertAlarmBehavior implements IAlertAlarmInterface {
    /**
     * 300,000 ms is five minutes, and only handleSetAlarm subtracts it.
     */
    private static final long ADVANCED_MIN_IN_MILLIS = 300000;

    /**
     * Returned by getNextAlarmMills when the rule has no day section or no days, and callers skip
     * such rules.
     */
    private static final long ERROR_MILLS = -1;

    private static final long MILLIS_PER_MIN = 60 * 1000;

    private static final String TAG = "AlertAlarmBehavior";
    private LocationAlarmManager mLocationAlarmManager;

    public AlertAlarmBehavior() {
        mLocationAlarmManager = LocationAlarmManager.getInstance();
    }

    /**
     * Example: today is weekday 3, days are [1, 5] and the alarm time is 480, so today's candidate
     * is 08:00. Day 3 is not listed, the scan finds 5, and the result is today 08:00 plus 2 days.
     * With days [1] the scan finds nothing, day 1 is taken and raised to 8, giving 5 days ahead.
     */
    private long getNextAlarmMills(AlertRule alertRule) {
        long mills;
        AlertRule.DaySection cycleDay = alertRule.getDaySection();
        if (cycleDay == null) {
            Logger.error(TAG, "getNextAlarmMills -> alertRule's daySection is null");
            return ERROR_MILLS;
        }
        List<Integer> days = cycleDay.getDays();
        if (days == null || days.size() == 0) {
            Logger.error(TAG, "getNextAlarmMills -> alertRule's daySection is null");
            return ERROR_MILLS;
        }
        int dayOfWeek = TimeUtils.getCurrentDayOfWeek();
        // Alarm time counts minutes after midnight, so 480 gives the start of today plus
        // 28,800,000 ms.
        long todayMills = TimeUtils.startOfToday() + alertRule.getAlarmTime() * MILLIS_PER_MIN;
        // Today counts only while its time is now or later.
        if (days.contains(dayOfWeek) && todayMills >= System.currentTimeMillis()) {
            return todayMills;
        }
        int tempDayOfWeek = dayOfWeek + 1;
        int nextDayOfWeek = 0;
        // Looks only at later weekdays up to 7; a 0 left in nextDayOfWeek means none was found.
        while (tempDayOfWeek <= 7) {
            if (days.contains(tempDayOfWeek)) {
                nextDayOfWeek = tempDayOfWeek;
                break;
            }
            tempDayOfWeek++;
        }
        // Sorts the list from getDays in place so its first entry is the smallest weekday, used to
        // wrap into next week.
        Collections.sort(days);
        if (nextDayOfWeek == 0) {
            nextDayOfWeek = days.get(0);
        }
        // Reached when today is a chosen day whose time has passed and no later day exists: days
        // [3] on weekday 3 gives 3, raised to 10, one week ahead.
        if (nextDayOfWeek <= dayOfWeek) {
            nextDayOfWeek += 7;
        }
        // Whole days of 86,400,000 ms are added to today's candidate time.
        mills = todayMills + (nextDayOfWeek - dayOfWeek) * 86400000L;
        return mills;
    }

    private void handleDelAlarm(Context context, int alertRuleId, String userId) {
        mLocationAlarmManager.cancelAlarm(context, alertRuleId, userId);
    }

    private void handleSetAlarm(Context context, int alarmId) {
        List<AlertRule> alertRules;
        // Zero or a negative id stands for every stored rule.
        if (alarmId <= 0) {
            alertRules = AlertAlarmHelper.getAllRules();
        } else {
            alertRules = AlertAlarmHelper.getRulesById(alarmId);
        }
        for (AlertRule alertRule : alertRules) {
            // Only a switch value of 1 schedules; any other value cancels the rule's alarm.
            if (alertRule.getAlertSwitch() == 1) {
                long triggerAtMillis = getNextAlarmMills(alertRule);
                if (triggerAtMillis == ERROR_MILLS) {
                    continue;
                }
                triggerAtMillis = triggerAtMillis - ADVANCED_MIN_IN_MILLIS;
                Logger.debug(TAG, "handleSetAlarm() -->RuleId=" + alertRule.getId() + ", getAlarmTime="
                        + alertRule.getAlarmTime() + ", triggerAtMillis=" + triggerAtMillis);
                mLocationAlarmManager.setAlarm(context, alertRule.getId(), alertRule.getUserId(), triggerAtMillis);
            } else {
                handleDelAlarm(context, alertRule.getId(), alertRule.getUserId());
            }
        }
    }

    /**
     * Uses only the first rule returned and adds no five-minute lead; an empty result does
     * nothing.
     */
    private void handleSetNextAlarm(Context context, int alarmId) {
        List<AlertRule> alertRules = AlertAlarmHelper.getRulesById(alarmId);
        if (alertRules.isEmpty()) {
            return;
        }
        AlertRule alertRule = alertRules.get(0);
        long triggerAtMillis = getNextAlarmMills(alertRule);
        if (triggerAtMillis == ERROR_MILLS) {
            Logger.error(TAG, "handleSetNextAlarm -> get error mills");
            return;
        }
        Logger.debug(TAG, "handleSetNextAlarm() --> RuleId=" + alertRule.getId() + ", triggerAtMillis="
                + triggerAtMillis);
        mLocationAlarmManager.setAlarm(context, alertRule.getId(), alertRule.getUserId(), triggerAtMillis);
    }

    @Override
    public boolean cancelAlert(int alarmRuleId, String userId) {
        if (TextUtils.isEmpty(userId)) {
            Logger.error(TAG, "cancelAlert -> get invalid userId, alertId=" + alarmRuleId);
            return false;
        }

        Logger.debug(TAG, "cancelAlert by alertId and userId");
        Context context = GlobalContext.getContext();
        // Only the user id is checked here, and a rule id of -1 is then dropped inside
        // cancelAlarm.
        handleDelAlarm(context, alarmRuleId, userId);
        return true;
    }

    @Override
    public boolean setAlert(int alarmRuleId) {
        Logger.debug(TAG, "setAlert by alertRuleId:" + alarmRuleId);
        Context context = GlobalContext.getContext();
        handleSetAlarm(context, alarmRuleId);
        // Returns false in every case, even after alarms were set.
        return false;
    }

    /**
     * 设置下一次闹钟
     *
     * @param alertRuleId 电子围栏规则id
     */
    @Override
    public boolean setNextAlert(int alertRuleId) {
        Logger.debug(TAG, "setNextAlert by alertRuleId:" + alertRuleId);
        Context context = GlobalContext.getContext();
        handleSetNextAlarm(context, alertRuleId);
        return true;
    }

    /**
     * 删除闹钟
     *
     * @param userId 用户id
     */
    @Override
    public boolean cancelAlert(String userId) {
        if (TextUtils.isEmpty(userId)) {
            Logger.error(TAG, "cancelAlert -> get invalid userId");
            return false;
        }

        Logger.debug(TAG, "cancelAlert by userId");
        // Each rule's own user id is what its alarm is cancelled with.
        List<AlertRule> alertRuleList = AlertAlarmHelper.getRulesByUserId(userId, 0);
        for (AlertRule rule : alertRuleList) {
            // Null entries in the list are skipped.
            if (rule == null) {
                continue;
            }
            int alertId = rule.getId();
            String userIdOfRule = rule.getUserId();
            Logger.warn(TAG, "handleDelAlarmByUserId delete alarm:" + alertId);
            handleDelAlarm(GlobalContext.getContext(), alertId, userIdOfRule);
        }
        return true;
    }
}
