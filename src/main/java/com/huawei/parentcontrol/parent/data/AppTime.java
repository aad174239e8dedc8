/*
 * Maps one app's time rule for a student onto a database row. @Table and @Column tie the class and
 * each field to the app_time table and its columns, and URI points at the matching content
 * provider path. The fields hold the app's on/off status, daily limit and background time in
 * minutes, the usage date and usage, the weekdays it applies to, and owner ids. The two-argument
 * constructor fills a new rule with defaults, the no-argument one leaves fields at their initial
 * values, and the accessors read and write single fields. AppInfo's sorting compares against the
 * type constants here.
 */
package com.huawei.parentcontrol.parent.data;

import android.net.Uri;

import com.huawei.parentcontrol.parent.data.database.helper.Column;
import com.huawei.parentcontrol.parent.data.database.helper.Table;
import com.huawei.parentcontrol.parent.utils.TimeUtils;

@Table(AppTime.TABLE_NAME)
public class AppTime {
    /**
     * Zero minutes; the constructor starts both usage and background time at this value.
     */
    public static final int APP_ALLOW_ALL_TIME = 0;

    /**
     * 数据库表中的COLUMN常量
     */
    public static final String COLUMN_BACKGROUND_TIME = "background_time";

    public static final String COLUMN_DAY = "day";
    public static final String COLUMN_DEVICE_ID = "deviceId";
    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_STUDENT_ID = "studentId";
    public static final String COLUMN_TIME_TOTAL = "time_total";
    public static final String COLUMN_TIME_USAGE = "time_usage";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_USAGE_DATE = "usage_date";
    /**
     * 删除表语句
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + AppTime.TABLE_NAME;

    /**
     * 数据库类型
     */
    public static final String INTEGER = " INTEGER ";
    /**
     * Content URI string under the app's authority with app_time as its path, parsed once into
     * URI.
     */
    public static final String PATH = "content://com.huawei.parentcontrol.parent/" + "app_time";
    /**
     * 默认时间为每天30分钟
     */
    public static final int DEFAULT_TIME_TOTAL = 30;
    public static final int STATUS_OFF = 0;
    /**
     * Equals 1, one more than STATUS_OFF.
     */
    public static final int STATUS_ON = STATUS_OFF + 1;
    /**
     * app表名
     */
    public static final String TABLE_NAME = "app_time";
    /**
     * Type values reuse the status numbers, so always allowed is 0 and restricted is 1.
     */
    public static final int TYPE_ALWAYS_ALLOW = STATUS_OFF;
    public static final int TYPE_RESTRICTED = STATUS_ON;
    public static final Uri URI = Uri.parse(PATH);
    /**
     * All seven weekdays, comma-separated, the default for new rules.
     */
    private static final String DEFAULT_DAY = "1,2,3,4,5,6,7";
    /**
     * 应用开关
     */
    @Column(COLUMN_STATUS)
    private int mStatus;
    /**
     * 后台时间(单位min)
     */
    @Column(COLUMN_BACKGROUND_TIME)
    private int mBackgroundTime;
    /**
     * 包名。
     */
    @Column(COLUMN_PACKAGE_NAME)
    private String mPackageName;
    /**
     * 使用日期
     */
    @Column(COLUMN_USAGE_DATE)
    private String mUsageDate;
    /**
     * 使用时长(单位是分钟)。
     */
    @Column(COLUMN_TIME_USAGE)
    private int mTimeUsage;
    /**
     * 日期,为1至7的组合。
     */
    @Column(COLUMN_DAY)
    private String mDay;
    /**
     * 最高使用时间(单位是分钟)。
     */
    @Column(COLUMN_TIME_TOTAL)
    private int mTimeTotal;
    /**
     * 类型：总是允许或受限
     */
    @Column(COLUMN_TYPE)
    private int mType;
    /**
     * 设备ID
     */
    @Column(COLUMN_DEVICE_ID)
    private String mDeviceId = null;

    /**
     * 学生ID
     */
    @Column(COLUMN_STUDENT_ID)
    private String mStudentId = null;

    /**
     * 家庭分组ID
     */
    @Column(COLUMN_GROUP_ID)
    private int mGroupId = 0;

