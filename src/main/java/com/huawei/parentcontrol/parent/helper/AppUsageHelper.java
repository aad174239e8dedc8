/*
 * Turns stored per-app usage rows, whose visible and background times are JSON arrays, into an
 * AppListEvent of the top apps with elapsed time, today's time, whole-percent shares and icons.
 * parseAppListEventTopN drives it: parseAppUsageInfoList parses each row through parseAppUsageInfo
 * and doubleListToIntegerList, drops apps missing from the name map or with zero time, then sorts
 * and sums. The list is then cut to num entries, shares are set by parseProcess and, for the week
 * code, by parseTodayProcess, and resolveAppIcon finishes by calling the listener.
 * initNewDayTimeString separately rolls a stored array forward for a new day.
 */
package com.huawei.parentcontrol.parent.helper;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import outlined.shared.log.format.LogFormatter;

import com.huawei.parentcontrol.parent.data.AppUsageInfo;
import com.huawei.parentcontrol.parent.data.AppUsageTable;
import com.huawei.parentcontrol.parent.data.database.helper.AppListDbHelper;
import com.huawei.parentcontrol.parent.eventmanager.AppListEvent;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.gson.GsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * AppUsage helper
 */
public class AppUsageHelper {
    private static final String TAG = "AppUsageHelper";

    /**
     * Type codes double as day offsets in parseAppUsageInfo: 0 reads the newest array entry, while
     * 7 is the week case that sums the whole array.
     */
    public static final int TYPE_TODAY_CODE = 0;
    public static final int TYPE_WEEKS_CODE = 7;

    private AppUsageHelper() {
    }

    /**
     * Returns null only for a null row; an out-of-range typeCode gives zero elapsed and today time
     * rather than failing.
     */
    private static AppUsageInfo parseAppUsageInfo(AppUsageTable table, int typeCode) {
        if (table == null) {
            Logger.error(TAG, "parseAppUsageInfo -> get null table");
            return null;
        }

        // must use ArrayList<Integer> for inner method can only get this type
        ArrayList<Integer> usageTime = new ArrayList<>();
        ArrayList<Integer> backgroundTime = new ArrayList<>();
        AppUsageInfo usageInfo = new AppUsageInfo();
        long visibleSum = doubleListToIntegerList(usageTime,
                GsonUtil.gsonToList(table.getTimeString(), Double.class));
        long backgroundSum = doubleListToIntegerList(backgroundTime,
                GsonUtil.gsonToList(table.getBackgroundTimeString(), Double.class));
        // When the lengths differ, background gets one zero per usageTime entry; an empty
        // background next to 7 visible entries becomes 7 zeros, so the indexed reads below line
        // up.
        if (backgroundTime.size() != usageTime.size()) {
            for (int i = 0; i < usageTime.size(); i++) {
                backgroundTime.add(0);
            }
        }

        // Week case: elapsed is the total of both arrays and today is their last entries added, so
        // visible [10,20,30] with background [0,5,5] gives elapsed 70 and today 35.
        if (typeCode == TYPE_WEEKS_CODE && !usageTime.isEmpty()) {
            usageInfo.setElapsedTime(visibleSum + backgroundSum);
            // get todayTime
            int visibleTimeToday = usageTime.get(usageTime.size() - 1);
            int backgroundTimeToday = backgroundTime.get(backgroundTime.size() - 1);
            usageInfo.setTodayTime(visibleTimeToday + backgroundTimeToday);
        } else if (typeCode >= 0 && typeCode < usageTime.size()) {
            // Other codes count back from the newest entry: with 7 entries, typeCode 2 reads index
            // 4, and elapsed and today both become that one day's visible plus background time.
            int visibleTimeToday = usageTime.get(usageTime.size() - typeCode - 1);
            int backgroundTimeToday = backgroundTime.get(backgroundTime.size() - typeCode - 1);
            usageInfo.setElapsedTime(visibleTimeToday + backgroundTimeToday);
            usageInfo.setTodayTime(usageInfo.getElapsedTime());
        } else {
            Logger.warn(TAG, "parseAppUsageInfo -> illegal type code");
            usageInfo.setElapsedTime(0);
            usageInfo.setTodayTime(0);
        }
        return usageInfo;
    }

