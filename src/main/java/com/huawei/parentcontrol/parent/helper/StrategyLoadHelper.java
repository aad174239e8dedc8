/*
 * Applies the strategy components received for one child, identified by a parent id and a student
 * id, to local storage. applyStrategy reads a component's type and, while holding the object
 * GlobalLock returns for that type, passes it to a matching handler. Most handlers skip the
 * component when its version is empty or equals the version cached in StrategyRequestClient.
 * Otherwise they parse the JSON content with GsonUtil, rewrite the matching local tables or
 * providers, then record the new version and a load status. checkIsDefaultTimeRule separately
 * inspects a whole strategy list to decide whether the time rules match a fixed default, and
 * stores that flag per user.
 */
package com.huawei.parentcontrol.parent.helper;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.data.DailyTimeRule;
import com.huawei.parentcontrol.parent.data.DeactivationTimeRule;
import com.huawei.parentcontrol.parent.data.SwitchInfoTable;
import com.huawei.parentcontrol.parent.data.database.helper.DailyTimeRuleDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.DeactivationTimeProviderHelper;
import com.huawei.parentcontrol.parent.data.database.helper.GeoFenceDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.SwitchInfoDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.UnusedAlertDbHelper;
import com.huawei.parentcontrol.parent.datastructure.AppLimitInfo;
import com.huawei.parentcontrol.parent.datastructure.AvailableDurationsInfo;
import com.huawei.parentcontrol.parent.datastructure.BlackUrlsInfo;
import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;
import com.huawei.parentcontrol.parent.datastructure.SleepTimesInfo;
import com.huawei.parentcontrol.parent.datastructure.StrategyInfo;
import com.huawei.parentcontrol.parent.datastructure.SwitchStatusInfo;
import com.huawei.parentcontrol.parent.datastructure.UnusedAlertRule;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.GeoFenceListEvent;
import com.huawei.parentcontrol.parent.eventmanager.UnusedAlertRuleEvent;
import com.huawei.parentcontrol.parent.logic.client.StrategyRequestClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.tools.gson.GsonUtil;
import com.huawei.parentcontrol.parent.utils.BrowserUtils;
import com.huawei.parentcontrol.parent.utils.CollectionUtil;
import com.huawei.parentcontrol.parent.utils.ContractUtils;
import com.huawei.parentcontrol.parent.utils.GlobalLock;

import java.util.HashSet;
import java.util.List;

public class StrategyLoadHelper {
    /**
     * Written as the type column of the single row that applySwitchStatus inserts or updates.
     */
    private static final String SWITCH_TYPE = "content";

    private static final String TAG = "StrategyLoadHelper";

    /**
     * Load status saved through saveStrategyLoadCache when a component was written to local
     * storage.
     */
    public static final int STRATEGY_LOAD_SUCCESS = 0;

    /**
     * Load status saved when a fence or unused-alert component was parsed but not written, so
     * callers can tell it apart from success.
     */
    public static final int STRATEGY_LOAD_DEFAULT = -1;

    /**
     * Paired with mStudentId as the owner key of the database rows that the handlers delete and
     * insert.
     */
    private String mParentId;

    /**
     * Key for both the version cache and the load-status cache, as well as half of the row owner
     * key.
     */
    private String mStudentId;

    private Context mContext;

    private StrategyRequestClient mStrategyRequestClient;

    /**
     * 构造函数
     *
     * @param parentId - 家长id
     * @param studentId - 孩子id
     * @param context - 上下文
     */
    public StrategyLoadHelper(String parentId, String studentId, Context context) {
        mParentId = parentId;
        mStudentId = studentId;
        mContext = context;
        mStrategyRequestClient = StrategyRequestClient.getInstance();
    }

    /**
     * When the content fails to parse, is invalid, or cannot be applied, nothing is cached, so the
     * same version is tried again on its next delivery.
     */
    private void applyAppLimit(StrategyInfo strategy) {
        String newVersion = strategy.getVersion();
        if (TextUtils.isEmpty(newVersion) || newVersion.equals(mStrategyRequestClient
                .getVersionCache(mStudentId, "appLimit"))) {
            Logger.debug(TAG, "applyAppLimit -> same version");
            return;
        }
        AppLimitInfo appLimitInfo = GsonUtil
                .gsonToBean(strategy.getContent(), AppLimitInfo.class);
        if (appLimitInfo == null || appLimitInfo.isInvalid()) {
            Logger.error(TAG, "applyAppLimit -> get invalid app limit info");
            return;
        }
        // The version and success status are recorded only when the apply step returns true; a
        // null context therefore leaves both caches unchanged.
        if (applyAppLimit(mContext, appLimitInfo)) {
            mStrategyRequestClient.saveVersionCache(mStudentId, "appLimit", newVersion);
            mStrategyRequestClient.saveStrategyLoadCache(mStudentId, "appLimit", STRATEGY_LOAD_SUCCESS);
        }
    }

