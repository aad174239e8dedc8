/*
 * Stores the per-child rating configuration carried by push messages and answers queries about it.
 * commonConfigMessage turns a message into four name/value pairs through generateInfoTable and
 * writes each non-empty pair through CommonConfigDbHelper, keyed by the parent ID from getParentId
 * and the message sender as the child ID. The four get methods read those same names back with the
 * parent ID current at call time and fall back to "-1" when nothing usable is stored. The is
 * methods turn that text into booleans: support flags must equal IS_SUPPORT ignoring case, and
 * switches must equal "1".
 */
package com.huawei.parentcontrol.parent.utils;

import android.text.TextUtils;

import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.database.helper.CommonConfigDbHelper;
import com.huawei.parentcontrol.parent.datastructure.PushMessageInfo;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共配置信息数据库操作工具
 */
public class CommonConfigUtils {
    private static final String TAG = "CommonConfigUtils";

    /**
     * 处理公共配置信息推送
     *
     * @param pushMessageInfo 推送信息
     */
    public static void commonConfigMessage(PushMessageInfo pushMessageInfo) {
        // A null message writes nothing and never touches the database.
        if (pushMessageInfo == null) {
            return;
        }
        // 获取公共配置信息列表
        Map configInfoTable = generateInfoTable(pushMessageInfo);
        // Read once per message; with no signed-in account this is "" and the values are still
        // written under it.
        String parentId = getParentId();
        for (Object object : configInfoTable.entrySet()) {
            // The unchecked cast holds because generateInfoTable can only put String keys and
            // String or null values into its Map<String, String>.
            Map.Entry<String, String> entry = (Map.Entry<String, String>) object;
            String configName = entry.getKey();
            String configValue = entry.getValue();
            String studentId = pushMessageInfo.getFromUserId();
            // A field missing from the message is skipped without a setValue call, so whatever is
            // stored for that name is not changed here, while the other names are still written.
            if (TextUtils.isEmpty(configName) || TextUtils.isEmpty(configValue)) {
                Logger.error(TAG, "CommonConfigUtils - > configName is null or configValue is null  ");
            } else {
                // setValue takes the parent ID before the student ID, whereas getValue in the
                // readers below takes them in the opposite order.
                CommonConfigDbHelper.getInstance().setValue(configName, configValue, parentId, studentId);
            }
        }
    }

    /**
     * 根据推送消息生成信息
     *
     * @param pushMessageInfo 推送消息
     * @return Map属性
     */
    public static Map generateInfoTable(PushMessageInfo pushMessageInfo) {
        if (pushMessageInfo == null) {
            return new HashMap();
        }
        // HashMap accepts null values, so absent message fields enter the table as null and
        // commonConfigMessage skips them; iteration order over its entries, and thus write order,
        // is not fixed.
        Map<String, String> configInfoTable = new HashMap<>();
        configInfoTable.put(Constants.COLUMN_INTELLIGENT_SUPPORT_RATING, pushMessageInfo.getSupportIntelligentStatus());
        configInfoTable.put(Constants.COLUMN_INTELLIGENT_GRADE_INFO, pushMessageInfo.getIntelligentRatingStatus());
        configInfoTable.put(Constants.COLUMN_META_SERVICE_SUPPORT_RATING, pushMessageInfo.getSupportMetaServiceStatus());
        configInfoTable.put(Constants.COLUMN_META_SERVICE_GRADE_INFO, pushMessageInfo.getMetaServiceRatingStatus());
        return configInfoTable;
    }

    /**
     * 获取家长ID
     *
     * @return 家长ID
     */
    public static String getParentId() {
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        // Never returns null: a missing account or an empty user ID both give "".
        return accountInfo != null && !TextUtils.isEmpty(accountInfo.getUserId()) ? accountInfo.getUserId() : "";
    }

    /**
     * 获取是否支持智能分级服务
     *
     * @param studentId 孩子ID
     * @return 是否支持智能分级服务
     */
    public static String getSupportIntelligentStatus(String studentId) {
        // "-1" is kept when the stored value is null or empty, so callers always get non-null
        // text.
        String result = "-1";
        String parentId = getParentId();
        // 获取是否支持智能分级服务信息
        String information = CommonConfigDbHelper.getInstance()
                .getValue(Constants.COLUMN_INTELLIGENT_SUPPORT_RATING, studentId, parentId);
        if (TextUtils.isEmpty(information)) {
            Logger.error(TAG, "CommonConfigUtils - > get support intelligent status is null");
        } else {
            result = information;
        }
        return result;
    }

