/*
 * Holds a daily screen-time rule: a name, a total time in minutes (120 by default) and a
 * comma-separated string of selected day numbers, which it turns into a display string. The days
 * string is parsed twice, into mDayList by initDays and into a DaySection used by containDay, so
 * the main constructors and setSelectDays rebuild both from the same string. Rules pass through
 * Parcels, with writeToParcel and the Parcel constructor sharing one field order. compareTo sorts
 * them by total time, and clone copies the list and section so a copy can be edited on its own.
 */
package com.huawei.parentcontrol.parent.data;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * DailyTimeRule
 *
 */
public class DailyTimeRule implements Parcelable, Cloneable, Comparable<DailyTimeRule> {
    /**
     * 默认启动时间
     */
    private static final int ENABLE_TIME_CHILD_DEFAULT_MINUTES = 120;

    /**
     * Day numbers are 1-based indexes into the week_hobby string array; a run starting at 1 and
     * ending at 5 or at 7 selects the grouped repeat texts in getRepeatString.
     */
    private static final int CONTINUOUS_END_FRIDAY = 5;

    private static final int CONTINUOUS_END_SUNDAY = 7;

    /**
     * Step between neighbouring days in a continuous run, and also the offset from a 1-based day
     * number to its array index.
     */
    private static final int CONTINUOUS_START = 1;

    private static final String TAG = "DailyTimeRule";

    private static final String STRING_SECTION_SPLITTER = ",";

    /**
     * Days 1 to 5, the run that getRepeatString shows as a range from the first to the fifth name.
     */
    private static final String DEFAULT_DAYS = "1,2,3,4,5";

    public static final String ROW_SPLIT_DELIMITER = "^";

    public static final String COLUME_SPLIT_DELIMITER = "$";

    /**
     * Regex form of COLUME_SPLIT_DELIMITER for String.split, where a bare "$" would be read as an
     * end-of-input anchor rather than a literal character.
     */
    public static final String COLUME_SPLIT_DELIMITER_TRANSFERRED = "\\$";

    private int mId;

    private String mRuleName;

    private int mTotalTime;

    /**
     * Source string for both mDayList and mDaySection, for example "1,3,6".
     */
    private String mDays;

    private DaySection mDaySection;

    // 存放选中的星期索引
    private List<Integer> mDayList;

    /**
     * Reads fields in the order writeToParcel writes them: id, name, total time, days. A null
     * Parcel sets only the name and the default days, and leaves mDaySection and mDayList null.
     */
    public DailyTimeRule(Parcel in) {
        if (in == null) {
            Logger.error(TAG, "DailyTimeRule -> get null params");
            mRuleName = "";
            mDays = DEFAULT_DAYS;
            return;
        }
        mId = in.readInt();
        mRuleName = in.readString();
        mTotalTime = in.readInt();
        mDays = in.readString();
        mDaySection = new DaySection(mDays);
        initDays();
    }

    public DailyTimeRule(int id, String ruleName, int totalTime, String days) {
        this.mId = id;
        this.mRuleName = ruleName;
        this.mTotalTime = totalTime;
        this.mDays = days;
        // Passes days straight to DaySection, which needs a non-null string.
        this.mDaySection = new DaySection(days);
        initDays();
    }

    /**
     * Builds mDaySection from days; a null days string gives an empty section.
     */
    public DailyTimeRule(String ruleName, int totalTime, String days) {
        this.mRuleName = ruleName;
        this.mTotalTime = totalTime;
        this.mDays = days;
        this.mDaySection = new DaySection(days == null ? "" : days);
        initDays();
    }

    public DailyTimeRule(ContentValues cv) {

    }

    /**
     * get default rule, workday
     *
     * @return rule
     */
    public static DailyTimeRule getDefaultRule() {
        DailyTimeRule ptc = new DailyTimeRule("workday", ENABLE_TIME_CHILD_DEFAULT_MINUTES,
                DEFAULT_DAYS);
        return ptc;
    }

    /**
     * get empty rule
     *
     * @return rule
     */
    public static DailyTimeRule getEmptyRule() {
        DailyTimeRule ptc = new DailyTimeRule("", 0, "");
        return ptc;
    }

    /**
     * get days list of the rule
     */
    private void initDays() {
        // Reuses an existing list so that references already handed out by getDayList see the new
        // contents.
        if (mDayList == null) {
            mDayList = new ArrayList<Integer>(0);
        } else {
            mDayList.clear();
        }
        if (TextUtils.isEmpty(mDays)) {
            Logger.warn(TAG, "initDays -> empty days");
            return;
        }
        // A non-numeric token stops parsing there but keeps the earlier days, so "1,x,3" gives
        // [1], while DaySection skips only the bad token and gives [1, 3]. Empty tokens, as in
        // "1,,3", are skipped.
        try {
            String[] array = mDays.split(STRING_SECTION_SPLITTER);
            for (String str : array) {
                if (TextUtils.isEmpty(str)) {
                    continue;
                }
                mDayList.add(Integer.valueOf(str));
            }
        } catch (NumberFormatException e) {
            Logger.error(TAG, "initDays -> NumberFormatException");
        }

    }

