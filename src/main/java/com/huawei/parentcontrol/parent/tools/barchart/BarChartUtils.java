/*
 * Shared constants and stateless static helpers for the bar chart classes. They cover
 * density-based unit conversions rounded to an int, label lists for hours, the past week and Y
 * maxima, rounding of Y maxima to tidy steps, and integer X sequences. BarChartGenerator and
 * BarChartManager read several constants directly, such as LABEL_X_COUNT_HOURS,
 * LABEL_X_COUNT_DAYS, DEFAULT_BAR_WIDTH, DEFAULT_TEXT_SIZE, INT_6 to INT_18 and INIT_LIST_LENGTH.
 * Each helper that takes a Context still returns a value when the Context is null. The conversions
 * return the input rounded but not scaled, and the list helpers return an empty or one-entry list.
 */
package com.huawei.parentcontrol.parent.tools.barchart;

import android.content.Context;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * BarChart工具类
 *
 */
public class BarChartUtils {
    /**
     * x轴label为小时
     */
    public static final int TYPE_X_LABEL_HOUR = 1;

    /**
     * x轴label为星期
     */
    public static final int TYPE_X_LABEL_DAY = 7;

    /**
     * x轴柱状图默认宽度
     */
    public static final float DEFAULT_BAR_WIDTH = 0.7f;

    /**
     * x轴文字默认大小
     */
    public static final float DEFAULT_TEXT_SIZE = 9f;

    /**
     * 6的浮点数
     */
    public static final float DIGIT_6F = 6.0f;

    /**
     * 字符串0
     */
    public static final String STRING_ZERO = "0";

    /**
     * 星期数常量
     */
    public static final int LABEL_X_COUNT_DAYS = 7;

    /**
     * 小时数常量
     */
    public static final int LABEL_X_COUNT_HOURS = 25;

    /**
     * 软件数常量
     */
    public static final int LABEL_X_COUNT_KINDS = 25;

    /**
     * 6常量
     */
    public static final int INT_6 = 6;

    /**
     * 12常量
     */
    public static final int INT_12 = 12;

    /**
     * 18常量
     */
    public static final int INT_18 = 18;

    /**
     * 24常量
     */
    public static final int INT_24 = 24;

    /**
     * 列表初始化长度
     */
    public static final int INIT_LIST_LENGTH = 2;

    /**
     * 非Card布局y轴刻度数
     */
    public static final int LABEL_Y_COUNT_NOT_CARDS = 5;

    /**
     * Card布局y轴刻度数
     */
    public static final int LABEL_Y_COUNT_IN_CARDS = 3;

    /**
     * 使用时长的类型常量
     */
    public static final int USAGE_STAT_MODE_KEY = 0;

    /**
     * 解锁次数类型常量
     */
    public static final int UNLOCK_STAT_MODE_KEY = 2;

    /**
     * 使用时长折线的类型常量
     */
    public static final int USAGE_STAT_LINE_MODE_KEY = 6;

    /**
     * 软件使用次数时Y轴刻度数常量
     *
     */
    public static final int LABEL_Y_COUNT_USAGE_DAYS = 5;

    /**
     * Logger tag for the null-context messages of the unit conversions.
     */
    private static final String TAG = "BarChartUtils";

    /**
     * 软件使用排行类型常量
     */
    public static final int USAGE_RANK_MODE_KEY = 1;

    /**
     * 默认数据名称
     */
    public static final String DEFAULT_LABEL_STRING = "";

    /**
     * 柱状图默认柱色值ID
     */
    public static final int DEFAULT_BAR_COLOR_ID = R.color.theme_primary_activate;

    /**
     * 网格线默认色值ID
     */
    public static final int DEFAULT_GRID_COLOR_ID = R.color.linechart_grid;

    /**
     * 网格线默认色值ID
     */
    public static final int DEFAULT_GRID_COLOR_10_ID = R.color.linechart_grid_10;

