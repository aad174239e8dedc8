package com.huawei.parentcontrol.parent.tools.time;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * 按系统的12/24小时制设置格式化日历时间
 */
public class FormatTime {
    /**
     * 只显示时分
     */
    public static final int STYLE_TIME = 8;

    private final Context mContext;

    private final Calendar mCalendar;

    public FormatTime(Context context, Calendar calendar) {
        mContext = context;
        mCalendar = calendar == null ? Calendar.getInstance() : calendar;
    }

    /**
     * 获取时间字符串
     *
     * @param style 样式, STYLE_TIME显示时分, 其他显示日期和时分
     * @return 时间字符串
     */
    public String getTimeString(int style) {
        if (mContext == null) {
            return "";
        }
        String time = DateFormat.getTimeFormat(mContext).format(mCalendar.getTime());
        if (style == STYLE_TIME) {
            return time;
        }
        return DateFormat.getDateFormat(mContext).format(mCalendar.getTime()) + " " + time;
    }
}