    /**
     * True only when mDayList is exactly 1, 2, ..., n in order, because lastDay starts at 0 and
     * each value must be one more than the one before. "1,2,3" passes, "2,3" fails on 2 - 0, and
     * "1,3" fails on 3 - 1. A null element gives false. An empty list gives true, a case
     * getRepeatString avoids by checking for emptiness first.
     */
    private boolean isDaysContinuous() {
        boolean isContinuous = false;
        int lastDay = 0;
        for (Integer value : mDayList) {
            if (value == null) {
                return isContinuous;
            } else if (value - lastDay != CONTINUOUS_START) {
                return isContinuous;
            } else {
                lastDay = value.intValue();
            }
        }
        isContinuous = true;
        return isContinuous;
    }

    /**
     * Answers from the DaySection parse, not from mDayList.
     */
    public boolean containDay(int day) {
        return mDaySection.contain(day);
    }

    public List<Integer> getDayList() {
        return mDayList;
    }

    public DaySection getDaySection() {
        return mDaySection;
    }

    public String getDays() {
        return mDays;
    }

    public int getId() {
        return mId;
    }

    /**
     * get rule repeat information
     *
     * @param context context
     * @return string
     */
    public String getRepeatString(Context context) {
        if (context == null) {
            Logger.error(TAG, "getRepeatString -> get null context");
            return "";
        }
        String repeat = "";
        if (mDayList.isEmpty()) {
            Logger.warn(TAG, "getRepeatString -> there is no selected days");
            return repeat;
        }
        boolean isContinous = isDaysContinuous();
        Integer lastDay = mDayList.get(mDayList.size() - 1);
        // A continuous run ending at 7 covers days 1 to 7 and gets the everyday text. One ending
        // at 5 covers 1 to 5 and becomes a range from weekHobby[0] to weekHobby[4]. Any other set,
        // such as "1,3,6", lists the names at indices 0, 2 and 5 separated by spaces, skipping
        // days outside 1 to the array length.
        if (isContinous && lastDay == CONTINUOUS_END_SUNDAY) {
            repeat = context.getResources().getString(R.string.everyday);
        } else {
            String[] weekHobby = context.getResources().getStringArray(R.array.week_hobby);
            if (isContinous && lastDay == CONTINUOUS_END_FRIDAY) {
                repeat = context.getResources().getString(R.string.consequent_selected,
                        weekHobby[0], weekHobby[CONTINUOUS_END_FRIDAY - CONTINUOUS_START]);
            } else {
                StringBuilder sb = new StringBuilder(0);
                for (Integer day : mDayList) {
                    if (day != null && day.intValue() > 0 && day.intValue() <= weekHobby.length) {
                        sb.append(weekHobby[day.intValue() - CONTINUOUS_START]).append(" ");
                    }
                }
                repeat = sb.toString().trim();
            }
        }
        return repeat;
    }

