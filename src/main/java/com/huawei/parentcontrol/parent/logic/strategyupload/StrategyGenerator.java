/*
 * Builds one upload payload (a StrategyPdu) for a named strategy type, using the parent, student
 * and device ids given to the constructor. The public generate methods take a type string, hold
 * the lock GlobalLock returns for that type while they run, and route to one private builder per
 * type. Each builder reads the current settings from providers, database helpers or utility
 * classes, stamps a strategy head with the three ids, and wraps the result in the matching PDU
 * subclass. An empty Optional means a null or unknown type, a switch request with missing or
 * unknown content, or no stored offline-alert rule. Nothing is cached between calls, so each call
 * reflects the settings stored at that moment.
 */
package com.huawei.parentcontrol.parent.logic.strategyupload;

import android.text.TextUtils;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.data.BedTimeRule;
import com.huawei.parentcontrol.parent.data.DailyTimeRule;
import com.huawei.parentcontrol.parent.data.DeactivationTimeRule;
import com.huawei.parentcontrol.parent.data.database.helper.DailyTimeRuleDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.DeactivationTimeProviderHelper;
import com.huawei.parentcontrol.parent.data.database.helper.GeoFenceDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.UnusedAlertDbHelper;
import com.huawei.parentcontrol.parent.datastructure.AppLimitInfo;
import com.huawei.parentcontrol.parent.datastructure.AvailableDurationsInfo;
import com.huawei.parentcontrol.parent.datastructure.BlackUrlsInfo;
import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;
import com.huawei.parentcontrol.parent.datastructure.SleepTimesInfo;
import com.huawei.parentcontrol.parent.datastructure.SwitchStatusInfo;
import com.huawei.parentcontrol.parent.datastructure.UnusedAlertRule;
import com.huawei.parentcontrol.parent.datastructure.pdu.AppLimitsPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.AvailableDurationsPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.BlackUrlsPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.ChildGeoFencePdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.EldersGeoFencePdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.SleepTimesPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.StrategyPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.SwitchStatusPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.UnusedAlertRulePdu;
import com.huawei.parentcontrol.parent.helper.AppTimeProviderHelper;
import com.huawei.parentcontrol.parent.helper.BedtimeProviderHelper;
import com.huawei.parentcontrol.parent.helper.GroupInfoProviderHelper;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.BrowserUtils;
import com.huawei.parentcontrol.parent.utils.CommonConfigUtils;
import com.huawei.parentcontrol.parent.utils.ContentRatingUtils;
import com.huawei.parentcontrol.parent.utils.GlobalLock;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 策略生成器
 *
 */
public class StrategyGenerator {
    private static final String TAG = "StrategyGenerator";

    /**
     * The three ids are fixed at construction and go into every strategy head; parent and student
     * id also key most of the lookups below.
     */
    private String mParentId;

    private String mStudentId;

    private String mDeviceId;

    public StrategyGenerator(String parentId, String studentId, String deviceId) {
        mParentId = parentId;
        mStudentId = studentId;
        mDeviceId = deviceId;
    }

    /**
     * 生成app时长限制数据
     */
    private Optional<StrategyPdu> generateAppLimitStrategy() {
        AppLimitInfo strategy = new AppLimitInfo();
        strategy.initStrategyHead(mStudentId, mParentId, mDeviceId);
        List<AppLimitInfo.Group> groupList =
                GroupInfoProviderHelper.parseAllGroupInfo(GlobalContext.getContext(), mStudentId);
        // Empty group or app lists are left unset rather than set to an empty list, so
        // AppLimitInfo keeps whatever it holds by default for that field.
        if (!groupList.isEmpty()) {
            strategy.setGroupList(groupList);
        }
        List<AppLimitInfo.AppTimeJson> appList =
                AppTimeProviderHelper.parseSettingAppTimes(GlobalContext.getContext(), mStudentId);
        if (!appList.isEmpty()) {
            strategy.setAppTimeList(appList);
        }
        Logger.info(TAG, "AppLimitStrategy group.size=" + groupList.size() + ", app.size="
                + appList.size());
        AppLimitsPdu pdu = new AppLimitsPdu();
        pdu.setAppLimits(strategy);
        return Optional.of(pdu);
    }