    /**
     * 应用时间限制规则
     *
     * @param strategy 策略组件
     */
    private void applyAvailableDuration(StrategyInfo strategy) {
        // Replaces every stored daily time rule for this parent and child with the durations in
        // the component.
        String newVersion = strategy.getVersion();
        if (TextUtils.isEmpty(newVersion) || newVersion.equals(mStrategyRequestClient.getVersionCache(mStudentId,
                "availableDuration"))) {
            Logger.debug(TAG, "applyAvailableDuration -> same version");
            return;
        }

        AvailableDurationsInfo availableDurationsInfo = GsonUtil
                .gsonToBean(strategy.getContent(), AvailableDurationsInfo.class);
        if (availableDurationsInfo == null) {
            Logger.warn(TAG, "mOnGetStrategy -> AvailableDurationsInfo null");
            return;
        }

        // Existing rules are deleted before the list is checked, so an empty or null durations
        // list leaves the child with no daily rules.
        DailyTimeRuleDbHelper dbHelper = DailyTimeRuleDbHelper.getInstance();
        dbHelper.deleteRuleTimeByUid(mParentId, mStudentId);
        List<AvailableDurationsInfo.Duration> durations = availableDurationsInfo.getDurations();
        if (durations == null || durations.isEmpty()) {
            Logger.warn(TAG, "applyAvailableDuration get empty durations");
        } else {
            for (AvailableDurationsInfo.Duration duration : durations) {
                dbHelper.insertRuleTime(new DailyTimeRule(duration.getRuleName(),
                        duration.getDuration(), duration.getDays()), mParentId, mStudentId);
            }
        }
        // Reached on both the empty and the filled path, so an empty rule set is still cached as a
        // successful load of this version.
        mStrategyRequestClient.saveVersionCache(mStudentId, "availableDuration", newVersion);
        mStrategyRequestClient.saveStrategyLoadCache(mStudentId,
                "availableDuration", STRATEGY_LOAD_SUCCESS);
    }

    /**
     * 应用网址黑名单
     *
     * @param strategy 策略组件
     */
    private void applyBlackUrls(StrategyInfo strategy) {
        // Replaces the whole network-access blacklist for this parent and child with the URLs in
        // the component.
        String newVersion = strategy.getVersion();
        if (TextUtils.isEmpty(newVersion) || newVersion.equals(StrategyRequestClient.getInstance()
                .getVersionCache(mStudentId, "blackUrls"))) {
            Logger.debug(TAG, "applyBlackUrls -> same version");
            return;
        }

        // The old list is cleared before parsing, so content that fails to parse or has no URL
        // list leaves an empty blacklist, and the version is still cached as a success.
        BrowserUtils.delAllNetworkAccessBlackList(mParentId, mStudentId);
        BlackUrlsInfo blackUrlsInfo = GsonUtil.gsonToBean(strategy.getContent(), BlackUrlsInfo.class);
        if (blackUrlsInfo != null) {
            List<String> blackList = blackUrlsInfo.getBlackUrlList();
            if (blackList != null) {
                // The list is copied into a HashSet, so duplicate URLs in the content are added
                // once.
                BrowserUtils.addNetworkAccessBlackList(mParentId, mStudentId, new HashSet<>(blackList));
            }
        }
        mStrategyRequestClient.saveVersionCache(mStudentId, "blackUrls", newVersion);
        mStrategyRequestClient.saveStrategyLoadCache(mStudentId, "blackUrls", STRATEGY_LOAD_SUCCESS);
    }

