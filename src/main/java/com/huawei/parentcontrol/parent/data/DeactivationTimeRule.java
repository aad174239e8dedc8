/*
 * Models one parental-control deactivation window: a start and end in minutes from midnight,
 * applied to each day listed in a comma-separated string of day numbers. Construction parses the
 * day string into a day list and then expands that list into per-day TimeSection intervals counted
 * in minutes from the start of the week, so the day list must exist before the sections are built.
 * Overlap checks and point-in-time checks run over those sections, including sections that run
 * past the end of the week and wrap to its start. A rule crosses a Parcel as id, start, end and
 * day string only, and both lists are rebuilt on read.
 */
package com.huawei.parentcontrol.parent.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 停用时段规则
 *
 */
public class DeactivationTimeRule implements Parcelable, Cloneable, Comparable<DeactivationTimeRule> {
    public static final Creator<DeactivationTimeRule> CREATOR = new Creator<DeactivationTimeRule>() {
        @Override
        public DeactivationTimeRule createFromParcel(Parcel source) {
            return new DeactivationTimeRule(source);
        }

        @Override
        public DeactivationTimeRule[] newArray(int size) {
            return new DeactivationTimeRule[size];
        }
    };
    public static final int MAX_RULE_COUNT = 50;
    private static final int CONTINUOUS_START = 1;
    private static final int CONTINUOUS_END_FRIDAY = 5;
    private static final int CONTINUOUS_END_SUNDAY = 7;
    /**
     * The defaults span 23:00 to 07:00: 23*60 = 1380 and 31*60 = 1860, where an end of 1440 or
     * more means the following day.
     */
    private static final int DEFAULT_START_TIME = 23 * 60;
    private static final int DEFAULT_END_TIME = 31 * 60;
    private static final String DEFAULT_DAYS = "1,2,3,4,5";
    private static final String TAG = "DeactivationTimeRule";
    private static final String STRING_SECTION_SPLITTER = ",";
    private int mId;
    /**
     * Minutes from midnight; mEnd may exceed 1440 when the window ends on the following day.
     */
    private int mStart;
    private int mEnd;
    /**
     * Day numbers starting at 1 joined by commas, for example "1,2,3"; mDayList holds the parsed
     * numbers and mSections the intervals derived from them.
     */
    private String mDays;
    private List<Integer> mDayList;
    private List<TimeSection> mSections;

    /**
     * Reads fields in the same order writeToParcel writes them, then rebuilds both lists; on a
     * null parcel the day string becomes empty and both lists stay unset.
     */
    protected DeactivationTimeRule(Parcel in) {
        if (in == null) {
            Logger.error(TAG, "DeactivationTimeRule -> get null params");
            mDays = "";
            return;
        }
        this.mId = in.readInt();
        this.mStart = in.readInt();
        this.mEnd = in.readInt();
        this.mDays = in.readString();
        initDays();
        initTimeSections();
    }

    /**
     * 转化分钟数为时间
     *
     * @param minute 分钟数
     * @return 时间
     */
    private String formatMinutes(int minute) {
        // Splits a minute count into hours and minutes, so 420 gives "07:00"; callers first reduce
        // by 1440 so the hour stays below 24.
        int hour = minute / 60;
        int minuteInHour = minute % 60;
        return String.format(Locale.ENGLISH, "%02d" + ":" + "%02d", hour, minuteInHour);
    }

    public static DeactivationTimeRule getDefaultRule() {
        return new DeactivationTimeRule(DEFAULT_START_TIME, DEFAULT_END_TIME, DEFAULT_DAYS);
    }

    public static DeactivationTimeRule getEmptyRule() {
        return new DeactivationTimeRule(0, 0, "");
    }