    /**
     * 生成禁屏时长数据
     */
    private Optional<StrategyPdu> generateAvailableDurationStrategy() {
        AvailableDurationsInfo strategy = new AvailableDurationsInfo();
        strategy.initStrategyHead(mStudentId, mParentId, mDeviceId);
        List<AvailableDurationsInfo.Duration> durationList = new ArrayList<>();
        List<DailyTimeRule> durations =
                DailyTimeRuleDbHelper.getInstance().getRuleTime(mParentId, mStudentId);
        // Each stored daily rule becomes one Duration, in the order returned; unlike the app-limit
        // builder, the list is always set, even when empty.
        for (DailyTimeRule duration : durations) {
            durationList.add(new AvailableDurationsInfo.Duration(duration));
        }
        strategy.setDurations(durationList);
        Logger.info(TAG, "AvailableDurationStrategy durations.size=" + durationList.size());
        AvailableDurationsPdu pdu = new AvailableDurationsPdu();
        pdu.setAvailableDurations(strategy);
        return Optional.of(pdu);
    }

    /**
     * 生成网络拦截策略
     */
    private Optional<StrategyPdu> generateBlackUrlStrategy() {
        // The block list is taken as BrowserUtils returns it for this parent and student, with no
        // empty check.
        List<String> list = BrowserUtils.getNetworkAccessBlackList(mParentId, mStudentId);
        BlackUrlsInfo strategy = new BlackUrlsInfo();
        strategy.setBlackUrlList(list);
        strategy.initStrategyHead(mStudentId, mParentId, mDeviceId);
        BlackUrlsPdu pdu = new BlackUrlsPdu();
        pdu.setBlackUrlsInfo(strategy);
        return Optional.of(pdu);
    }

    /**
     * 生成儿童电子栅栏数据
     */
    private Optional<StrategyPdu> generateChildGeoFenceStrategy() {
        // Child and elder fence payloads share generateGeoFenceInfo, so both carry the same fence
        // list and differ only in the PDU class.
        ChildGeoFencePdu pdu = new ChildGeoFencePdu();
        pdu.setFenceInfo(generateGeoFenceInfo());
        return Optional.of(pdu);
    }

    /**
     * 生成老人电子栅栏数据
     */
    private Optional<StrategyPdu> generateEldersGeoFenceStrategy() {
        EldersGeoFencePdu pdu = new EldersGeoFencePdu();
        pdu.setFenceInfo(generateGeoFenceInfo());
        return Optional.of(pdu);
    }

    /**
     * 生成电子栅栏数据
     */
    private GeoFenceInfo generateGeoFenceInfo() {
        GeoFenceInfo strategy = new GeoFenceInfo();
        // The same query, including the constant third argument, serves both the child and the
        // elder fence payloads.
        strategy.setFenceList(GeoFenceDbHelper.getInstance()
                .selectFenceList(mParentId, mStudentId, 2));
        strategy.initStrategyHead(mStudentId, mParentId, mDeviceId);
        return strategy;
    }

    /*
     * 生成休眠时间段数据
     */
    private Optional<StrategyPdu> generateSleepTimeStrategy() {
        SleepTimesInfo strategy = new SleepTimesInfo();
        strategy.initStrategyHead(mStudentId, mParentId, mDeviceId);

        List<SleepTimesInfo.StartEndTime> timeList = new ArrayList<>();
        BedTimeRule bedTimeRule = BedtimeProviderHelper.getInstance()
                .queryBedTimeRule(GlobalContext.getContext(), mParentId, mStudentId);
        // Deactivation rules are read only when a bed-time rule exists, because each StartEndTime
        // is built from one rule together with that bed-time rule; with no bed-time rule an empty
        // list is still sent.
        if (bedTimeRule != null) {
            List<DeactivationTimeRule> rules = DeactivationTimeProviderHelper.getInstance()
                    .getRules(GlobalContext.getContext(), mParentId, mStudentId);
            for (DeactivationTimeRule rule : rules) {
                // Null entries from the provider are skipped rather than passed to StartEndTime.
                if (rule == null) {
                    continue;
                }
                timeList.add(new SleepTimesInfo.StartEndTime(rule, bedTimeRule));
            }
        }
        strategy.setTimeList(timeList);
        Logger.info(TAG, "SleepTimeStrategy timeList.size=" + timeList.size());
        SleepTimesPdu pdu = new SleepTimesPdu();
        pdu.setSleepTimes(strategy);
        return Optional.of(pdu);
    }