    /**
     * 应用儿童电子围栏信息
     *
     * @param strategy 策略信息
     */
    private void applyChildFenceInfo(StrategyInfo strategy) {
        // On devices without fence support nothing is cached, so the component is checked again
        // every time it arrives.
        if (!CommonUtils.isSupportGeoFence()) {
            Logger.warn(TAG, "ignore apply cloud data. not support");
            return;
        }
        String newVersion = strategy.getVersion();
        if (!checkVersionValid(newVersion, "geoFence")) {
            Logger.warn(TAG, "applyEldersFenceInfo version invalid");
            return;
        }
        // Unlike the other handlers, the version is cached even when applying fails; loadStatus
        // records the outcome, so a failed version is not retried.
        int loadStatus = applyFenceInfo(strategy);
        mStrategyRequestClient.saveVersionCache(mStudentId, "geoFence", newVersion);
        mStrategyRequestClient.saveStrategyLoadCache(mStudentId, "geoFence", loadStatus);
    }

    /**
     * 长辈端应用电子围栏信息
     *
     * @param strategy 策略信息
     */
    private void applyEldersFenceInfo(StrategyInfo strategy) {
        // Shares applyFenceInfo with the child handler but keeps its version and status under the
        // separate "eldersGeoFence" key.
        if (!CommonUtils.isSupportGeoFence()) {
            Logger.warn(TAG, "ignore apply cloud data. not support");
            return;
        }
        String newVersion = strategy.getVersion();
        if (!checkVersionValid(newVersion, "eldersGeoFence")) {
            Logger.warn(TAG, "applyEldersFenceInfo version invalid");
            return;
        }
        int loadStatus = applyFenceInfo(strategy);
        mStrategyRequestClient.saveVersionCache(mStudentId, "eldersGeoFence", newVersion);
        mStrategyRequestClient
                .saveStrategyLoadCache(mStudentId, "eldersGeoFence", loadStatus);
    }

    /**
     * 应用电子围栏信息
     *
     * @param strategy 策略信息
     * @return 加载状态
     */
    private int applyFenceInfo(StrategyInfo strategy) {
        // Returns STRATEGY_LOAD_SUCCESS only when the fence database reports that it stored the
        // cloud list; a parse failure returns STRATEGY_LOAD_DEFAULT without touching the database.
        GeoFenceInfo geoFenceInfo = GsonUtil.gsonToBean(strategy.getContent(), GeoFenceInfo.class);
        if (geoFenceInfo == null) {
            Logger.warn(TAG, "applyFenceInfo -> geoFenceInfo is null");
            return STRATEGY_LOAD_DEFAULT;
        }
        List<GeoFenceInfo.Fence> cloudGeoFenceList = geoFenceInfo.getFenceList();
        if (!CollectionUtil.isEmpty(cloudGeoFenceList)) {
            Logger.info(TAG, "applyFenceInfo cloudGeoFenceList size: " + cloudGeoFenceList.size());
        }
        // 查询本地数据库
        boolean hasOldData = !CollectionUtil.isEmpty(GeoFenceDbHelper.getInstance()
                .selectFenceList(mParentId, mStudentId, 1));
        Logger.info(TAG, "applyFenceInfo hasOldData: " + hasOldData);

        // 合并云端和本地数据
        boolean refreshStatus;
        // Existing local fences are combined with the cloud list; when there are none, the cloud
        // list is written with replaceFenceList.
        if (hasOldData) {
            refreshStatus = GeoFenceDbHelper.getInstance()
                    .combineFenceList(mParentId, mStudentId, cloudGeoFenceList);
        } else {
            refreshStatus = GeoFenceDbHelper.getInstance().replaceFenceList(mParentId, mStudentId,
                    cloudGeoFenceList);
        }
        Logger.info(TAG, "applyFenceInfo refreshStatus: " + refreshStatus);
        // The alarm is reset and listeners are notified only after a successful write; the event
        // carries the cloud list as parsed, which may be null or empty.
        if (refreshStatus) {
            AlertAlarmHelper.setAlarm(GlobalContext.getContext(), -1);
            EventBusUtils.post(new GeoFenceListEvent(cloudGeoFenceList, mStudentId));
        }
        return refreshStatus ? STRATEGY_LOAD_SUCCESS : STRATEGY_LOAD_DEFAULT;
    }

