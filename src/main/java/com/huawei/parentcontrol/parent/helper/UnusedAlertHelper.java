/*
 * Keeps the "long time unused" alert as three pieces: a switch value in shared preferences, a rule
 * row in the unused-alert database, and a request that turns the stored rule into a strategy.
 * saveUnusedAlertRule compares the request with the stored switch, writes the rule with a fixed
 * 24-hour duration and, on success, calls generateStrategy, which rereads the rule under a global
 * lock. clearUnusedAlertData removes both the preference and the row. formatDuration builds the
 * reminder text from an unused time in milliseconds.
 */
package com.huawei.parentcontrol.parent.helper;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import b.b.a.a.a_2;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.database.helper.UnusedAlertDbHelper;
import com.huawei.parentcontrol.parent.datastructure.UnusedAlertRule;
import com.huawei.parentcontrol.parent.datastructure.pdu.UnusedAlertRulePdu;
import com.huawei.parentcontrol.parent.logic.client.StrategyRequestClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.GlobalLock;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

public class UnusedAlertHelper {
    private static final int SWITCH_OFF = 0;

    /**
     * This value is stored in the switch preference when the alert is off, and it is also the
     * default read back for a missing key, so no key means off.
     */
    public static final int INVALID_DURATION = -1;

    public static final int SWITCH_ON = 1;

    private static final String TAG = "UnusedAlertHelper";

    private static final String UNUSED_DURATION_SUFFFIX = "_unused_time";

    private static final double TIME_ALIGN = 30.0;

    /**
     * 24 hours in milliseconds (86,400,000); it is stored as the switch value when the alert is on
     * and saved as the rule's unused duration.
     */
    private static final int UNUSED_DURATION = 24 * 60 * 60 * 1000;

    private UnusedAlertHelper() {
    }

    /**
     * 删除无活动提醒数据
     *
     * @param familyUserId 家庭用户id
     * @param deviceId 设备id
     */
    public static void clearUnusedAlertData(String familyUserId, String deviceId) {
        Logger.info(TAG, "clearUnusedAlertData");
        if (TextUtils.isEmpty(familyUserId) || TextUtils.isEmpty(deviceId)) {
            Logger.warn(TAG, "clearUnusedAlertData -> null parameter");
            return;
        }

        String token = getSwitchKey(deviceId);
        SharedPreferencesUtils.deleteKeyOfDefaultXml(GlobalContext.getContext(), token);
        UnusedAlertDbHelper.getInstance().deleteUnusedAlertRule(familyUserId, deviceId);
    }

    public static String formatDuration(Context context, String name, long time) {
        String innerTime = "";
        // A zero or negative time, or a null name, yields an empty string without touching
        // resources.
        if (time <= 0 || name == null) {
            return innerTime;
        }

        if (context == null) {
            Logger.error(TAG, "formatDuration failed. context is null");
            return "";
        }

        Resources res = context.getResources();
        if (res == null) {
            Logger.error(TAG, "formatDuration failed. resources is null");
            return "";
        }

        int hour = (int) (time / 3600000L);
        int minutes = (int) ((time % 3600000L) / 60000L);
        // Minutes are floored to a multiple of 30 once there is a whole hour or more than 30
        // minutes. For example, 5,400,000 ms gives 1 h 30 min; 3,900,000 ms gives 1 h 5 min, then
        // 0 min; 2,700,000 ms gives 45 min, then 30 min; 1,200,000 ms stays at 20 min.
        if (hour != 0 || minutes > TIME_ALIGN) {
            // 30 minute alignment
            minutes = (int) (Math.floor(minutes / TIME_ALIGN) * TIME_ALIGN);
        }

        Logger.info(TAG, "formatDuration hours: " + hour + " minutes: " + minutes);
        String durationText = "";
        if (hour != 0) {
            innerTime = res.getQuantityString(R.plurals.time_phone_unuse_hour, hour, hour);
            durationText = context.getString(R.string.reminder_long_time_unuse_phone, name, innerTime);
        }

        // Any remaining minutes use the two-part string, with innerTime still empty when there is
        // no hour; a whole-hour result such as 1 h 0 min falls through to durationText.
        if (minutes != 0) {
            String minute = res.getQuantityString(R.plurals.time_phone_unuse_minute, minutes, minutes);
            return context.getString(R.string.reminder_long_time_unuse_phone_2, name, innerTime, minute);
        }

        return durationText;
    }

