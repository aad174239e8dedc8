/*
 * Holds one alert rule: the owner's id and name, a place with its name, address and coordinates,
 * the days it repeats on, a holiday flag, an alarm time and an on/off switch. A rule is built
 * either empty or from a ContentValues row. The nested DaySection turns a comma-separated day
 * string such as "1,3,5" into a list of integers, and its toString writes the list back in the
 * same form, so a row that is read and saved again keeps the same repeat-day text. clone also
 * copies the DaySection's list, so a copy's days can change without touching the original rule.
 */
package com.huawei.parentcontrol.parent.data;

import android.content.ContentValues;

import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;

import java.util.ArrayList;

public class AlertRule implements Cloneable {
    private int mId;

    private String mUsrId;

    private String mUsrName;

    private String mPlaceName;

    private DaySection mDaySection; // 天数

    private int mSkipHoliday;

    private int mAlarmTime;
    
    private double mLatitude;
    
    private double mLongitude;
    
    private String mPlaceAddress;
    
    private int mAlertSwitch;
    
    @Override
    public Object clone() {
        AlertRule res = null;
        try {
            res = (AlertRule) super.clone();
            res.mDaySection = (DaySection) mDaySection.clone();
        } catch (CloneNotSupportedException e) {
            Logger.e("AlertRule", "ControlRules :: clone() catch exception: " + e.toString());
        }
        return res;
    }

    /**
     * The "_id", "skipHoliday", "startTime" and "alertSwitch" columns go through
     * CommonUtils.getInt; the rest are cast directly. So "lat" and "lng" must be present as Double
     * values, because they are unboxed into double fields. "repeatDay" must be a non-null String,
     * because DaySection calls isEmpty on it. Note that the "startTime" column fills mAlarmTime.
     */
    public AlertRule(ContentValues cv) {
        mId = CommonUtils.getInt(cv, "_id");
        mUsrId = (String) cv.get("usrId");
        mUsrName = (String) cv.get("usrName");
        mPlaceName = (String) cv.get("placeName");
        mDaySection = new DaySection((String) cv.get("repeatDay"));
        mSkipHoliday = CommonUtils.getInt(cv, "skipHoliday");
        mAlarmTime = CommonUtils.getInt(cv, "startTime");
        mLatitude = (Double) cv.get("lat");
        mLongitude = (Double) cv.get("lng");
        mPlaceAddress = (String) cv.get("placeAddress");
        mAlertSwitch = CommonUtils.getInt(cv, "alertSwitch");
    }
    
    /**
     * Every other field keeps its Java default (0, null or 0.0). An empty, mutable day list is
     * still created, so getDaySection, contain and clone work without a null check.
     */
    public AlertRule() {
        ArrayList<Integer> days = new ArrayList<Integer>();
        mDaySection = new DaySection(days);
    }
    
    public int getId() {
        return mId;
    }

    public String getUserId() {
        return mUsrId;
    }

    public void setUserId(String mUsrId) {
        this.mUsrId = mUsrId;
    }

    public String getUserName() {
        return mUsrName;
    }

    public void setUserName(String userName) {
        this.mUsrName = userName;
    }

    public String getPlaceName() {
        return mPlaceName;
    }
    
    public void setPlaceName(String PlaceName) {
        this.mPlaceName = PlaceName;
    }
    
    /**
     * Returns the live DaySection, not a copy, so editing its list through getDays changes this
     * rule directly.
     */
    public DaySection getDaySection() {
        return mDaySection;
    }

    public int getSkipHoliday() {
        return mSkipHoliday;
    }

    public void setSkipHoliday(int skipHoliday) {
        this.mSkipHoliday = skipHoliday;
    }

    public int getAlarmTime() {
        return mAlarmTime;
    }

    public void setAlarmTime(int alarmTime) {
        this.mAlarmTime = alarmTime;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double Latitude) {
        this.mLatitude = Latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double Longitude) {
        this.mLongitude = Longitude;
    }

    public String getPlaceAddress() {
        return mPlaceAddress;
    }

    public void setPlaceAddress(String PlaceAddress) {
        this.mPlaceAddress = PlaceAddress;
    }
    
    public int getAlertSwitch() {
        return mAlertSwitch;
    }

    public void setAlertSwitch(int alertSwitch) {
        this.mAlertSwitch = alertSwitch;
    }
    
    /**
     * Access the day, the class is a wrapper
     */
    public static class DaySection implements Cloneable {

        private ArrayList<Integer> mDays = new ArrayList<Integer>();  // day
        
        /**
         * An empty string gives an empty list and a warning. Otherwise the text is split on commas
         * and empty pieces are skipped, so "1,,3," gives [1, 3]. A non-numeric piece makes
         * Integer.valueOf throw NumberFormatException.
         */
        public DaySection(String string) {
            if (string.isEmpty()) {
                Logger.w("AlertRule", "DaySection() string is empty.");
                return;
            }
            String[] time = string.split(",");
            for (int i = 0; i < time.length; i++) {
                if (!time[i].isEmpty()) {
                    mDays.add(Integer.valueOf(time[i]));
                }
            }
        }
        
        /**
         * Keeps the caller's list itself rather than a copy, so later changes the caller makes to
         * that list show up here.
         */
        public DaySection(ArrayList<Integer> days) {
            this.mDays = days;
        }
        
        @Override
        public Object clone() {
            DaySection res = null;
            try {
                res = (DaySection) super.clone();
                // ArrayList.clone copies the list but shares its Integer elements. Integers are
                // immutable, so adding or removing days on the clone leaves the original
                // untouched.
                res.mDays = (ArrayList<Integer>)this.mDays.clone();
            } catch (CloneNotSupportedException e) {
                Logger.e("AlertRule", "DaySection :: clone() catch exception: " + e.toString());
            }
            return res;
        }
        
        /**
         * Returns the backing list itself, so callers can change the days in place.
         */
        public ArrayList<Integer> getDays() {
            return mDays;
        }
        
        public boolean contain(int day) {
            int size = mDays.size();
            for (int i = 0; i < size; i++) {
                // Because day is an int, the stored Integer is unboxed and compared by value, not
                // by reference, so large day numbers still match.
                if (mDays.get(i) == day) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            // Puts a comma between entries but not after the last one, so [1, 3] becomes "1,3" and
            // an empty list becomes "". The String constructor reads both forms back into the same
            // list.
            int size = mDays.size();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                builder.append(mDays.get(i));
                if (i < size - 1) {
                    builder.append(",");
                }
            }
            return builder.toString();
        }
    }
}
