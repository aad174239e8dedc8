/*
 * Static helpers that move alert rules to and from the geofence records kept by GeoFenceDbHelper,
 * and that start AlarmRuleIntentService to set, advance or cancel alarms. Reads turn database
 * fence lists into AlertRule objects, and writes go back through setAlertRule. The parent-scoped
 * reads and the write use the parent id of the logged-in account. The three alarm methods all go
 * through updateAlarm and differ only in the action string and whether a user id is passed.
 */
package com.huawei.parentcontrol.parent.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.GeoFenceTable;
import com.huawei.parentcontrol.parent.data.database.helper.GeoFenceDbHelper;
import com.huawei.parentcontrol.parent.datastructure.AlertRule;
import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.service.AlarmRuleIntentService;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AlertAlarmHelper {

    public static final int ALL_ALARM = -1;

    private AlertAlarmHelper() {
    }

    public static void cancelAlarm(Context context, int id, String userId) {
        updateAlarm(context, "alarm.delete", id, userId);
    }

    public static GeoFenceInfo.Fence convertAlertRuleToFence(AlertRule alertRule) {
        if (alertRule == null) {
            return null;
        }
        GeoFenceInfo.Fence fence = new GeoFenceInfo.Fence();
        String fenceId = alertRule.getFenceId();
        // A rule without a fence id is given a freshly generated trace id, so the fence gets a
        // fence id even when the rule has none.
        if (TextUtils.isEmpty(fenceId)) {
            fenceId = TraceIdUtil.getTraceId();
        }
        fence.setId(alertRule.getId());
        fence.setFenceId(fenceId);
        // The fence name and label stay empty, and the rule's place name goes into the label name,
        // which setAlertRulePlaceName reads first when converting back.
        fence.setFenceName("");
        fence.setFenceAddress(alertRule.getPlaceAddress());
        fence.setFenceLabel("");
        fence.setFenceLabelName(alertRule.getPlaceName());
        fence.setCenterLatitude(alertRule.getLatitude());
        fence.setCenterLongitude(alertRule.getLongitude());
        // Radius is fixed at 500.0 and data version at 1 for every converted rule; the rule's own
        // radius is not copied.
        fence.setFenceRadius(500.0);
        fence.setAlertDays(alertRule.getRepeatDay());
        fence.setAlertTime(alertRule.getAlarmTime());
        fence.setAlertStatus(alertRule.getAlertSwitch());
        fence.setParentId(alertRule.getParentId());
        fence.setFamilyUserId(alertRule.getUserId());
        fence.setFamilyUserName(alertRule.getUserName());
        fence.setDataVersion(1);
        return fence;
    }

    /**
     * A null fence yields an empty AlertRule rather than null, so the stream mappings in the query
     * methods never put null into their results.
     */
    private static AlertRule convertGeoFenceToAlertRule(GeoFenceInfo.Fence fence) {
        AlertRule alertRule;
        if (fence != null) {
            alertRule = new AlertRule();
            alertRule.setId(fence.getId());
            alertRule.setFenceId(fence.getFenceId());
            alertRule.setUserId(fence.getFamilyUserId());
            alertRule.setUserName(fence.getFamilyUserName());
            alertRule.setParentId(fence.getParentId());
            setAlertRulePlaceName(alertRule, fence);
            alertRule.setPlaceAddress(fence.getFenceAddress());
            alertRule.setLatitude(fence.getCenterLatitude());
            alertRule.setLongitude(fence.getCenterLongitude());
            alertRule.setRadius(fence.getFenceRadius());
            alertRule.setRepeatDay(fence.getAlertDays());
            alertRule.setAlarmTime(fence.getAlertTime());
            alertRule.setAlertSwitch(fence.getAlertStatus());
            // Holiday skipping is not taken from the fence; every converted rule gets 0.
            alertRule.setSkipHoliday(0);
        } else {
            alertRule = new AlertRule();
        }
        return alertRule;
    }

    public static List<AlertRule> getAllRules() {
        // With no logged-in account the parent id is the empty string, and the lookup still runs
        // with it.
        String userId = getCacheParentId();
        List<GeoFenceInfo.Fence> fenceList =
                GeoFenceDbHelper.getInstance().selectFenceByParentId(userId, 0);
        // A null list from the database becomes an empty list, so callers never receive null.
        if (fenceList != null) {
            return fenceList.stream().map(AlertAlarmHelper::convertGeoFenceToAlertRule)
                    .collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    private static String getCacheParentId() {
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        if (accountInfo != null) {
            return accountInfo.getUserId();
        } else {
            return "";
        }
    }

    /**
     * Looks up fences by record id alone, without the parent-id scoping that getAllRules and
     * getRulesByUserId apply.
     */
    public static List<AlertRule> getRulesById(int id) {
        List<GeoFenceInfo.Fence> fenceList =
                GeoFenceDbHelper.getInstance().selectFenceById(id);
        if (fenceList != null) {
            return fenceList.stream().map(AlertAlarmHelper::convertGeoFenceToAlertRule)
                    .collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    public static List<AlertRule> getRulesByUserId(String familyUserId, int deleteFlag) {
        String parentId = getCacheParentId();
        List<GeoFenceInfo.Fence> fenceList =
                GeoFenceDbHelper.getInstance().selectFenceList(parentId, familyUserId, deleteFlag);
        if (fenceList != null) {
            return fenceList.stream().map(AlertAlarmHelper::convertGeoFenceToAlertRule)
                    .collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    public static Uri getUri() {
        // A new GeoFenceTable is created on each call only to ask the database helper for its
        // content Uri.
        GeoFenceTable geoFenceTable = new GeoFenceTable();
        return GeoFenceDbHelper.getInstance().getUri(geoFenceTable);
    }

    public static void setAlarm(Context context, int id) {
        updateAlarm(context, "alarm.set", id, null);
    }

    /**
     * Returns false for a null rule. Otherwise it replaces the parent id with the logged-in
     * account's id and returns the database helper's result.
     */
    public static boolean setAlertRule(AlertRule alertRule) {
        if (alertRule == null) {
            return false;
        }
        alertRule.setParentId(getCacheParentId());
        // Rebuilds repeatDay from the day section as comma-joined values: days 1, 3 and 5 give
        // "1,3,5", and an empty day set gives an empty string. getDaySection must not return null
        // here.
        alertRule.setRepeatDay(alertRule.getDaySection().getDays().stream()
                .map(object -> String.valueOf(object)).collect(Collectors.joining(","))
        );
        return GeoFenceDbHelper.getInstance().setAlertRule(alertRule);
    }

    private static void setAlertRulePlaceName(AlertRule alertRule, GeoFenceInfo.Fence fence) {
        String placeName = fence.getFenceLabelName();
        // The label name takes priority; the fence name is used only when the label name is null
        // or empty.
        if (!TextUtils.isEmpty(placeName)) {
            alertRule.setPlaceName(placeName);
        } else {
            alertRule.setPlaceName(fence.getFenceName());
        }
    }

    public static void setNextAlarm(Context context, int alarmId) {
        updateAlarm(context, "alarm.setNext", alarmId, null);
    }

    /**
     * The userId extra is added only when it is non-empty; setAlarm and setNextAlarm pass null, so
     * only cancelAlarm and callers from outside (AlertRuleDplayFragment.updateAlarm) can send it.
     */
    public static void updateAlarm(Context context, String action, int alarmId, String userId) {
        Intent intent = new Intent(context, AlarmRuleIntentService.class);
        intent.setAction(action);
        // The service receives the action and the alarm id under the key alarmRuleId. startService
        // returns at once, and the alarm work is carried out in the service.
        intent.putExtra("alarmRuleId", alarmId);
        if (!TextUtils.isEmpty(userId)) {
            intent.putExtra("userId", userId);
        }
        context.startService(intent);
    }
}