    /**
     * Private, so the class is used only through its static members.
     */
    private BarChartUtils() {
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param context Context
     * @param dpValue dip
     * @return px大小值
     */
    public static int dip2px(Context context, float dpValue) {
        // With a null context the value is rounded but not scaled: dip2px(null, 3.6f) logs and
        // returns 4.
        if (context == null) {
            Logger.error(TAG, "dip2px -> get null context");
        } else {
            final float scale = context.getResources().getDisplayMetrics().density;
            dpValue *= scale;
        }
        // Adding 0.5 before the int cast rounds half up for positive values. For example, 2 dp at
        // density 2.75 is 5.5 px, returned as 6. Negative results truncate toward zero instead:
        // -1.2 + 0.5 = -0.7 becomes 0.
        return (int)(dpValue + 0.5f);
    }

    /**
     * 获取过去小时的String列表
     *
     * @param context Context
     * @return 小时String列表
     */
    public static ArrayList<String> getLastHoursString(Context context) {
        // Five labels from one format string, for hours 0, 6, 12, 18 and 24. They match a label
        // step of 6 over an X range of 0..24. A null context yields an empty list.
        ArrayList<String> hoursNameList = new ArrayList<>(0);
        if (context == null) {
            return hoursNameList;
        }
        hoursNameList.add(context.getResources().getString(R.string.time_clock1, 0));
        hoursNameList.add(context.getResources().getString(R.string.time_clock1, INT_6));
        hoursNameList.add(context.getResources().getString(R.string.time_clock1, INT_12));
        hoursNameList.add(context.getResources().getString(R.string.time_clock1, INT_18));
        hoursNameList.add(context.getResources().getString(R.string.time_clock1, INT_24));
        return hoursNameList;
    }

    /**
     * 获取过去一周的String列表
     *
     * @param context Context
     * @return 星期String列表
     */
    public static ArrayList<String> getLastSevenDayStringList(Context context) {
        ArrayList<String> dayStringList = new ArrayList<>(0);
        if (context == null) {
            return dayStringList;
        }
        Calendar cal = null;

        // Builds six month/day strings, oldest first, from six days ago down to yesterday, then
        // appends the localized today string for 7 labels. Each pass takes a fresh Calendar and
        // sets the day to today minus i. Calendar's lenient default rolls a zero or negative day
        // into the previous month: day 2 minus 3 gives -1, the second-to-last day of the previous
        // month. MONTH is zero-based, hence the + 1.
        for (int i = LABEL_X_COUNT_DAYS - 1; i > 0; i--) {
            cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - i);
            String everyDay = (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH);
            dayStringList.add(everyDay);
        }
        dayStringList.add(context.getResources().getString(R.string.today));

        return dayStringList;
    }

    /**
     * 获取合适的Y轴时长最大值
     *
     * @param maxTime 最大时长
     * @return 合适的Y轴时长最大值
     */
    public static int getMaxTimeLabelY(int maxTime) {
        // Rounds a duration in milliseconds up to an even number of hours above its whole-hour
        // count, with one hour as the floor. Examples: 30 minutes (tmp 0) gives 1 h; 1 h (tmp 1)
        // gives 2 h; 2.5 h (tmp 2) gives 4 h; 3 h gives 4 h. Negative input also gives one hour.
        if (maxTime < 0) {
            return 3600000;
        }
        int tmp = maxTime / 3600000;
        if (tmp < 1) {
            return 3600000;
        } else {
            return 3600000 * (((tmp / 2) + 1) * 2);
        }
    }

    /**
     * 获取适合的Y轴解锁次数最大值
     *
     * @param maxUnlockTimes 最大次数
     * @return 适合的Y轴解锁次数最大值
     */
    public static int getMaxUnlockLabelY(int maxUnlockTimes) {
        // Rounds a count up to the next multiple of 20, with 20 for zero or negative input. For
        // example, 1 gives 20, 20 stays 20, and 21 gives 40.
        if (maxUnlockTimes <= 0) {
            return 20;
        }
        int times = maxUnlockTimes / 20;
        if (maxUnlockTimes % 20 != 0) {
            times += 1;
        }
        return times * 20;
    }

    /**
     * 获取时间迭代器
     *
     * @param type 类型，TYPE_X_LABEL_DAY表示x轴7标签，否则为25标签
     * @return 时间迭代器ArrayList<Integer>
     */
    public static ArrayList<Integer> getSetByType(int type) {
        // Gives consecutive X positions: 0..6 for TYPE_X_LABEL_DAY, and 0..24 (25 values) for any
        // other type.
        ArrayList<Integer> xValuesTemp = new ArrayList<Integer>();
        int kinds = LABEL_X_COUNT_KINDS;
        if (type == TYPE_X_LABEL_DAY) {
            kinds = LABEL_X_COUNT_DAYS;
        }
        for (int i = 0; i < kinds; i++) {
            xValuesTemp.add(i);
        }
        return xValuesTemp;
    }