    /**
     * 构造方法
     *
     * @param packageName packageName
     * @param studentId   studentId
     */
    public AppTime(String packageName, String studentId) {
        // Defaults: today's usage date, no usage yet, every weekday, a 30-minute daily total,
        // switch off, restricted type and no background time.
        mStudentId = studentId;
        mPackageName = packageName;
        // The date string has whatever format TimeUtils.getTodayFormatString produces.
        mUsageDate = TimeUtils.getTodayFormatString();
        mTimeUsage = APP_ALLOW_ALL_TIME;
        mDay = DEFAULT_DAY;
        mTimeTotal = DEFAULT_TIME_TOTAL;
        mStatus = AppTime.STATUS_OFF;
        mType = TYPE_RESTRICTED;
        mBackgroundTime = APP_ALLOW_ALL_TIME;
    }

    /**
     * Leaves every field at its Java default or initializer: zero numbers and null strings.
     */
    public AppTime() {
    }

    /**
     * 获取后台时间
     *
     * @return int
     */
    public int getBackgroundTime() {
        return mBackgroundTime;
    }

    /**
     * 获取日期(1-7)
     *
     * @return String
     */
    public String getDay() {
        // A comma-separated list of weekday numbers from 1 to 7, as in DEFAULT_DAY.
        return mDay;
    }

    /**
     * 获取设备ID
     *
     * @return String
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * 获取家庭分组ID
     *
     * @return int
     */
    public int getGroupId() {
        return mGroupId;
    }

    /**
     * 获取包名
     *
     * @return String
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * 获取status
     *
     * @return int
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * 获取学生属性
     *
     * @return String
     */
    public String getStudentId() {
        return mStudentId;
    }

    /**
     * 获取最高使用时间
     *
     * @return int
     */
    public int getTimeTotal() {
        // Minutes allowed per day, 30 unless changed.
        return mTimeTotal;
    }

    /**
     * 获取使用时长
     *
     * @return int
     */
    public int getTimeUsage() {
        return mTimeUsage;
    }

    /**
     * getType
     *
     * @return int
     */
    public int getType() {
        return mType;
    }

    /**
     * 获取使用日期
     *
     * @return String
     */
    public String getUsageDate() {
        return mUsageDate;
    }

    /**
     * 获取当前app的状态
     *
     * @return true:开关打开 false:开关关闭
     */
    public boolean isAppStatusOn() {
        // Only 1 counts as on, and any other stored status reads as off.
        return mStatus == STATUS_ON;
    }

    /**
     * 设置后台时间
     *
     * @param backgroundTime int
     */
    public void setBackgroundTime(int backgroundTime) {
        mBackgroundTime = backgroundTime;
    }

    /**
     * 设置日期(1-7)
     *
     * @param day String
     */
    public void setDay(String day) {
        // The day string is stored without any format check.
        mDay = day;
    }

    /**
     * 设置设备ID
     *
     * @param deviceId String
     */
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * 设置家庭分组ID
     *
     * @param groupId int
     */
    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    /**
     * 设置包名
     *
     * @param packageName String
     */
    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * 设置status
     *
     * @param status int
     */
    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * 设置学生属性
     *
     * @param studentId String
     */
    public void setStudentId(String studentId) {
        mStudentId = studentId;
    }

    /**
     * 设置最高使用时间
     *
     * @param timeTotal int
     */
    public void setTimeTotal(int timeTotal) {
        mTimeTotal = timeTotal;
    }

    /**
     * 设置使用时长
     *
     * @param timeUsage int
     */
    public void setTimeUsage(int timeUsage) {
        mTimeUsage = timeUsage;
    }

    /**
     * setType
     *
     * @param type int
     */
    public void setType(int type) {
        mType = type;
    }

    /**
     * 设置使用日期
     *
     * @param usageDate String
     */
    public void setUsageDate(String usageDate) {
        mUsageDate = usageDate;
    }

    @Override
    public String toString() {
        // Prints only some fields: type, device id and student id are left out.
        final StringBuilder stringBuilder = new StringBuilder("AppTime{");
        stringBuilder.append("mStatus=").append(mStatus);
        stringBuilder.append(", mPackageName='").append(mPackageName).append('\'');
        stringBuilder.append(", mUsageDate='").append(mUsageDate).append('\'');
        stringBuilder.append(", mTimeUsage=").append(mTimeUsage);
        stringBuilder.append(", mDay='").append(mDay).append('\'');
        stringBuilder.append(", mTimeTotal=").append(mTimeTotal).append('\'');
        stringBuilder.append(", mBackgroundTime=").append(mBackgroundTime);
        stringBuilder.append(", mGroupId=").append(mGroupId);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
