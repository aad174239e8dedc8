/*
 * Static helpers that work out day boundaries with Calendar in the device's default time zone and
 * turn times, durations and counts into text. Some helpers append into a SpannableStringBuilder
 * and enlarge the numbers. Strings meant for parsing or comparing use Locale.ROOT, while shown
 * text uses the default locale.
 */
package com.huawei.parentcontrol.parent.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.barchart.BarChartUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间计算与格式化工具类
 */
public class TimeUtils {
    private static final String TAG = "TimeUtils";

    private static final long MILLIS_PER_MINUTE = 60000L;

    private static final int MINUTES_PER_HOUR = 60;

    private static final int DAYS_PER_WEEK = 7;

    private static final String FORMAT_TIME = "HH:mm";

    private static final String FORMAT_DATE_TIME = "yyyy/MM/dd HH:mm";

    private static final String FORMAT_DAY = "yyyy-MM-dd";

    private static final String FORMAT_CREATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {
    }

    /**
     * 今天零点的毫秒时间
     */
    public static long getTodayZeroTime() {
        // Starts from now and clears the time fields, keeping today's date.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long startOfToday() {
        return getTodayZeroTime();
    }

    /**
     * 统计开始时间: 日粒度为今天零点, 周粒度为6天前零点
     *
     * @param granularity 统计粒度(天数)
     * @return 开始时间
     */
    public static long getStatStartTime(int granularity) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTodayZeroTime());
        // Granularity 7 moves back 6 days, so today counts as one of the 7 days; any value of 1 or
        // less keeps today's midnight.
        if (granularity > 1) {
            calendar.add(Calendar.DAY_OF_MONTH, 1 - granularity);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * 今天是星期几, 星期一为1, 星期日为7
     */
    public static int getCurrentDayOfWeek() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday as 1 through Saturday as 7, so Monday 2 becomes 1, Saturday 7
        // becomes 6 and Sunday becomes 7.
        return day == Calendar.SUNDAY ? DAYS_PER_WEEK : day - 1;
    }

    /**
     * 从给定时间到现在经过的分钟数
     */
    public static int getConsumeMinute(long startTime) {
        // Integer division drops partial minutes, and a start time in the future gives a negative
        // result.
        return (int) ((System.currentTimeMillis() - startTime) / MILLIS_PER_MINUTE);
    }

    /**
     * 今天零点加上给定毫秒数的日历, 用于显示一天中的时刻
     *
     * @param time 距零点的毫秒数
     * @return Calendar
     */
    public static Calendar getCalendarByGivingTime(long time) {
        Calendar calendar = Calendar.getInstance();
        // Example: 30,600,000 ms is 510 minutes, which gives 08:30; 1500 minutes sets hour 25,
        // which a lenient Calendar rolls to 01:00 the next day.
        int minutes = (int) (time / MILLIS_PER_MINUTE);
        calendar.set(Calendar.HOUR_OF_DAY, minutes / MINUTES_PER_HOUR);
        calendar.set(Calendar.MINUTE, minutes % MINUTES_PER_HOUR);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static String getTodayFormatString() {
        // Locale.ROOT keeps the digits ASCII for this machine-style date.
        return new SimpleDateFormat(FORMAT_DAY, Locale.ROOT).format(new Date());
    }

    public static String getCurrentTimeFormatString() {
        return new SimpleDateFormat(FORMAT_TIME, Locale.getDefault()).format(new Date());
    }

    /**
     * 格式化给定时间, 当天只显示时分
     *
     * @param time 毫秒时间, 为空时返回空串
     * @return 时间字符串
     */
    public static String getCurrentTimeFormatString(Long time) {
        if (time == null) {
            return "";
        }
        // Times from today's midnight onward show only HH:mm, and earlier times add the date.
        String pattern = time >= getTodayZeroTime() ? FORMAT_TIME : FORMAT_DATE_TIME;
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String getLocationTimeString(long time) {
        return new SimpleDateFormat(FORMAT_DATE_TIME, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 比较两个创建时间, 早的在前; 无法解析时按字符串比较
     */
    public static int compareDate(String first, String second) {
        if (first == null || second == null) {
            // Null sorts first: (null, "x") gives -1, ("x", null) gives 1 and two nulls give 0.
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_CREATE_TIME, Locale.ROOT);
        try {
            // If either string fails to parse, both are compared as plain text instead.
            return format.parse(first).compareTo(format.parse(second));
        } catch (ParseException e) {
            Logger.warn(TAG, "compareDate -> ParseException");
            return first.compareTo(second);
        }
    }

    /**
     * 把分钟数格式化为"x小时y分钟"
     */
    public static String formatMinsToHourandMin(Context context, int minutes) {
        if (context == null) {
            Logger.error(TAG, "formatMinsToHourandMin -> get null context");
            return "";
        }
        // Example: 135 minutes splits into 2 h and 15 min and is joined with a space; 45 gives
        // only the minute text, and 0 gives the minute text for 0.
        int hour = minutes / MINUTES_PER_HOUR;
        int minute = minutes % MINUTES_PER_HOUR;
        String hourText = context.getResources().getQuantityString(R.plurals.hour, hour, hour);
        String minuteText = context.getResources().getQuantityString(R.plurals.min, minute, minute);
        if (hour == 0) {
            return minuteText;
        }
        return minute == 0 ? hourText : hourText + " " + minuteText;
    }

    /**
     * 把毫秒时长格式化为"x小时y分钟"
     */
    public static String getFormattedTimeElapsed(Context context, long time) {
        // Sub-minute parts are dropped before formatting.
        return formatMinsToHourandMin(context, (int) (time / MILLIS_PER_MINUTE));
    }

    /**
     * 折线图点击气泡中的日期: "今天"原样返回, "月/日"转为本地化日期
     *
     * @param context 上下文
     * @param date 横坐标标签
     * @param pos 横坐标位置
     * @return 日期字符串
     */
    public static String getFormatDateString(Context context, String date, int pos) {
        if (context == null || date == null) {
            return date;
        }
        // Only a "month/day" label is converted, and any other shape, such as a "today" label, is
        // returned as is.
        String[] monthDay = date.split("/");
        if (monthDay.length != 2) {
            return date;
        }
        try {
            int month = Integer.parseInt(monthDay[0]) - 1;
            int day = Integer.parseInt(monthDay[1]);
            Calendar calendar = Calendar.getInstance();
            // Labels are the last seven days, so a month later than this one belongs to last year.
            if (month > calendar.get(Calendar.MONTH)) {
                // Example: in January, the label "12/30" has month 11, which is after 0, so it
                // belongs to last year.
                calendar.add(Calendar.YEAR, -1);
            }
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            return DateUtils.formatDateTime(context, calendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
        } catch (NumberFormatException e) {
            Logger.warn(TAG, "getFormatDateString -> bad date at " + pos);
            return date;
        }
    }

    /**
     * 解锁次数的日平均; 日视图没有平均值, 返回空串
     */
    public static CharSequence getAverageTimeFormattedString(Context context, long times, boolean isWeek) {
        if (context == null || !isWeek) {
            return "";
        }
        // Integer division by 7, so 20 unlocks show as 2 per day.
        String average = context.getString(R.string.times_count, (int) (times / DAYS_PER_WEEK));
        return context.getString(R.string.day_ave, average);
    }

    /**
     * 追加指定字号(px)的文字
     */
    public static void addSpan(SpannableStringBuilder builder, String text, int sizePx) {
        if (builder == null || text == null) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        // The size span covers only the newly appended text, not earlier content.
        builder.setSpan(new AbsoluteSizeSpan(sizePx), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 追加时长文字, 数字使用指定字号(sp)
     */
    public static void addTimeSpan(Context context, SpannableStringBuilder builder, long time, int sizeInSp) {
        if (context == null || builder == null) {
            Logger.error(TAG, "addTimeSpan -> get null params");
            return;
        }
        // Example: 5,400,000 ms is 90 minutes, shown as 1 h then " " then 30 min; 60 minutes shows
        // the hour text alone.
        int minutes = (int) (time / MILLIS_PER_MINUTE);
        int hour = minutes / MINUTES_PER_HOUR;
        int minute = minutes % MINUTES_PER_HOUR;
        if (hour > 0) {
            addNumberSpan(context, builder,
                context.getResources().getQuantityString(R.plurals.simple_hour_2, hour, hour), hour, sizeInSp);
            if (minute == 0) {
                return;
            }
            builder.append(" ");
        }
        addNumberSpan(context, builder,
            context.getResources().getQuantityString(R.plurals.simple_min, minute, minute), minute, sizeInSp);
    }

    /**
     * 追加次数文字, 数字使用指定字号(sp)
     */
    public static void addTimesSpan(Context context, SpannableStringBuilder builder, long times, int sizeInSp) {
        if (context == null || builder == null) {
            Logger.error(TAG, "addTimesSpan -> get null params");
            return;
        }
        // The count is cast to int for the string, which the cast truncates for values beyond int
        // range.
        addNumberSpan(context, builder, context.getString(R.string.times_count, (int) times), times, sizeInSp);
    }

    private static void addNumberSpan(Context context, SpannableStringBuilder builder, String text, long number,
        int sizeInSp) {
        int start = builder.length();
        builder.append(text);
        // The number is formatted with the default locale so its digits match the localised text
        // it is searched in.
        String numberText = String.format(Locale.getDefault(), "%d", number);
        int index = text.indexOf(numberText);
        // If the digits are not found, the text stays appended but gets no enlarged span.
        if (index < 0) {
            return;
        }
        // The sp size is converted to pixels, and only the digits get that size.
        builder.setSpan(new AbsoluteSizeSpan(BarChartUtils.sp2px(context, sizeInSp)), start + index,
            start + index + numberText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