    /**
     * 应用休息时间
     *
     * @param strategy 策略组件
     */
    private void applySleepTimes(StrategyInfo strategy) {
        // Replaces the child's deactivation time rules with the sleep intervals in the component,
        // then updates bedtime settings from the first interval.
        String newVersion = strategy.getVersion();
        if (TextUtils.isEmpty(newVersion) || newVersion.equals(StrategyRequestClient.getInstance()
                .getVersionCache(mStudentId, "sleepTimes"))) {
            Logger.debug(TAG, "applySleepTimes -> same version");
            return;
        }
        SleepTimesInfo sleepTimesInfo = GsonUtil.gsonToBean(strategy.getContent(), SleepTimesInfo.class);
        // A parse failure returns before any rule is deleted, and no version is cached, so the
        // same version is tried again later.
        if (sleepTimesInfo == null) {
            return;
        }
        Logger.debug(TAG, "mOnGetStrategy -> onResponse: sleepTimesInfo: " + sleepTimesInfo.toString());
        List<SleepTimesInfo.StartEndTime> timeList = sleepTimesInfo.getTimeList();
        DeactivationTimeProviderHelper helper = DeactivationTimeProviderHelper.getInstance();
        // All old rules are removed first, so an empty list leaves no deactivation rules, and null
        // entries are skipped during insertion.
        helper.deleteRuleByUid(mContext, mParentId, mStudentId);
        if (timeList == null || timeList.isEmpty()) {
            Logger.warn(TAG, "applySleepTimes get empty timeList");
        } else {
            for (SleepTimesInfo.StartEndTime time : timeList) {
                if (time == null) {
                    continue;
                }
                helper.insertRule(mContext, mParentId, mStudentId, new DeactivationTimeRule(time.getStart(),
                        time.getEnd(), time.getDays()));
            }
        }

        BedtimeProviderHelper bedtimeProviderHelper = BedtimeProviderHelper.getInstance();
        // Saturation and limit status are read from the first interval only. For example, a list
        // of [null, x] inserts x as a rule, but the bedtime table is not initialized or updated.
        if (timeList != null && timeList.size() != 0 && timeList.get(0) != null) {
            bedtimeProviderHelper.initBedtimeTable(mContext, mParentId, mStudentId);
            bedtimeProviderHelper.updateSaturationStatus(mContext, mParentId,
                    mStudentId, timeList.get(0).getSatStatus());
            bedtimeProviderHelper.updateApplimitStatus(mContext, mParentId,
                    mStudentId, timeList.get(0).getLimitStatus());
        }

        mStrategyRequestClient.saveVersionCache(mStudentId, "sleepTimes", newVersion);
        mStrategyRequestClient
                .saveStrategyLoadCache(mStudentId, "sleepTimes", STRATEGY_LOAD_SUCCESS);
    }

