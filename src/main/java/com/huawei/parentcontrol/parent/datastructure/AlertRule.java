/*
 * One place alarm rule, mapped through @Table/@Column onto the PlaceAlarmDB columns and built
 * empty, through setters or from a ContentValues row. Repeat days live twice: as the raw comma
 * string mRepeatDay and as the parsed DaySection; setRepeatDay updates both, while the
 * ContentValues constructor fills only the DaySection. clone copies the rule and gives the copy
 * its own day list, so editing days on a clone leaves the original unchanged.
 */
package com.huawei.parentcontrol.parent.datastructure;

import android.content.ContentValues;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.database.helper.Column;
import com.huawei.parentcontrol.parent.data.database.helper.Table;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;

import java.util.ArrayList;

/**
 * <p>
 * AlertRule是一条位置报警规则
 * </p>
 *
 */
@Table("PlaceAlarmDB")
public class AlertRule implements Cloneable {
    public static final String COLUMN_PARENT_ID = "parentId";
    public static final String COLUMN_CHILD_ID = "usrId";
    public static final String COLUMN_USR_NAME = "usrName";
    public static final String COLUMN_PLACE_NAME = "placeName";
    public static final String COLUMN_REPEAT_DAY = "repeatDay";
    public static final String COLUMN_SKIP_HOLIDAY = "skipHoliday";
    public static final String COLUMN_ALARM_TIME = "startTime";
    public static final String COLUMN_LAT = "lat";
    public static final String COLUMN_LNG = "lng";
    public static final String COLUMN_RADIUS = "radius";
    public static final String COLUMN_PLACE_ADDRESS = "placeAddress";
    public static final String COLUMN_ALERT_SWITCH = "alertSwitch";
    public static final String TABLE_NAME = "PlaceAlarmDB";

    private static final String TAG = "AlertRule";

    /**
     * 存储到数据库中的主键id
     */
    private int mId;

    /**
     * 用户ID
     */
    @Column(value = COLUMN_CHILD_ID, methodName = "getUserId")
    private String mUsrId;

    /**
     * 用户名称
     */
    @Column(COLUMN_USR_NAME)
    private String mUsrName;

    /**
     * 监听的位置名称
     */
    @Column(COLUMN_PLACE_NAME)
    private String mPlaceName;

    /**
     * 报警的时间
     */
    @Column(value = COLUMN_ALARM_TIME, methodName = "getAlarmTime")
    private int mAlarmTime;

    /**
     * 纬度，报警点经纬度
     */
    @Column(value = COLUMN_LAT, methodName = "getLatitude")
    private double mLatitude;

    /**
     * 经度，报警点经纬度
     */
    @Column(value = COLUMN_LNG, methodName = "getLongitude")
    private double mLongitude;

    /**
     * 半径
     */
    @Column(value = COLUMN_RADIUS, methodName = "getRadius")
    private double mRadius;

    /**
     * 地理围栏ID
     */
    private String mFenceId;

    /**
     * 关联的parentID
     */
    @Column(COLUMN_PARENT_ID)
    private String mParentId;

    /**
     * 地理围栏地址
     */
    @Column(COLUMN_PLACE_ADDRESS)
    private String mPlaceAddress;

    /**
     * 打开或关闭
     */
    @Column(COLUMN_ALERT_SWITCH)
    private int mAlertSwitch;

    /**
     * 按周循环,对应的字段是repeatDay,以逗号分隔,例如: "2,3,4,5,6,7"
     */
    @Column(COLUMN_REPEAT_DAY)
    private String mRepeatDay;

    /**
     * 是否跳过节假日
     */
    @Column(COLUMN_SKIP_HOLIDAY)
    private int mSkipHoliday;

    /**
     * 周循环规则
     */
    private DaySection mDaySection;

    /**
     * Starts with an empty DaySection, so getDaySection does not return null and clone has a
     * section to copy.
     */
    public AlertRule() {
        ArrayList<Integer> arrStr = new ArrayList<Integer>(0);
        mDaySection = new DaySection(arrStr);
    }

    public int getAlarmTime() {
        return mAlarmTime;
    }