    public String getRuleName() {
        return mRuleName;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    public void setDayList(List<Integer> dayList) {
        this.mDayList = dayList;
    }

    public void setDays(String days) {
        this.mDays = days;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setRuleName(String ruleName) {
        this.mRuleName = ruleName;
    }

    /**
     * set select days
     *
     * @param selectDay selected days
     */
    public void setSelectDays(boolean[] selectDay) {
        // The entry at position i stands for day i + 1, so {false, true, true} gives "2,3" and [2,
        // 3], and mDays, mDayList and mDaySection are rebuilt together. mDayList must already
        // exist; the constructors that call initDays create it.
        StringBuilder sb = new StringBuilder(0);
        mDayList.clear();
        boolean isAddDelimiter = true;
        int index = 1;
        for (boolean day : selectDay) {
            if (day) {
                if (!isAddDelimiter) {
                    sb.append(",");
                }
                sb.append(index);
                isAddDelimiter = false;
                mDayList.add(index);
            }
            ++index;
        }
        mDays = sb.toString();
        mDaySection = new DaySection(mDays);
    }

    public void setTotalTime(int totalTime) {
        this.mTotalTime = totalTime;
    }

    @Override
    public String toString() {
        return "DailyTimeRule{" + "mId=" + mId + ", mRuleName=" + mRuleName + ", mTotalTime="
                + mTotalTime + ", mDays='" + mDays + '\'' + '}';
    }

    @Override
    public int hashCode() {
        // Combines name, total time and days with multiplier 31 and leaves mId out. equals ignores
        // the id too, so a stored copy and an unsaved copy of a rule are equal and hash alike.
        int result = mRuleName == null ? 0 : mRuleName.hashCode();
        result = 31 * result + mTotalTime;
        result = 31 * result + (mDays == null ? 0 : mDays.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DailyTimeRule) {
            DailyTimeRule other = (DailyTimeRule) obj;
            return mRuleName.equals(other.getRuleName()) && mTotalTime == other.getTotalTime()
                    && mDays.equals(other.getDays());
        }
        // Reached only for objects that are not DailyTimeRule, so Object's identity check returns
        // false.
        return super.equals(obj);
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
        dest.writeInt(mId);
        dest.writeString(mRuleName);
        dest.writeInt(mTotalTime);
        dest.writeString(mDays);
    }

    @Override
    public DailyTimeRule clone() {
        DailyTimeRule clone = null;

        try {
            // super.clone copies fields shallowly, so the list and section are replaced with
            // copies below. Without that, setSelectDays on the clone would clear the original's
            // shared day list.
            Object item = super.clone();
            if (item instanceof DailyTimeRule) {
                clone = (DailyTimeRule) item;
                if (mDayList != null) {
                    clone.mDayList = new ArrayList<Integer>(mDayList);
                }
                if (mDaySection != null) {
                    clone.mDaySection = (DaySection) mDaySection.clone();
                }
            }
        } catch (CloneNotSupportedException e) {
            Logger.debug(TAG, "CloneNotSupportedException");
        }
        if (clone == null) {
            // Reached only if super.clone fails; the rule is rebuilt from its four stored fields
            // instead.
            clone = new DailyTimeRule(mId, mRuleName, mTotalTime, mDays);
        }
        return clone;
    }

    @Override
    public int compareTo(DailyTimeRule another) {
        // A null argument sorts before this rule. Otherwise rules order by ascending total time,
        // so two rules with the same time compare as 0 even when equals is false.
        if (another == null) {
            Logger.error(TAG, "compareTo -> get null params");
            return 1;
        }
        return Integer.compare(mTotalTime, another.getTotalTime());
    }

    /**
     * Parsed day numbers kept in string order, used for membership tests and written back out by
     * toString as comma-separated values.
     */
    public static class DaySection implements Cloneable {
        private ArrayList<Integer> mDays = new ArrayList<Integer>(0);

        public DaySection(ArrayList<Integer> days) {
            mDays = days;
        }

        public DaySection(String str) {
            mDays = new ArrayList<Integer>(0);

            // Needs a non-null string; the three-argument DailyTimeRule constructor turns null
            // into "" before calling here.
            if (str.isEmpty()) {
                Logger.warn(TAG, "DaySection() string is empty.");
                return;
            }

            String values[] = str.split(STRING_SECTION_SPLITTER);
            if (values.length < 1) {
                Logger.warn(TAG, "DaySection() parse error! string: " + str);
                return;
            }

            for (String t : values) {
                if (t.isEmpty()) {
                    continue;
                }
                try {
                    mDays.add(Integer.valueOf(t));
                } catch (NumberFormatException e) {
                    Logger.error(TAG, "DaySection() valueOf error! t: " + t);
                }
            }
        }

        @Override
        public Object clone() {
            DaySection ds = null;
            try {
                ds = (DaySection) super.clone();
                // Copies the list so the clone's days are separate from this one's; if cloning
                // fails, the method returns null.
                ds.mDays = (ArrayList<Integer>) mDays.clone();
            } catch (CloneNotSupportedException e) {
                Logger.error(TAG, "DaySection :: clone() catch exception");
            }
            return ds;
        }

        public boolean contain(int day) {
            for (Integer d : mDays) {
                // d is unboxed here, so this is a numeric match over the list.
                if (d == day) {
                    return true;
                }
            }
            return false;
        }

        public ArrayList<Integer> getDays() {
            return mDays;
        }

        @Override
        public String toString() {
            // Reverses the string constructor for valid input: [1, 3, 6] becomes "1,3,6", with no
            // trailing comma.
            int size = mDays.size();
            StringBuilder sb = new StringBuilder(0);
            for (int i = 0; i < size; i++) {
                sb.append(mDays.get(i));
                if (i < size - 1) {
                    sb.append(STRING_SECTION_SPLITTER);
                }
            }
            return sb.toString();
        }
    }

    /**
     * Android uses this to rebuild rules from a Parcel through the Parcel constructor.
     */
    public static final Creator<DailyTimeRule> CREATOR = new Creator<DailyTimeRule>() {
        @Override
        public DailyTimeRule createFromParcel(Parcel in) {
            return new DailyTimeRule(in);
        }

        @Override
        public DailyTimeRule[] newArray(int size) {
            return new DailyTimeRule[size];
        }
    };
}
