/*
 * Provides static helpers that fill in a StatisticsRequestPdu before it is sent. The dimension
 * helpers add categories to whatever dimension string the request already holds, joined with "|".
 * Calling buildPhoneUsageStatType and then buildAppUsageStatType yields
 * "phoneUsage|appUsage|extendInfo". Repeated calls add to the string again rather than replacing
 * it. The granularity helpers set the granularity along with a begin and end time computed at the
 * moment of the call. Every public helper logs and returns when the request is null.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import android.text.TextUtils;

import common.util.text.helper.LogFormatter;

import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.TimeUtils;

/**
 * 获取统计数据请求体辅助构造
 */
public class StatReqPduBuilder {
    private static final String TAG = "StatReqPduBuilder";

    private static String DIMENSION_PHONE_USAGE = "phoneUsage";

    private static String DIMENSION_APP_USAGE = "appUsage";

    private static String DIMENSION_EXTEND_INFO = "extendInfo";

    private static String DIMENSION_SPLIT = "|";

    /**
     * Passed both as the request's granularity and to TimeUtils.getStatStartTime, which derives
     * the start of the time window.
     */
    private static int GRANULARITY_DAY = 1;

    private static int GRANULARITY_WEEK = 7;

    /**
     * The private constructor blocks instantiation; only the static helpers are used.
     */
    private StatReqPduBuilder() {
    }

    /**
     * 更新统计项目
     *
     * @param pdu 获取数据Pdu
     * @param dimension 要添加的统计项目
     */
    private static void addDimension(StatisticsRequestPdu pdu, String dimension) {
        String dimensionLast = pdu.getDimension();
        // The first dimension is stored on its own. Later dimensions are joined after a separator,
        // so the string never starts with "|".
        if (TextUtils.isEmpty(dimensionLast)) {
            pdu.setDimension(dimension);
        } else {
            // Builds "previous|new" from the existing dimension, the separator and the added
            // dimension.
            pdu.setDimension(
                LogFormatter.appendAndBuild(LogFormatter.newBuilder(dimensionLast), DIMENSION_SPLIT, dimension));
        }
    }

    /**
     * 更新统计粒度
     *
     * @param pdu 获取数据Pdu
     * @param granularity 数据粒度
     */
    private static void addGranularity(StatisticsRequestPdu pdu, int granularity) {
        // Fixes the window for the chosen granularity: begin comes from TimeUtils, end is the
        // current clock in milliseconds, and both are stored as decimal strings. Calling this
        // again moves both ends.
        pdu.setGranularity(granularity);
        pdu.setBeginTime(String.valueOf(TimeUtils.getStatStartTime(granularity)));
        pdu.setEndTime(String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 构造获取整体情况统计项
     *
     * @param pdu 获取数据Pdu
     */
    public static void buildAllStatType(StatisticsRequestPdu pdu) {
        // A null request is logged and ignored, so nothing is thrown.
        if (pdu == null) {
            Logger.error(TAG, "buildAllStatType -> get null pdu");
            return;
        }

        // Resolves to "phoneUsage|appUsage|extendInfo".
        String dimension =
            DIMENSION_PHONE_USAGE + DIMENSION_SPLIT + DIMENSION_APP_USAGE + DIMENSION_SPLIT + DIMENSION_EXTEND_INFO;
        addDimension(pdu, dimension);
    }

    /**
     * 构造获取软件使用情况统计项
     *
     * @param pdu 获取数据Pdu
     */
    public static void buildAppUsageStatType(StatisticsRequestPdu pdu) {
        if (pdu == null) {
            Logger.error(TAG, "buildPhoneUsageStatType -> get null pdu");
            return;
        }

        // Resolves to "appUsage|extendInfo".
        String dimension = DIMENSION_APP_USAGE + DIMENSION_SPLIT + DIMENSION_EXTEND_INFO;
        addDimension(pdu, dimension);
    }

    /**
     * 构造获取手机使用情况统计项
     *
     * @param pdu 获取数据Pdu
     */
    public static void buildPhoneUsageStatType(StatisticsRequestPdu pdu) {
        if (pdu == null) {
            Logger.error(TAG, "buildPhoneUsageStatType -> get null pdu");
            return;
        }
        String dimension = DIMENSION_PHONE_USAGE;
        addDimension(pdu, dimension);
    }

    /**
     * 构造获取7天内的数据粒度
     *
     * @param pdu 获取数据Pdu
     */
    public static void buildSevenDayStatGran(StatisticsRequestPdu pdu) {
        if (pdu == null) {
            Logger.error(TAG, "buildSevenDayStatGran -> get null pdu");
            return;
        }
        // Granularity 7.
        addGranularity(pdu, GRANULARITY_WEEK);
    }

    /**
     * 构造获取当天内的数据粒度
     *
     * @param pdu 获取数据Pdu
     */
    public static void buildToDayStatGran(StatisticsRequestPdu pdu) {
        if (pdu == null) {
            Logger.error(TAG, "buildToDayStatGran -> get null pdu");
            return;
        }
        // Granularity 1.
        addGranularity(pdu, GRANULARITY_DAY);
    }
}