    public int getAlertSwitch() {
        return mAlertSwitch;
    }

    public DaySection getDaySection() {
        return mDaySection;
    }

    public String getFenceId() {
        return mFenceId;
    }

    public int getId() {
        return mId;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getParentId() {
        return mParentId;
    }

    public String getPlaceAddress() {
        return mPlaceAddress;
    }

    public String getPlaceName() {
        return mPlaceName;
    }

    public double getRadius() {
        return mRadius;
    }

    public String getRepeatDay() {
        return mRepeatDay;
    }

    public int getSkipHoliday() {
        return mSkipHoliday;
    }

    public String getUserId() {
        return mUsrId;
    }

    public String getUserName() {
        return mUsrName;
    }

    public void setAlarmTime(int alarmTime) {
        mAlarmTime = alarmTime;
    }

    public void setAlertSwitch(int alertSwitch) {
        mAlertSwitch = alertSwitch;
    }

    public void setFenceId(String fenceId) {
        mFenceId = fenceId;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public void setPlaceAddress(String placeAddress) {
        mPlaceAddress = placeAddress;
    }

    public void setPlaceName(String placeName) {
        mPlaceName = placeName;
    }

    public void setRadius(double radius) {
        mRadius = radius;
    }

    /**
     * Also rebuilds the parsed section: "2,3,4" gives days [2, 3, 4], while null or empty gives an
     * empty section and mRepeatDay keeps the null or empty string.
     */
    public void setRepeatDay(String repeatDay) {
        mRepeatDay = repeatDay;
        mDaySection = new DaySection(repeatDay);
    }

    public void setSkipHoliday(int skipHoliday) {
        mSkipHoliday = skipHoliday;
    }

    public void setUserId(String userId) {
        mUsrId = userId;
    }

    public void setUserName(String userName) {
        mUsrName = userName;
    }

    @Override
    public String toString() {
        // Includes only ID, user, alarm time and switch; place, coordinates and days are left out.
        final StringBuilder sb = new StringBuilder("AlertRule{");
        sb.append("mId=").append(mId);
        sb.append(", mUsrId='").append(mUsrId).append('\'');
        sb.append(", mUsrName='").append(mUsrName).append('\'');
        sb.append(", mAlarmTime=").append(mAlarmTime);
        sb.append(", mAlertSwitch=").append(mAlertSwitch);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public AlertRule clone() {
        AlertRule rule = null;
        try {
            // super.clone copies every field shallowly; strings cannot change, so sharing them has
            // no effect, but the DaySection is replaced by its own clone so the two rules do not
            // share one day list.
            Object object = super.clone();
            if (object instanceof AlertRule) {
                rule = (AlertRule) object;
                rule.mDaySection = mDaySection.clone();
            }
        } catch (CloneNotSupportedException e) {
            Logger.error(TAG, "ControlRules :: clone() catch CloneNotSupportedException");
        }
        // On a failed clone the caller receives a fresh empty rule rather than null.
        if (rule == null) {
            Logger.error(TAG, "there has an exception while clone, please check");
            return new AlertRule();
        } else {
            return rule;
        }
    }

    /**
     * 是一个周历,通过对象的toString()方法返回以逗号分隔的字符串
     *
     */
    public static class DaySection implements Cloneable {
        /**
         * Day numbers in insertion order; duplicates and any integer value are kept as parsed.
         */
        private ArrayList<Integer> mDays = new ArrayList<Integer>(0);

        /**
         * 构造周历对象,应该传入以逗号分隔的字符串
         *
         * @param str string
         */
        public DaySection(String str) {
            // Null or empty input leaves the list empty.
            if (TextUtils.isEmpty(str)) {
                Logger.warn(TAG, "DaySection() string is empty.");
                return;
            }
            // Tokens go to Integer.valueOf untrimmed: "2,,3" gives [2, 3], while "2, 3" logs a
            // NumberFormatException for " 3" and keeps [2]; split also drops trailing empty
            // tokens.
            String[] temp = str.split(",");
            for (int i = 0; i < temp.length; i++) {
                String s = temp[i];
                if (s.isEmpty()) {
                    continue;
                }
                try {
                    mDays.add(Integer.valueOf(s));
                } catch (NumberFormatException e) {
                    Logger.error(TAG, "NumberFormatException");
                }
            }
        }

        /**
         * 构造周历对象
         *
         * @param days array days
         */
        public DaySection(ArrayList<Integer> days) {
            // Keeps the given list itself, not a copy, so later changes the caller makes to it
            // show in this section.
            mDays = days;
        }

        public boolean contain(int day) {
            final int size = mDays.size();
            for (int i = 0; i < size; i++) {
                // The stored Integer is unboxed before comparing, so values match by number, not
                // by object identity.
                if (mDays.get(i) == day) {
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
            // Joins without spaces: [2, 3, 4] gives "2,3,4", and an empty list gives "".
            final int size = mDays.size();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                final Integer aInt = mDays.get(i);
                builder.append(aInt);
                if (i < size - 1) {
                    builder.append(",");
                }
            }
            return builder.toString();
        }

        @Override
        public DaySection clone() {
            DaySection section = null;
            try {
                final Object object = super.clone();
                if (object instanceof DaySection) {
                    // The shallow copy would share mDays, so a new list holding the same elements
                    // is set on the copy.
                    section = (DaySection) object;
                    section.mDays = new ArrayList<Integer>(0);
                    section.mDays.addAll(mDays);
                }
            } catch (CloneNotSupportedException e) {
                Logger.error(TAG, "DaySection :: clone() catch CloneNotSupportedException");
            }
            if (section == null) {
                Logger.error(TAG, "there has an exception while clone, please check");
                // Fallback is an empty section, never null.
                return new DaySection("");
            } else {
                return section;
            }
        }
    }

    /**
     * 依据传入的 ContentValues 进行初始化
     *
     * @param values 数据库封装的规定的键值bean
     */
    public AlertRule(ContentValues values) {
        // The section is set before the null check, so even a rule built from null values has a
        // non-null DaySection.
        mDaySection = new DaySection(new ArrayList<Integer>(0));
        if (values == null) {
            return;
        }
        // _id, skipHoliday, startTime and alertSwitch go through CommonUtils.getInt; every other
        // column is read with an instanceof check, so a value of another type, such as a Float lat
        // or an Integer radius, is ignored and the field keeps its default.
        mId = CommonUtils.getInt(values, "_id");
        Object temp = values.get(COLUMN_CHILD_ID);
        if (temp instanceof String) {
            mUsrId = (String) temp;
        }
        temp = values.get(COLUMN_USR_NAME);
        if (temp instanceof String) {
            mUsrName = (String) temp;
        }
        temp = values.get(COLUMN_PLACE_NAME);
        if (temp instanceof String) {
            mPlaceName = (String) temp;
        }
        // Only the parsed DaySection is filled; mRepeatDay stays null, so getRepeatDay returns
        // null for a rule built this way.
        temp = values.get(COLUMN_REPEAT_DAY);
        if (temp instanceof String) {
            mDaySection = new DaySection((String) temp);
        }
        mSkipHoliday = CommonUtils.getInt(values, COLUMN_SKIP_HOLIDAY);
        mAlarmTime = CommonUtils.getInt(values, COLUMN_ALARM_TIME);
        temp = values.get(COLUMN_LAT);
        if (temp instanceof Double) {
            mLatitude = (double) temp;
        }
        temp = values.get(COLUMN_LNG);
        if (temp instanceof Double) {
            mLongitude = (double) temp;
        }
        temp = values.get(COLUMN_PLACE_ADDRESS);
        if (temp instanceof String) {
            mPlaceAddress = (String) temp;
        }
        temp = values.get(COLUMN_RADIUS);
        if (temp instanceof Double) {
            mRadius = (double) temp;
        }
        temp = values.get(COLUMN_PARENT_ID);
        if (temp instanceof String) {
            mParentId = (String) temp;
        }
        mAlertSwitch = CommonUtils.getInt(values, COLUMN_ALERT_SWITCH);
    }
}