    /**
     * 设置合适的解锁次数List { 0, limit }
     *
     * @param context Context
     * @param maxUnlockTimes 最大解锁次数
     * @return ArrayList<String>
     */
    public static ArrayList<String> getSuitableUnlockTimesList(Context context, int maxUnlockTimes) {
        // The list always starts with "0", so a null context still yields a one-entry list. With a
        // context, the second entry is the rounded maximum from getMaxUnlockLabelY; for example,
        // 33 unlocks give a label for 40.
        ArrayList<String> unlockLabelList = new ArrayList<>(0);
        unlockLabelList.add(STRING_ZERO);
        if (context == null) {
            return unlockLabelList;
        }
        final int lastLabelValue = getMaxUnlockLabelY(maxUnlockTimes);
        unlockLabelList.add(context.getResources().getString(R.string.times_count, lastLabelValue));
        return unlockLabelList;
    }

    /**
     * 设置合适的使用时长值List {0, 最大刻度}
     *
     * @param maxUsageTime 最大使用时间
     * @param context Context
     * @return ArrayList<String>
     */
    public static ArrayList<String> getSuitableUsageTimeList(Context context, int maxUsageTime) {
        ArrayList<String> usageTimeList = new ArrayList<>(0);
        usageTimeList.add(STRING_ZERO);
        if (context == null) {
            return usageTimeList;
        }
        // Follows the same rounding as getMaxTimeLabelY, so this label matches that axis maximum.
        // Under one hour it reads 60 minutes; otherwise it reads ((hours / 2) + 1) × 2 hours, so 5
        // h gives 6 h. Zero or negative input counts as zero hours.
        final int hours = maxUsageTime > 0 ? maxUsageTime / 3600000 : 0;
        int timeHalf;
        String timeStr;
        if (hours < 1) {
            timeHalf = 60;
            timeStr = context.getResources().getQuantityString(R.plurals.min, timeHalf, timeHalf);
        } else {
            timeHalf = (hours / 2) + 1;
            timeStr = context.getResources().getQuantityString(R.plurals.hour, timeHalf * 2, timeHalf * 2);
        }
        usageTimeList.add(timeStr);
        return usageTimeList;
    }

    /**
     * 获取测试横坐标数据
     *
     * @param xSize 横坐标数据数
     * @return 测试X轴List<Integer>
     */
    public static ArrayList<Integer> getTestXData(int xSize) {
        // Same sequence as getSetByType but of any length. A zero or negative xSize gives an empty
        // list.
        ArrayList<Integer> xValuesTemp = new ArrayList<Integer>();
        for (int i = 0; i < xSize; i++) {
            xValuesTemp.add(i);
        }
        return xValuesTemp;
    }

    /**
     * 获取测试纵坐标数据
     *
     * @param range 数据个数
     * @param xSize 数据最大值
     * @return 测试Y轴List<Integer>
     */
    public static ArrayList<Integer> getTestYData(int range, int xSize) {
        ArrayList<Integer> yValues = new ArrayList<Integer>();
        for (int i = 0; i < range; i++) {
            // Produces a linear ramp that starts at 0 and stays below xSize: entry i is the
            // truncation of i / range × xSize. Example: range 4 and xSize 10 give 0, 2, 5, 7.
            int v = (int)((i / (range * 1.0)) * xSize);
            yValues.add(v);
        }
        return yValues;
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     *
     * @param context Context
     * @param pxValue 转换前值
     * @return dip
     */
    public static int px2dip(Context context, float pxValue) {
        // Reverse of dip2px with the same rounding: 6 px at density 2.75 is about 2.18 dp,
        // returned as 2. A null context returns the px value rounded.
        if (context == null) {
            Logger.error(TAG, "px2dip -> get null context");
        } else {
            final float scale = context.getResources().getDisplayMetrics().density;
            pxValue /= scale;
        }
        return (int)(pxValue + 0.5f);
    }

    /**
     * 将px值转换为sp值，保证尺寸大小不变
     *
     * @param context Context
     * @param pxValue 转换前值
     * @return sp
     */
    public static int px2sp(Context context, float pxValue) {
        // Divides by scaledDensity, which also includes the user's font scale, unlike the density
        // used by the dp conversions.
        if (context == null) {
            Logger.error(TAG, "px2sp -> get null context");
        } else {
            final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
            pxValue /= fontScale;
        }
        return (int)(pxValue + 0.5f);
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     *
     * @param context Context
     * @param spValue sp
     * @return px大小值
     */
    public static int sp2px(Context context, float spValue) {
        // Text-size counterpart of dip2px: it multiplies by scaledDensity and rounds half up, so 9
        // sp at 3.0 gives 27 px.
        if (context == null) {
            Logger.error(TAG, "sp2px -> get null context");
        } else {
            final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
            spValue *= fontScale;
        }
        return (int)(spValue + 0.5f);
    }
}