    /**
     * Unknown types fall through to the default branch and are ignored, though the lock for that
     * type string is still taken.
     */
    private void applyStrategyInfo(String type, StrategyInfo strategy) {
        // Serializes handlers that share the same lock object, so two components of one type do
        // not rewrite the same tables at once.
        synchronized (GlobalLock.getLock(type)) {
            switch (type) {
                case "availableDuration":
                    applyAvailableDuration(strategy);
                    break;
                case "blackUrls":
                    applyBlackUrls(strategy);
                    break;
                case "appLimit":
                    applyAppLimit(strategy);
                    break;
                case "sleepTimes":
                    applySleepTimes(strategy);
                    break;
                case "switch":
                    applySwitchStatus(strategy);
                    break;
                case "geoFence":
                    applyChildFenceInfo(strategy);
                    break;
                case "eldersGeoFence":
                    applyEldersFenceInfo(strategy);
                    break;
                case "unusedAlert":
                    applyUnusedAlertRule(strategy);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores the raw content string of the parsed switch info as one row keyed by parent, student
     * and SWITCH_TYPE; insertOrUpdate overwrites that row on a later version.
     */
    private void applySwitchStatus(StrategyInfo strategy) {
        String newVersion = strategy.getVersion();
        if (TextUtils.isEmpty(newVersion) || newVersion.equals(StrategyRequestClient.getInstance()
                .getVersionCache(mStudentId, "switch"))) {
            Logger.debug(TAG, "applySleepTimes -> same version");
            return;
        }
        SwitchStatusInfo switchStatusInfo = GsonUtil
                .gsonToBean(strategy.getContent(), SwitchStatusInfo.class);
        // A parse failure leaves the version uncached, so the same version is retried.
        if (switchStatusInfo == null) {
            return;
        }
        String value = switchStatusInfo.getContent();
        SwitchInfoDbHelper.getInstance().insertOrUpdate(
                new SwitchInfoTable(mParentId, mStudentId, "", SWITCH_TYPE, value));
        mStrategyRequestClient.saveVersionCache(mStudentId, "switch", newVersion);
        mStrategyRequestClient
                .saveStrategyLoadCache(mStudentId, "switch", STRATEGY_LOAD_SUCCESS);
    }

    /**
     * Gated by the same fence-support check as the fence handlers; an unsupported device caches
     * nothing.
     */
    private void applyUnusedAlertRule(StrategyInfo strategy) {
        if (!CommonUtils.isSupportGeoFence()) {
            Logger.warn(TAG, "ignore apply cloud data. not support");
            return;
        }
        String newVersion = strategy.getVersion();
        String cacheVersion = StrategyRequestClient.getInstance()
                .getVersionCache(mStudentId, "unusedAlert");
        if (TextUtils.isEmpty(newVersion) || newVersion.equals(cacheVersion)) {
            Logger.warn(TAG, "applyUnusedAlertRule -> same version");
            return;
        }
        UnusedAlertRule unusedAlertRule = GsonUtil.gsonToBean(strategy.getContent(), UnusedAlertRule.class);
        if (unusedAlertRule == null) {
            Logger.warn(TAG, "applyUnusedAlertRule -> unusedAlertRule is null");
            return;
        }
        int duration = unusedAlertRule.getUnusedAlertDuration();
        int status = unusedAlertRule.getUnusedAlertStatus();
        boolean saveResult = UnusedAlertDbHelper.getInstance()
                .saveUnusedAlertRule(duration, status, mParentId, mStudentId, unusedAlertRule.getDeviceId());
        Logger.info(TAG, "applyUnusedAlertRule saveResult: " + saveResult);
        // The version is cached and the event is posted even when the database save fails, so a
        // failed version is not retried and listeners still receive the rule values.
        int loadStatus = saveResult ? STRATEGY_LOAD_SUCCESS : STRATEGY_LOAD_DEFAULT;
        EventBusUtils.post(new UnusedAlertRuleEvent(duration, status, mStudentId));
        mStrategyRequestClient.saveVersionCache(mStudentId, "unusedAlert", newVersion);
        mStrategyRequestClient.saveStrategyLoadCache(mStudentId, "unusedAlert", loadStatus);
    }

    /**
     * True only when the content parses to exactly two durations that match the fixed default
     * checked by compareToDefaultAvailableRule; a parse failure gives false.
     */
    private boolean checkIsAvailableTimeDefault(StrategyInfo strategy) {
        AvailableDurationsInfo availableDurationsInfo = GsonUtil
                .gsonToBean(strategy.getContent(), AvailableDurationsInfo.class);
        if (availableDurationsInfo == null) {
            Logger.warn(TAG, "mOnGetStrategy -> AvailableDurationsInfo null");
            return false;
        }
        List<AvailableDurationsInfo.Duration> durations = availableDurationsInfo.getDurations();
        return durations != null && durations.size() == 2 && compareToDefaultAvailableRule(durations);
    }

    /**
     * The sleep rule counts as default only when the parsed time list exists and is empty; a null
     * list or a parse failure gives false.
     */
    private boolean checkIsSleepTimeDefault(StrategyInfo strategy) {
        SleepTimesInfo sleepTimesInfo = GsonUtil.gsonToBean(strategy.getContent(), SleepTimesInfo.class);
        if (sleepTimesInfo != null) {
            Logger.debug(TAG, "mOnGetStrategy -> onResponse: sleepTimesInfo: " + sleepTimesInfo.toString());
            List<SleepTimesInfo.StartEndTime> timeList = sleepTimesInfo.getTimeList();
            return timeList != null && timeList.size() == 0;
        }
        return false;
    }

    /**
     * Returns false for an empty version or one equal to the cached version for strategyType, the
     * same rule the other handlers test inline.
     */
    private boolean checkVersionValid(String newVersion, String strategyType) {
        String cacheVersion = StrategyRequestClient.getInstance().getVersionCache(mStudentId, strategyType);
        if (TextUtils.isEmpty(newVersion) || newVersion.equals(cacheVersion)) {
            Logger.warn(TAG, "checkVersionValid. same version strategyType: " + strategyType);
            return false;
        }
        return true;
    }

    /**
     * Order matters: index 0 must be "workday" with 120 and days "1,2,3,4,5", and index 1 must be
     * "weekend" with 120 and days "6,7". The same two entries in the opposite order give false.
     */
    private boolean compareToDefaultAvailableRule(List<AvailableDurationsInfo.Duration> duration) {
        if (duration.size() != 2) {
            return false;
        }
        boolean workDayValid = duration.get(0).getRuleName().equals("workday")
                && duration.get(0).getDuration() == 120
                && duration.get(0).getDays().equals("1,2,3,4,5");
        boolean weekendValid = duration.get(1).getRuleName().equals("weekend")
                && duration.get(1).getDuration() == 120
                && duration.get(1).getDays().equals("6,7");
        return workDayValid && weekendValid;
    }

    /**
     * 更新策略信息
     *
     * @param strategy 单个策略组件
     */
    public void applyStrategy(StrategyInfo strategy) {
        // Public entry point; null input or an empty type is logged and ignored before any lock is
        // taken.
        if (strategy == null) {
            Logger.warn(TAG, "applyStrategy -> null parameter");
            return;
        }
        String strategyType = strategy.getStrategyType();
        if (TextUtils.isEmpty(strategyType)) {
            Logger.warn(TAG, "applyStrategy -> empty strategyType");
            return;
        }
        Logger.debug(TAG, "applyStrategy begin -> strategyType:" + strategyType);
        applyStrategyInfo(strategyType, strategy);
        Logger.debug(TAG, "applyStrategy end -> strategyType:" + strategyType);
    }

    /**
     * 校验是否是默认规则
     *
     * @param strategys - 所有的策略
     * @param userId - 策略对应的用户id
     * @return true:默认规则 false:非默认规则,包括数据异常,没有用例和sp中保存
     */
    public boolean checkIsDefaultTimeRule(List<StrategyInfo> strategys, String userId) {
        // These early returns, and the return on an empty type inside the loop, exit without
        // writing the default-config flag, which then keeps its earlier stored value.
        if (strategys == null || TextUtils.isEmpty(userId)) {
            Logger.warn(TAG, "checkIsDefaultTimeRule -> null parameter");
            return false;
        }
        boolean isDefaultRule = false;
        boolean availableTime = false;
        boolean sleepTime = false;
        // Types other than the two time rules are ignored. When the same type appears twice, the
        // later component's result replaces the earlier one.
        for (StrategyInfo strategy : strategys) {
            String strategyType = strategy.getStrategyType();
            if (TextUtils.isEmpty(strategyType)) {
                Logger.warn(TAG, "checkIsDefaultTimeRule -> empty strategyType");
                return false;
            }
            switch (strategyType) {
                case "availableDuration":
                    availableTime = checkIsAvailableTimeDefault(strategy);
                    break;
                case "sleepTimes":
                    sleepTime = checkIsSleepTimeDefault(strategy);
                    break;
                default:
                    break;
            }
        }
        // Both rules must be present and default. For example, a list with a default
        // availableDuration but no sleepTimes leaves sleepTime false, so false is stored for
        // userId.
        if (availableTime && sleepTime) {
            isDefaultRule = true;
        } else {
            isDefaultRule = false;
        }
        ContractUtils.setIsDefaultConfig(userId, isDefaultRule);
        Logger.debug(TAG, "checkIsDefaultTimeRule isDefaultRule: " + isDefaultRule);
        return isDefaultRule;
    }

    /**
     * Returns false only for a null context or missing or invalid info; empty group and app-time
     * lists still return true after the reset below.
     */
    private boolean applyAppLimit(Context context, AppLimitInfo appLimitInfo) {
        if (context == null || appLimitInfo == null || appLimitInfo.isInvalid()) {
            Logger.error(TAG, "applyAppLimit -> get invalid app limit info or context");
            return false;
        }
        Logger.debug(TAG, "applyAppLimit -> start apply");
        // All stored groups are cleared and every app time is reset to default before saving, so
        // apps missing from the new content end up with default times.
        GroupInfoProviderHelper.clearAllData(context, mStudentId);
        AppTimeProviderHelper.updateAllAppTimeToDefault(context, mStudentId);

        List<AppLimitInfo.Group> groupList = appLimitInfo.getGroupList();
        List<AppLimitInfo.AppTimeJson> appTimeJsons = appLimitInfo.getAppTimeList();
        if (groupList != null && !groupList.isEmpty()) {
            for (AppLimitInfo.Group group : groupList) {
                GroupInfoProviderHelper.saveGroupToDb(context, group, mStudentId);
            }
        }
        if (appTimeJsons != null && !appTimeJsons.isEmpty()) {
            for (AppLimitInfo.AppTimeJson json : appTimeJsons) {
                AppTimeProviderHelper.saveAppTimeJsonToDb(context, json, mStudentId);
            }
        }
        return true;
    }
}
