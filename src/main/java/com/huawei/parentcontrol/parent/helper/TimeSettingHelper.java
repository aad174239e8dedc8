/*
 * Converts week-day arrays between a stored order and a display order. Because MONDAY_FIRST is
 * false, the conversion always runs: getShowSelectedDays and getShowWeekDays rotate one way, and
 * restoreSelectsWithFirstDay rotates back.
 */
package com.huawei.parentcontrol.parent.helper;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 时间设置加载helper
 *
 */
public class TimeSettingHelper {
    private static final boolean MONDAY_FIRST = false;

    private static final String TAG = "TimeSettingHelper";

    private TimeSettingHelper() {
    }

    /**
     * 根据传入的一周的天是否被选中获取每一天是否要显示选中状态
     */
    public static boolean[] getShowSelectedDays(boolean[] selects) {
        if (isMondayFirstOfWeek()) {
            return selects;
        }
        int len = selects.length;
        // 重新构造list内容，可用于显示
        boolean[] showSelects = new boolean[len];
        for (int i = 0; i < len; i++) {
            // Display slot i takes stored slot (i+6)%7. With seven entries, slot 0 gets stored
            // index 6 and slot 1 gets index 0; in a shorter array, slots whose source is out of
            // range stay false.
            int fixI = (i + 6) % 7;
            if (fixI < selects.length) {
                showSelects[i] = selects[fixI];
            }
        }
        return showSelects;
    }

    /**
     * 根据传入的一周的天获取要显示的按照周一到周日排序
     */
    public static String[] getShowWeekDays(String[] weekDays) {
        if (isMondayFirstOfWeek()) {
            return weekDays;
        }
        int len = weekDays.length;
        // 重新构造list内容，可用于显示
        String[] showWeekDays = new String[len];
        for (int i = 0; i < len; i++) {
            int fixI = (i + 6) % 7;
            if (fixI < weekDays.length) {
                showWeekDays[i] = weekDays[fixI];
            }
        }
        return showWeekDays;
    }

    // 获取是否是以周一为一周开始的第一天(周)
    private static boolean isMondayFirstOfWeek() {
        Logger.warn(TAG, "isMondayFirstOfWeek=" + MONDAY_FIRST);
        return MONDAY_FIRST;
    }

    /**
     * 根据当前一周的第几天选中状况计算显示的选中状态
     */
    public static boolean[] restoreSelectsWithFirstDay(boolean[] selects) {
        if (isMondayFirstOfWeek()) {
            return selects;
        }
        int len = selects.length;
        boolean[] saveSelects = new boolean[len];
        for (int i = 0; i < len; i++) {
            // This is the inverse rotation: slot i takes (i+1)%7, so restoring the output of
            // getShowSelectedDays returns the original seven entries.
            int fixI = (i + 1) % 7;
            if (fixI < selects.length) {
                saveSelects[i] = selects[fixI];
            }
        }
        return saveSelects;
    }
}