    /**
     * 是否支持智能分级服务
     *
     * @param studentId 孩子ID
     * @return 是否支持智能分级服务
     */
    public static boolean isSupportIntelligentRating(String studentId) {
        if (TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "isSupportIntelligentRating -> studentUserId is null");
            return false;
        }
        // The "-1" fallback gives false; a stored "TRUE" gives true because the match ignores
        // case.
        return Constants.IS_SUPPORT.equalsIgnoreCase(getSupportIntelligentStatus(studentId));
    }

    /**
     * 获取智能分级服务状态
     *
     * @param studentId 孩子ID
     * @return 智能分级服务状态
     */
    public static String getIntelligentRatingStatus(String studentId) {
        String result = "-1";
        String parentId = getParentId();

        // 获取智能分级服务开关信息
        String information = CommonConfigDbHelper.getInstance()
                .getValue(Constants.COLUMN_INTELLIGENT_GRADE_INFO, studentId, parentId);
        // Only null falls back to "-1" here; an empty stored string is returned as is, unlike the
        // support getters, which also treat empty as missing.
        if (information == null) {
            Logger.error(TAG, "CommonConfigUtils - > get intelligent switch status is null");
        } else {
            result = information;
        }
        return result;
    }

    /**
     * 智能分级服务开关是否打开
     *
     * @param studentId 孩子ID
     * @return 分级服务开关是否打开
     */
    public static boolean isIntelligentSwitchOn(String studentId) {
        if (TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "isIntelligentSwitchOn -> studentUserId is null");
            return false;
        }
        // String.valueOf(Constants.DIGIT_1) is "1", so "0", "-1" or an empty value all give false;
        // the getter never returns null, so this call cannot throw a NullPointerException.
        return getIntelligentRatingStatus(studentId).equals(String.valueOf(Constants.DIGIT_1));
    }

    /**
     * 获取是否支持元服务分级服务
     *
     * @param studentId 孩子ID
     * @return 是否支持元服务分级服务
     */
    public static String getSupportMetaServiceStatus(String studentId) {
        String result = "-1";
        String parentId = getParentId();

        // 获取是否支持元服务分级服务信息
        String information = CommonConfigDbHelper.getInstance()
                .getValue(Constants.COLUMN_META_SERVICE_SUPPORT_RATING, studentId, parentId);
        // Same fallback as getSupportIntelligentStatus: null or empty stored text yields "-1".
        if (TextUtils.isEmpty(information)) {
            Logger.error(TAG, "CommonConfigUtils - > get support metaService status is null");
        } else {
            result = information;
        }
        return result;
    }

    /**
     * 是否支持元服务分级服务
     *
     * @param studentId 孩子ID
     * @return 是否支持元服务分级服务
     */
    public static boolean isSupportMetaServiceRating(String studentId) {
        if (TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "isSupportMetaServiceRating -> studentUserId is null");
            return false;
        }
        return Constants.IS_SUPPORT.equalsIgnoreCase(getSupportMetaServiceStatus(studentId));
    }

    /**
     * 获取元服务分级服务状态
     *
     * @param studentId 孩子ID
     * @return 元服务分级服务状态
     */
    public static String getMetaServiceRatingStatus(String studentId) {
        String result = "-1";
        String parentId = getParentId();

        // 获取元服务分级服务开关信息
        String information = CommonConfigDbHelper.getInstance()
                .getValue(Constants.COLUMN_META_SERVICE_GRADE_INFO, studentId, parentId);
        // As with getIntelligentRatingStatus, only null maps to "-1"; an empty string passes
        // through and makes isMetaServiceSwitchOn false.
        if (information == null) {
            Logger.error(TAG, "CommonConfigUtils - >  get meta service  switch Status is null");
        } else {
            result = information;
        }
        return result;
    }

    /**
     * 元服务分级服务开关是否打开
     *
     * @param studentId 孩子ID
     * @return 分级服务开关是否打开
     */
    public static boolean isMetaServiceSwitchOn(String studentId) {
        if (TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "isMetaServiceSwitchOn -> studentUserId is null");
            return false;
        }
        return getMetaServiceRatingStatus(studentId).equals(String.valueOf(Constants.DIGIT_1));
    }
}