    /**
     * Returns the summed elapsed time of every kept entry, or 0 when the table or map is empty;
     * infoList is sorted by AppUsageInfo's own ordering after filling.
     */
    private static long parseAppUsageInfoList(List<AppUsageInfo> infoList, List<AppUsageTable> table,
            Map<String, String> appStatus, int typeCode) {
        long total = 0;

        // check params
        if (table == null || table.isEmpty()) {
            Logger.error(TAG, "parseAppUsageInfoList -> get empty table list");
            return total;
        }
        if (appStatus == null || appStatus.isEmpty()) {
            Logger.error(TAG, "parseAppUsageInfoList -> get empty map");
            return total;
        }

        // parse list
        for (AppUsageTable appUsageTable : table) {
            if (appUsageTable == null || appUsageTable.getPackage() == null) {
                Logger.error(TAG, "parseAppUsageInfoList -> get invalid table");
                continue;
            }

            // appStatus supplies the display name, so a row whose package it lacks is dropped.
            if (!appStatus.containsKey(appUsageTable.getPackage())) {
                Logger.error(TAG, "parseAppUsageInfoList -> package not in map");
                continue;
            }

            AppUsageInfo usageInfo = parseAppUsageInfo(appUsageTable, typeCode);
            // Apps with zero elapsed time are kept out of both the list and the total.
            if (usageInfo == null || usageInfo.getElapsedTime() == 0) {
                continue;
            }
            // set usage time string
            usageInfo.setTimeString(appUsageTable.getTimeString());
            usageInfo.setBackgroundTimeString(appUsageTable.getBackgroundTimeString());
            usageInfo.setAppPkgName(appUsageTable.getPackage());
            usageInfo.setAppName(appStatus.get(usageInfo.getAppPkgName()));
            Logger.debug(TAG, "parseAppUsageInfoList -> parse info:" + usageInfo);
            // compute total usage time
            total += usageInfo.getElapsedTime();
            infoList.add(usageInfo);
        }

        // sort list
        Collections.sort(infoList);
        return total;
    }

    /**
     * Convert double list to integer list
     *
     * @param intList integer list
     * @param doubleList double list
     * @return sum of double list
     */
    public static long doubleListToIntegerList(ArrayList<Integer> intList, List<Double> doubleList) {
        long seconds = 0;
        // A null doubleList, as from unparsable JSON, leaves intList empty and returns 0.
        if (intList == null || doubleList == null) {
            Logger.error(TAG, "doubleListToIntegerList -> get null list");
            return 0;
        }
        for (Double time : doubleList) {
            // Each value is truncated when added, and the running sum is truncated after every
            // step: [1.5, 2.7] gives [1, 2] and returns 3 (1, then 2.7 + 1 truncated).
            intList.add((int) (time / 1));
            seconds = (long) (time + seconds);
        }
        return seconds;
    }

    /**
     * Init day time
     *
     * @param granularity day type (7=days 1=today)
     * @param dayNum number of days to shift out of the week list
     * @param timeString app usage string in database
     * @return time string
     */
    public static String initNewDayTimeString(int granularity, int dayNum, String timeString) {
        ArrayList<Long> usageTime = new ArrayList<>();
        // Granularity 1 ignores timeString and starts a fresh day of 24 zero slots.
        if (granularity == 1) {
            // construct todayTime list with 24 hour zero item
            for (int n = 0; n < 24; n++) {
                usageTime.add((long) 0);
            }
        } else if (granularity == 7) {
            List<Double> timeInDoubles = GsonUtil.gsonToList(timeString, Double.class);
            // Anything other than a 7-entry array is returned unchanged instead of shifted.
            if (timeInDoubles == null || timeInDoubles.size() != 7) {
                return timeString;
            }
            LogFormatter.logDebugValue("initNewDayTimeString -> get dayNum:", dayNum, TAG);
            // Shifts the week left by dayNum days, dropping the oldest and appending zeros:
            // [1,2,3,4,5,6,7] with dayNum 2 becomes [3,4,5,6,7,0,0]; a dayNum of 7 or more clears
            // it.
            for (int n = 0; n < dayNum; n++) {
                timeInDoubles.remove(0);
                timeInDoubles.add((double) 0);
            }

            for (Double time : timeInDoubles) {
                // Values are truncated to long and null entries become 0.
                usageTime.add(time == null ? 0 : time.longValue());
            }
        } else {
            LogFormatter.logWarnValue("initNewDayTimeString -> get unknown granularity:", granularity, TAG);
        }
        Logger.debug(TAG, "initNewDayTimeString -> result:" + usageTime);
        return GsonUtil.gsonString(usageTime);
    }