    /**
     * An existing day list is cleared in place rather than replaced, so any holder of that list
     * object sees the new contents.
     */
    private void initDays() {
        if (mDayList == null) {
            mDayList = new ArrayList<>(0);
        } else {
            mDayList.clear();
        }
        if (TextUtils.isEmpty(mDays)) {
            Logger.warn(TAG, "initDays -> empty days");
            return;
        }
        try {
            String[] dayArray = mDays.split(STRING_SECTION_SPLITTER);
            for (String s : dayArray) {
                if (!TextUtils.isEmpty(s)) {
                    mDayList.add(Integer.valueOf(s));
                }
            }
        } catch (NumberFormatException numberFormatException) {
            Logger.error(TAG, "initDays -> NumberFormatException");
        }
    }

    private void initTimeSections() {
        if (mSections == null) {
            mSections = new ArrayList<>(0);
        } else {
            mSections.clear();
        }
        if (mDayList != null && !mDayList.isEmpty()) {
            for (Integer day : mDayList) {
                if (day == null) {
                    continue;
                }
                // Each day is offset by whole days into minutes of the week; day 3 with the
                // default window gives 2880 + 1380 = 4260 to 2880 + 1860 = 4740.
                int baseDiff = (day - 1) * 24 * 60;
                mSections.add(new TimeSection(mStart + baseDiff, mEnd + baseDiff));
            }
            // Sorted by begin minute through TimeSection.compareTo, whatever order the days were
            // listed in.
            Collections.sort(mSections);
        }
    }