    /**
     * 生成管控开关数据
     */
    private Optional<StrategyPdu> generateSwitchStrategy(String content) {
        // Null or empty content yields no PDU, which is always the case for generate("switch")
        // through the one-argument overload, since it passes null content.
        if (TextUtils.isEmpty(content)) {
            Logger.error(TAG, "generateSwitchStrategy get invalid params");
            return Optional.empty();
        }
        SwitchStatusInfo strategy = new SwitchStatusInfo();
        strategy.initStrategyHead(mStudentId, mParentId, mDeviceId);
        strategy.setContent(content);
        // Only the control fields of the named group are filled; for example "market" sets just
        // the market control, and "intelligent" is the only group whose status is read per
        // student.
        switch (content) {
            case "musicAndReader":
                strategy.setMusicControl(ContentRatingUtils.getMusicRatingStatus());
                strategy.setReaderControl(ContentRatingUtils.getReaderRatingStatus());
                break;
            case "market":
                strategy.setMarketControl(ContentRatingUtils.getMarketRatingStatus());
                break;
            case "intelligent":
                strategy.setIntelligentControl(
                        CommonConfigUtils.getIntelligentRatingStatus(mStudentId));
                strategy.setMetaServiceControl(
                        CommonConfigUtils.getMetaServiceRatingStatus(mStudentId));
                break;
            case "video":
                strategy.setVideoControl(ContentRatingUtils.getVideoRatingStatus());
                break;
            case "install":
                strategy.setInstallControl(ContentRatingUtils.getInstallRatingStatus());
                break;
            // An unknown content value discards the strategy already started, so no PDU goes out
            // with only the content field set.
            default:
                Logger.error(TAG, "generateSwitchStrategy get unknown content type");
                return Optional.empty();
        }
        SwitchStatusPdu pdu = new SwitchStatusPdu();
        pdu.setSwitch(strategy);
        return Optional.of(pdu);
    }

    /**
     * 生成离线提醒数据
     */
    private Optional<StrategyPdu> generateUnusedAlertRuleStrategy() {
        // Unlike the other builders, the stored rule object itself is stamped with the head and
        // sent, and no PDU is made when nothing is stored.
        UnusedAlertRule unusedAlertRule = UnusedAlertDbHelper.getInstance()
                .selectUnusedAlertRule(mParentId, mStudentId);
        if (unusedAlertRule != null) {
            unusedAlertRule.initStrategyHead(mStudentId, mParentId, mDeviceId);
            UnusedAlertRulePdu pdu = new UnusedAlertRulePdu();
            pdu.setUnusedAlertRule(unusedAlertRule);
            return Optional.of(pdu);
        } else {
            Logger.info(TAG, "generateUnusedAlertRuleStrategy --> unusedAlertRule is null");
            return Optional.empty();
        }
    }

    /**
     * 生成策略数据
     */
    public Optional<StrategyPdu> generate(String type) {
        // For types that need no extra content; passing null content makes a "switch" request
        // return empty.
        return generate(type, null);
    }

    /**
     * 生成策略数据
     */
    public Optional<StrategyPdu> generate(String type, String content) {
        // Checked before taking the lock, since a switch on a null String would throw.
        if (type == null) {
            return Optional.empty();
        }
        Logger.info(TAG, "generate data type=" + type + ", append=" + content);
        // Builds of the same type are serialized on the per-type lock, so two callers never
        // package the same settings at the same time; each return inside the block releases the
        // lock.
        synchronized (GlobalLock.getLock(type)) {
            switch (type) {
                case "availableDuration":
                    return generateAvailableDurationStrategy();
                case "appLimit":
                    return generateAppLimitStrategy();
                case "sleepTimes":
                    return generateSleepTimeStrategy();
                case "blackUrls":
                    return generateBlackUrlStrategy();
                // 内容分级各开关、智能管控开关
                case "switch":
                    return generateSwitchStrategy(content);
                case "geoFence":
                    return generateChildGeoFenceStrategy();
                case "eldersGeoFence":
                    return generateEldersGeoFenceStrategy();
                case "unusedAlert":
                    return generateUnusedAlertRuleStrategy();
                // Unknown types yield an empty result rather than an error.
                default:
                    return Optional.empty();
            }
        }
    }
}
