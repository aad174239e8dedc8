/*
 * Turns phone usage statistics into bar chart events. A PhoneUsageTable row holds a JSON number
 * array for one data type; parseUsageStatEvent routes each row by type to parseBarChartEvent,
 * which converts the array into integer bar heights, a total and the change between two bars, with
 * x values from BarChartUtils by granularity. A second parseBarChartEvent builds a chart directly
 * from a UsageStatInfo map. initNewDayTimeString shifts or resets a stored array for a new period,
 * and testStatisticsInfo produces sample JSON.
 */
package com.huawei.parentcontrol.parent.helper;

import android.text.TextUtils;

import b.b.a.a.a_2;

import com.huawei.parentcontrol.parent.data.PhoneUsageTable;
import com.huawei.parentcontrol.parent.datastructure.StatisticsInfo;
import com.huawei.parentcontrol.parent.datastructure.UsageStatInfo;
import com.huawei.parentcontrol.parent.eventmanager.BarChartEvent;
import com.huawei.parentcontrol.parent.eventmanager.UsageStatEvent;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.barchart.BarChartUtils;
import com.huawei.parentcontrol.parent.tools.gson.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UsageStatHelper {
    public static final String CYCLE_TIME = "cycleTime";

    public static final String DEVICE_TOTAL_TIME = "deviceTotalUsage";

    private static final String TAG = "UsageStatHelper";

    public static final String UNLOCK_TIMES = "unlockTimes";

    // 子设备上报动态使用时长统计图用到的的数据项常量
    public static final String USAGE_BACKGROUND_TIME = "usageBackgroundTime";

    public static final String USAGE_TIME = "usageTime";

    private UsageStatHelper() {
    }

    /**
     * Appends each value, truncated toward zero, to arrayList and returns the total; the running
     * sum is cut to a whole number after every add, so [1.7, 1.7] appends [1, 1] and returns 2.
     * Elements are unboxed, so each must be non-null, and a null list returns 0 and leaves
     * arrayList unchanged.
     */
    public static long doubleListToIntegerList(ArrayList<Integer> arrayList, List<Double> doubleList) {
        long sum = 0;
        if (arrayList == null || doubleList == null) {
            Logger.error(TAG, "doubleListToIntegerList -> get null list");
            return sum;
        }
        Logger.error(TAG, "doubleList:" + doubleList);
        Iterator iterator = doubleList.iterator();
        while (iterator.hasNext()) {
            Double item = (Double) iterator.next();
            arrayList.add((int) (item / 1));
            sum = (long) (sum + item);
        }
        return sum;
    }

    /**
     * Returns the value at index 6 minus the one at index 5, so 40 and 55 give 15.0; a null list
     * or fewer than seven entries gives 0.
     */
    public static float getDeltaUseTime(ArrayList<Integer> dataList) {
        if (dataList == null) {
            Logger.warn(TAG, "getDeltaUseTime dataList is null");
            return 0.0f;
        }
        if (dataList.size() < 7) {
            Logger.warn(TAG, "getDeltaUseTime dataList lose data");
            return 0.0f;
        }
        return (float) (dataList.get(6) - dataList.get(5));
    }

    public static StatisticsInfo getStaticsInfo(String parseContent) {
        return (StatisticsInfo) GsonUtil.gsonToBean(parseContent, StatisticsInfo.class);
    }

    /**
     * Returns a JSON array for a new period. Granularity 1 gives 24 zeros and ignores dayTime.
     * Granularity 7 parses seven daily values, drops the oldest newTimeCount and appends as many
     * zeros, so [1,2,3,4,5,6,7] with a count of 2 becomes [3,4,5,6,7,0,0].
     */
    public static String initNewDayTimeString(int type, int newTimeCount, String dayTime) {
        List<Double> doubleList;
        int count;
        ArrayList<Long> longListInit = new ArrayList<>();
        if (type == 1) {
            for (count = 0; count < 24; count++) {
                longListInit.add((long) 0);
            }
        } else if (type == 7) {
            doubleList = GsonUtil.gsonToList(dayTime, Double.class);
            // Bad input returns dayTime unchanged rather than a reset array.
            if (doubleList == null || doubleList.size() != 7 || newTimeCount <= 0) {
                Logger.error(TAG, "initNewDayTimeString -> get illegal params");
                return dayTime;
            }
            a_2.j("initNewDayTimeString -> get dayNum:", newTimeCount, TAG);
            // Each pass removes one value and adds one, so the list stays at seven, and a count of
            // seven or more leaves all zeros.
            for (int index = 0; index < newTimeCount; index++) {
                doubleList.remove(0);
                doubleList.add(Double.valueOf(0.0d));
            }
            for (Double time : doubleList) {
                // Values are truncated to longs, and null entries become 0.
                longListInit.add(Long.valueOf(time != null ? (long) time.doubleValue() : 0));
            }
        } else {
            // Any other granularity serialises the still-empty list.
            a_2.k("initNewDayTimeString -> get unknown granularity:", type, TAG);
        }
        Logger.debug(TAG, "initNewDayTimeString -> result:" + longListInit);
        return GsonUtil.gsonString(longListInit);
    }

    /**
     * Works like the double version, but for longs: it appends each value cast to int and returns
     * the exact long sum, so a value outside int range wraps in the list but not in the sum. A
     * null list returns 0 and appends nothing.
     */
    public static long longListToIntegerList(ArrayList<Integer> arrayList, List<Long> longList) {
        long sum = 0;
        if (arrayList == null || longList == null) {
            Logger.error(TAG, "longListToIntegerList -> get null list");
            return sum;
        }
        Logger.error(TAG, "longList:" + longList);
        Iterator iterator = longList.iterator();
        while (iterator.hasNext()) {
            Long item = (Long) iterator.next();
            arrayList.add((int) (item / 1L));
            sum += item;
        }
        return sum;
    }

    /**
     * Builds one chart from a stored row: x values come from the row's granularity, y values and
     * the sum from its JSON array, and the delta from bars 5 and 6. A null row gives an empty
     * event.
     */
    public static BarChartEvent parseBarChartEvent(PhoneUsageTable phoneUsageTable) {
        BarChartEvent barChartEvent = new BarChartEvent();
        if (phoneUsageTable == null) {
            Logger.error(TAG, "parseBarChartEvent -> get null table");
            return barChartEvent;
        }
        String timeString = phoneUsageTable.getTimeString();
        int granularity = phoneUsageTable.getGranularity();
        ArrayList<Integer> setByType = BarChartUtils.getSetByType(granularity);
        ArrayList<Integer> valueY = new ArrayList<>();
        long sum = doubleListToIntegerList(valueY, GsonUtil.gsonToList(timeString, Double.class));
        float deltaTime = getDeltaUseTime(valueY);
        barChartEvent.setSum(sum);
        barChartEvent.setDeltaTime(deltaTime);
        barChartEvent.setValueListX(setByType);
        barChartEvent.setValueListY(valueY);
        Logger.error(TAG, "parseBarChartEvent -> parse even:" + barChartEvent);
        return barChartEvent;
    }

    public static UsageStatEvent parseUsageStatEvent(List<PhoneUsageTable> tables) {
        UsageStatEvent event = new UsageStatEvent();
        if (tables == null || tables.isEmpty()) {
            Logger.error(TAG, "parseUsageStatEvent -> get empty tables");
            return event;
        }
        Logger.debug(TAG, "parseUsageStatEvent -> tables.size:" + tables.size());
        // Rows are routed by data type into one of four chart slots, and a later row of the same
        // type replaces an earlier one.
        for (PhoneUsageTable table : tables) {
            if (table == null) {
                Logger.error(TAG, "parseUsageStatEvent -> get null table");
            } else {
                if (USAGE_TIME.equals(table.getDataType())) {
                    Logger.debug(TAG, "parseUsageStatEvent -> get usage data type");
                    event.setUsageTimeBarChartEvent(parseBarChartEvent(table));
                } else if ("unlockTimes".equals(table.getDataType())) {
                    Logger.debug(TAG, "parseUsageStatEvent -> get unlock data type");
                    event.setUnlockTimesBarChartEvent(parseBarChartEvent(table));
                } else if ("usageBackgroundTime".equals(table.getDataType())) {
                    Logger.debug(TAG, "parseUsageStatEvent -> get background data type");
                    event.setBackgroundTimeBarChartEvent(parseBarChartEvent(table));
                } else if ("deviceTotalUsage".equals(table.getDataType())) {
                    event.setDeviceUsageTimeBarChartEvent(parseBarChartEvent(table));
                } else {
                    Logger.warn(TAG, "parseUsageStatEvent -> get unknown data type");
                }
                // Granularity is set for every non-null row, whether its type is known or not, so
                // the last such row decides it.
                event.setGranularity(table.getGranularity());
            }
        }
        return event;
    }

    /**
     * Builds sample StatisticsInfo JSON from the device id's first character, or ':' when the id
     * is empty. It makes 25 usage values of i × char code × 1200 and 25 unlock values of (char
     * code mod 10) × i; for id "A" (65), usage[2] is 156,000 and unlock[3] is 15.
     */
    public static String testStatisticsInfo(String deviceId) {
        StatisticsInfo parseContent = new StatisticsInfo();
        parseContent.setDeviceId(deviceId);
        parseContent.setCycleTime(1540559546000L);
        char beginWith = TextUtils.isEmpty(deviceId) ? ':' : deviceId.charAt(0);
        ArrayList<Long> usageTime = new ArrayList<>();
        for (int i = 0; i <= 24; i++) {
            usageTime.add(Long.valueOf(i * beginWith * 1200L));
        }
        ArrayList<Long> unlockTime = new ArrayList<>();
        for (int unlockIndex = 0; unlockIndex <= 24; unlockIndex++) {
            unlockTime.add(Long.valueOf(beginWith % 10 * ((long) unlockIndex)));
        }
        Map<String, List<Long>> phoneUsage = new HashMap<>();
        phoneUsage.put(USAGE_TIME, usageTime);
        phoneUsage.put("unlockTimes", unlockTime);
        UsageStatInfo item = new UsageStatInfo();
        item.setPhoneUsage(phoneUsage);
        parseContent.setContent(item);
        return GsonUtil.gsonString(parseContent);
    }

    // 底部柱状图
    public static BarChartEvent parseBarChartEvent(UsageStatInfo usageStatInfo, int granularity) {
        // The event stays empty unless the map holds USAGE_TIME with a non-empty list.
        BarChartEvent barChartEvent = new BarChartEvent();
        if (usageStatInfo == null) {
            Logger.error(TAG, "parseBarChartEvent -> get null usageStatInfo");
            return barChartEvent;
        }
        Map<String, List<Long>> phoneUsageMap = usageStatInfo.getPhoneUsage();
        if (phoneUsageMap != null && phoneUsageMap.containsKey(USAGE_TIME)) {
            List<Long> usageTimes = phoneUsageMap.get(USAGE_TIME);
            List<Long> usageBackgroundTimes = phoneUsageMap.get("usageBackgroundTime");
            if (usageTimes == null || usageTimes.isEmpty()) {
                return barChartEvent;
            }
            ArrayList<Integer> barChartValueListX = BarChartUtils.getSetByType(granularity);
            ArrayList<Integer> barChartValueList = new ArrayList<>();
            // Foreground and background values go into the same y list, usage first, so 24 usage
            // values followed by 24 background values give 48 entries, while the two sums stay
            // separate. A missing background list adds nothing and gives a background sum of 0.
            long totalUseTimes = longListToIntegerList(barChartValueList, usageTimes);
            long backgroundUseTimes = longListToIntegerList(barChartValueList, usageBackgroundTimes);
            barChartEvent.setSum(totalUseTimes);
            barChartEvent.setBackgroundSum(backgroundUseTimes);
            barChartEvent.setValueListX(barChartValueListX);
            barChartEvent.setValueListY(barChartValueList);
        }
        Logger.error(TAG, "parseBarChartEvent -> event:" + barChartEvent);
        return barChartEvent;
    }
}