    /**
     * Because lastDay starts at 0, this is true only for a gapless run starting at day 1 such as
     * 1,2,3; 2,3,4 or 1,3 give false, and an empty list gives true.
     */
    private boolean isDaysContinuous() {
        int lastDay = 0;
        for (Integer day : mDayList) {
            if (day == null) {
                return false;
            }
            if (day - lastDay != 1) {
                return false;
            }
            lastDay = day;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    public List<Integer> getDayList() {
        return mDayList;
    }

    public String getDays() {
        return mDays;
    }

    public int getEnd() {
        return mEnd;
    }

    public String getEndTimeString(Context context) {
        // The end is reduced to a time of day and marked as next day when it is 1440 or more; 1860
        // becomes 420, shown as 07:00 inside the next_day string.
        String time = formatMinutes(mEnd % (24 * 60));
        if (context == null) {
            Logger.error(TAG, "getEndTimeString -> get null context");
            return time;
        }
        if (isNextDay(mEnd, context)) {
            return context.getString(R.string.next_day, time);
        }
        return time;
    }

    public int getId() {
        return mId;
    }

    /**
     * 获取每天重复的字串
     *
     * @param context 上下文
     * @return 字串
     */
    public String getRepeatString(Context context) {
        if (context == null) {
            Logger.error(TAG, "getRepeatString -> get null context");
            return "";
        }
        if (mDayList.isEmpty()) {
            Logger.warn(TAG, "getRepeatString -> there is no selected days");
            return "";
        }
        boolean isContinuous = isDaysContinuous();
        Integer lastDay = mDayList.get(mDayList.size() - 1);

        // Days 1 through 7 give the everyday text, and 1 through 5 give a range built from the
        // first and fifth names of the week_hobby array.
        if (isContinuous && lastDay == CONTINUOUS_END_SUNDAY) {
            return context.getResources().getString(R.string.everyday);
        }

        String[] dayArray = context.getResources().getStringArray(R.array.week_hobby);

        if (isContinuous && lastDay == CONTINUOUS_END_FRIDAY) {
            return context.getResources()
                    .getString(R.string.consequent_selected, dayArray[CONTINUOUS_START - 1],
                            dayArray[CONTINUOUS_END_FRIDAY - 1]);
        }

        // Any other set joins the names of the listed days with spaces, skipping numbers below 1
        // or above the array length.
        StringBuilder builder = new StringBuilder(0);
        for (Integer day : mDayList) {
            if (day != null && day > 0 && day <= dayArray.length) {
                builder.append(dayArray[day - 1]);
                builder.append(" ");
            }
        }
        return builder.toString().trim();
    }

    /**
     * 获取此条规则时间段的字串形式
     *
     * @param context 上下文
     * @return 字串
     */
    public String getSectionString(Context context) {
        return String.format(Locale.ENGLISH, "%s-%s",
                getStartTimeString(), getEndTimeString(context));
    }

    public List<TimeSection> getSections() {
        return mSections;
    }

    public int getStart() {
        return mStart;
    }

    public String getStartTimeString() {
        return formatMinutes(mStart % (24 * 60));
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public boolean isConflict(DeactivationTimeRule otherRule) {
        // Compares each section of this rule with each section of the other and stops at the first
        // overlap; a rule without sections never conflicts.
        if (otherRule == null || otherRule.getSections() == null || otherRule.getSections().isEmpty()) {
            Logger.debug(TAG, "isConflict -> not conflict, because otherRule is no sections");
            return false;
        }
        if (mSections == null || mSections.isEmpty()) {
            Logger.debug(TAG, "isConflict -> not conflict, because sections is empty");
            return false;
        }
        for (TimeSection viewSection : mSections) {
            if (viewSection == null) {
                continue;
            }
            for (TimeSection databaseSection : otherRule.getSections()) {
                if (databaseSection == null) {
                    continue;
                }
                if (viewSection.isConflict(databaseSection)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * minuteOfWeek counts from 0 at the start of day 1, matching the offsets used in
     * initTimeSections.
     */
    public boolean isTimeInRule(int minuteOfWeek) {
        if (mSections == null || mSections.isEmpty()) {
            return false;
        }
        for (TimeSection timeSection : mSections) {
            if (timeSection == null) {
                continue;
            }
            if (timeSection.isTimeInSection(minuteOfWeek)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 重新init
     */
    public void refreshTimeSectionsAfterModified() {
        // Sections come from mDayList, mStart and mEnd, so this must follow setStart, setEnd or
        // setSelectDays before conflict and time checks reflect the change.
        initTimeSections();
    }

    public void setDayList(List<Integer> dayList) {
        this.mDayList = dayList;
    }

    /**
     * Stores the string only; neither the day list nor the sections are reparsed from it.
     */
    public void setDays(String days) {
        this.mDays = days;
    }

    public void setEnd(int end) {
        this.mEnd = end;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setSections(List<TimeSection> sections) {
        this.mSections = sections;
    }

    /**
     * 设置已选择日期
     *
     * @param dayCheck 选中的值
     */
    public void setSelectDays(boolean[] dayCheck) {
        // Index i maps to day i + 1, so {true, false, true} gives "1,3" and days 1 and 3; sections
        // are not rebuilt here.
        StringBuilder builder = new StringBuilder(0);
        mDayList.clear();
        boolean isFirst = true;
        for (int i = 0; i < dayCheck.length; i++) {
            if (dayCheck[i]) {
                if (!isFirst) {
                    builder.append(STRING_SECTION_SPLITTER);
                }
                builder.append(i + 1);
                isFirst = false;
                mDayList.add(i + 1);
            }
        }
        mDays = builder.toString();
    }

    public void setStart(int start) {
        this.mStart = start;
    }

    @Override
    public String toString() {
        return "DeactivationTimeRule{"
                + "mId=" + mId
                + ", mStart=" + mStart
                + ", mEnd=" + mEnd
                + ", mDays='" + mDays + '\''
                + '}';
    }

    /**
     * The context is unused; any minute count of a full day or more counts as next day.
     */
    private boolean isNextDay(int minute, Context context) {
        return minute >= (24 * 60);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Logger.error(TAG, "writeToParcel -> get null params");
            return;
        }
        // Only these four fields are written; the receiving constructor rebuilds the day list and
        // sections from them.
        dest.writeInt(this.mId);
        dest.writeInt(this.mStart);
        dest.writeInt(this.mEnd);
        dest.writeString(this.mDays);
    }

    @Override
    public DeactivationTimeRule clone() {
        DeactivationTimeRule rule;
        try {
            // The shallow copy is given its own day list and section list below, so changes
            // through one do not show in the other.
            Object re = super.clone();
            rule = re instanceof DeactivationTimeRule ? (DeactivationTimeRule) re : null;
        } catch (CloneNotSupportedException e) {
            Logger.debug(TAG, "CloneNotSupportedException");
            rule = null;
        }
        if (rule == null) {
            // The fallback goes through the four-argument constructor, which reparses mDays
            // instead of copying mDayList.
            rule = new DeactivationTimeRule(mId, mStart, mEnd, mDays);
        } else {
            rule.mDayList = mDayList == null ? null : new ArrayList<>(mDayList);
            // The copied section list holds the same TimeSection objects, so setBegin or setEnd
            // through one rule is seen by the other.
            rule.mSections = mSections == null ? null : new ArrayList<>(mSections);
        }
        return rule;
    }

    @Override
    public int compareTo(DeactivationTimeRule rule) {
        if (rule == null) {
            Logger.error(TAG, "DailyTimeRule -> get null params");
            return 1;
        }
        // Orders rules by start minute alone; a null argument sorts before this rule.
        return Integer.compare(this.mStart, rule.getStart());
    }

    /**
     * Days are parsed before sections are built because the sections are derived from the day
     * list.
     */
    public DeactivationTimeRule(int start, int end, String days) {
        this.mStart = start;
        this.mEnd = end;
        this.mDays = days;
        initDays();
        initTimeSections();
    }

    public DeactivationTimeRule(int id, int start, int end, String days) {
        this.mId = id;
        this.mStart = start;
        this.mEnd = end;
        this.mDays = days;
        initDays();
        initTimeSections();
    }

    /**
     * A half-open interval [begin, end) in minutes of the week; the end may pass 10080 when a day
     * 7 window runs into the next day.
     */
    public static class TimeSection implements Comparable<TimeSection> {
        private int mBegin;
        private int mEnd;

        TimeSection(int begin, int end) {
            this.mBegin = begin;
            this.mEnd = end;
        }

        private boolean isConflict(TimeSection other) {
            if (other == null) {
                return false;
            }
            int week = 24 * 60 * 7;
            // A section past the week end is also tested one week earlier: the default window on
            // day 7 is 10020 to 10500 and is rechecked as -60 to 420 against early day 1 sections.
            if (mEnd > week && new TimeSection(mBegin - week, mEnd - week).isConflict(other)) {
                return true;
            }
            if (other.getEnd() > week
                    && isConflict(new TimeSection(other.getBegin() - week, other.getEnd() - week))) {
                return true;
            }
            // These four tests detect overlap of the two ranges; sections that only touch, such as
            // 0 to 60 and 60 to 120, do not conflict.
            if (mBegin >= other.getBegin() && mEnd <= other.getEnd()) {
                return true;
            }
            if (mBegin <= other.getBegin() && mEnd >= other.getEnd()) {
                return true;
            }
            if (mBegin >= other.getBegin() && mBegin < other.getEnd()) {
                return true;
            }
            return mEnd > other.getBegin() && mEnd <= other.getEnd();
        }

        private boolean isTimeInSection(int minuteOfWeek) {
            if (minuteOfWeek >= mBegin && minuteOfWeek < mEnd) {
                return true;
            }
            // Covers the wrapped part of a section that crosses the week end: for 10020 to 10500,
            // minute 300 matches because 10500 % 10080 = 420.
            if (mBegin < (24 * 60 * 7) && mEnd > (24 * 60 * 7) && minuteOfWeek >= 0
                    && minuteOfWeek < (mEnd % (24 * 60 * 7))) {
                return true;
            }
            return false;
        }

        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }

        public int getBegin() {
            return this.mBegin;
        }

        public int getEnd() {
            return this.mEnd;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        public void setBegin(int begin) {
            this.mBegin = begin;
        }

        public void setEnd(int end) {
            this.mEnd = end;
        }

        @Override
        public String toString() {
            return "TimeSection{"
                    + "mBegin=" + mBegin
                    + ", mEnd=" + mEnd
                    + '}';
        }

        @Override
        public int compareTo(TimeSection another) {
            if (another == null) {
                Logger.error(TAG, "compareTo -> get null params");
                return 1;
            }
            // Orders sections by begin minute alone; a null argument sorts before this section.
            return Integer.compare(this.mBegin, another.getBegin());
        }
    }
}