    private static void generateStrategy(String familyUserId, String deviceId, String ruleId) {
        String traceId = TraceIdUtil.getTraceId();
        // Reading the rule and sending it both run under the shared "unusedAlert" lock, so callers
        // that take the same lock cannot run between the read and the request.
        synchronized (GlobalLock.getLock("unusedAlert")) {
            UnusedAlertRule unusedAlertRule = UnusedAlertDbHelper.getInstance()
                    .selectUnusedAlertRule(familyUserId, ruleId);
            // If no rule is stored for this family user and rule id, no request is sent.
            if (unusedAlertRule == null) {
                Logger.info(TAG, "generateStrategy --> unusedAlertRule is null");
                return;
            }

            unusedAlertRule.initStrategyHead(ruleId, familyUserId, deviceId);
            UnusedAlertRulePdu unusedAlertRulePdu = new UnusedAlertRulePdu();
            unusedAlertRulePdu.setUnusedAlertRule(unusedAlertRule);

            Logger.info(TAG, "generateStrategy -> requestGenerateStrategy traceId:" + traceId);
            StrategyRequestClient.getInstance().requestGenerateStrategy(unusedAlertRulePdu, true, traceId);
        }
    }

    /**
     * Builds the preference key from the given id and the "_unused_time" suffix via a_2.u; the
     * clear, read and write paths all get the key here.
     */
    private static String getSwitchKey(String deviceId) {
        return a_2.u(deviceId, UNUSED_DURATION_SUFFFIX);
    }

    public static boolean getSwitchStatus(String familyUserId) {
        if (TextUtils.isEmpty(familyUserId)) {
            Logger.warn(TAG, "getSwitchStatus failed. familyUserId is empty");
            return false;
        }

        String token = getSwitchKey(familyUserId);
        int status = SharedPreferencesUtils.getIntValue(GlobalContext.getContext(), token, INVALID_DURATION);
        return status != INVALID_DURATION;
    }

    public static void saveUnusedAlertRule(String familyUserId, String deviceId,
            String parentUserId, boolean isCheck) {
        if (TextUtils.isEmpty(familyUserId) || TextUtils.isEmpty(parentUserId) || TextUtils.isEmpty(deviceId)) {
            Logger.warn(TAG, "saveUnusedAlertRule failed. null parameter");
            return;
        }
        // The previous state is read from the switch keyed by parentUserId.
        boolean isLastCheck = getSwitchStatus(parentUserId);

        Logger.info(TAG, "saveUnusedAlertRule isLastCheck: " + isLastCheck);
        // A request equal to the stored state is ignored, so repeating on or off neither rewrites
        // the database nor sends a strategy.
        if ((isCheck ? SWITCH_ON : SWITCH_OFF) == (isLastCheck ? SWITCH_ON : SWITCH_OFF)) {
            Logger.warn(TAG, "saveUnusedAlertRule ignore. has no change");
            return;
        }

        // 开关状态和无活动时间一起保存至数据库
        boolean isSave = UnusedAlertDbHelper.getInstance().saveUnusedAlertRule(UNUSED_DURATION,
                (isCheck ? SWITCH_ON : SWITCH_OFF), familyUserId, parentUserId, deviceId);
        Logger.info(TAG, "saveUnusedAlertRule isSave: " + isSave);
        // Strategy generation only follows a successful write, and parentUserId is passed on as
        // the rule id used to look the row up again.
        if (!isSave) {
            return;
        }

        // 通知抽象层
        generateStrategy(familyUserId, deviceId, parentUserId);
    }

    public static void setSwitchStatus(String familyUserId, boolean isCheck) {
        Logger.info(TAG, "setSwitchStatus isCheck: " + isCheck);
        String token = getSwitchKey(familyUserId);
        // On stores the 24-hour duration and off stores -1, which getSwitchStatus reads back as
        // off.
        int status = isCheck ? UNUSED_DURATION : INVALID_DURATION;
        SharedPreferencesUtils.setIntValue(GlobalContext.getContext(), token, status);
    }
}