    /**
     * Writes each entry's share of total as a whole percent into both process and todayProcess;
     * total may exceed this list's own sum, as in the top-N case.
     */
    private static void parseProcess(List<AppUsageInfo> appList, long total) {
        // check category data list
        if (appList == null || appList.isEmpty() || total <= 0) {
            Logger.error(TAG, "parseProcess -> get illegal params");
            return;
        }

        // update all app process in this category
        for (AppUsageInfo appUsageInfo : appList) {
            if (appUsageInfo == null || appUsageInfo.getElapsedTime() == 0) {
                Logger.debug(TAG, "parseProcess -> illegal info");
                continue;
            }
            // Integer division floors the share: 30 of 120 gives 25, and 1 of 300 gives 0.
            int process = (int) (appUsageInfo.getElapsedTime() * 100 / total);
            appUsageInfo.setProcess(process);
            appUsageInfo.setTodayProcess(process);
        }
    }

    /**
     * Overwrites the todayProcess values from parseProcess with shares of the todayTime summed
     * over this list alone; nothing changes when that sum is not positive.
     */
    private static void parseTodayProcess(List<AppUsageInfo> appList) {
        long total = 0;
        // check category data list
        if (appList == null || appList.isEmpty()) {
            Logger.error(TAG, "parseTodayProcess -> get empty list");
            return;
        }
        for (AppUsageInfo item : appList) {
            if (item == null) {
                continue;
            }
            total += item.getTodayTime();
        }

        if (total <= 0) {
            Logger.error(TAG, "parseTodayProcess -> error sum:" + total);
            return;
        }

        for (AppUsageInfo item : appList) {
            if (item == null) {
                continue;
            }
            item.setTodayProcess((int) (item.getTodayTime() * 100 / total));
        }
    }

    /**
     * Parse Top N app list
     *
     * @param table table
     * @param appStatus appStatus
     * @param num top number
     * @param typeCode type code
     * @return app list event
     */
    public static AppListEvent parseAppListEventTopN(List<AppUsageTable> table,
            Map<String, String> appStatus, int num, int typeCode,
            AppListDbHelper.TimePickerListener listener) {
        // Shares are computed against the total of all parsed apps, not only the top num, so the
        // kept percentages can sum below 100; for the week code todayProcess is then recomputed
        // within the top list.
        Logger.debug(TAG, "parseAppListEventTopN -> parse topN:" + num);
        List<AppUsageInfo> appList = new ArrayList<>();
        long total = parseAppUsageInfoList(appList, table, appStatus, typeCode);
        List<AppUsageInfo> topAppList = appList;
        if (appList.size() > num) {
            // The top entries are the first num in the sorted order; a negative num makes subList
            // throw.
            topAppList = appList.subList(0, num);
        }
        parseProcess(topAppList, total);
        if (typeCode == TYPE_WEEKS_CODE) {
            Logger.debug(TAG, "parseAppListEventTopN -> parse today process");
            parseTodayProcess(topAppList);
        }

        resolveAppIcon(topAppList, listener);
        AppListEvent result = new AppListEvent();
        result.setAppList(topAppList);
        result.setTotalTime(total);
        return result;
    }

    /**
     * Uses a cached icon from AppListDbHelper when it has one, otherwise hands the entry and
     * listener to its resolveAppIcon; entries without a package name are skipped.
     */
    private static void resolveAppIcon(List<AppUsageInfo> topAppList,
            AppListDbHelper.TimePickerListener listener) {
        Iterator<AppUsageInfo> it = topAppList.iterator();
        while (it.hasNext()) {
            AppUsageInfo info = it.next();
            if (info == null || TextUtils.isEmpty(info.getAppPkgName())) {
                Logger.warn(TAG, "resolveAppIcon -> get illegal usageInfo");
                continue;
            }
            Drawable icon = AppListDbHelper.getInstance().queryAppIcon(info.getAppPkgName());
            if (icon != null) {
                info.setAppIcon(icon);
                continue;
            }
            AppListDbHelper.getInstance().resolveAppIcon(info, listener);
        }
        // all apps resolved, notify switch can open
        if (!topAppList.isEmpty()) {
            // openSwitch is called once after every entry has been looked at, and not at all for
            // an empty list.
            Logger.debug(TAG, "resolveAppIcon -> no app next, open switch");
            listener.openSwitch();
        }
    }
}
