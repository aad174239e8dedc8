/*
 * Holds one row of device usage statistics for a student's device: which statistic it is, whether
 * it covers one day or seven, the timestamp of that period and the values as a JSON string.
 * Annotated fields map to the phone_usage table. Parcelable moves the same six fields between
 * Android components in a fixed order shared by writeToParcel and the Parcel constructor. A list
 * of longs can be turned into the stored JSON through setTimeString(List), which calls GsonUtil.
 */
package com.huawei.parentcontrol.parent.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.parentcontrol.parent.data.database.helper.Column;
import com.huawei.parentcontrol.parent.data.database.helper.Table;
import com.huawei.parentcontrol.parent.tools.gson.GsonUtil;

import java.util.List;

/**
 * 手机使用时长数据
 */
@Table("phone_usage")
public class PhoneUsageTable implements Parcelable {
    /**
     * 表名
     */
    public static final String TABLE_NAME = "phone_usage";

    /**
     * 数据类型
     */
    public static final String COLUMN_DATA_TYPE = "dataType";

    /**
     * 数据类型使用时长
     */
    public static final String INT_USAGE_DATA_TYPE = "usageTime";

    /**
     * 数据类型解锁次数
     */
    public static final String INT_UNLOCK_DATA_TYPE = "unlockTimes";

    /**
     * 数据获取频度：1天或7天
     */
    public static final String COLUMN_GRANULARITY = "granularity";

    /**
     * 当前周期所对应的时间戳
     */
    public static final String COLUMN_CYCLE_TIME = "cycleTime";

    /**
     * 手机使用数据字符串（JSON）
     */
    public static final String COLUMN_TIME_STRING = "timeString";

    /**
     * 学生id
     */
    public static final String COLUMN_STUDENT_ID = "studentId";

    /**
     * 设备id
     */
    public static final String COLUMN_DEVICE_ID = "deviceId";

    /**
     * 每日颗粒度
     */
    public static final int INT_DAY_GRANULARITY = 1;

    /**
     * 每周颗粒度
     */
    public static final int INT_WEEK_GRANULARITY = 7;

    /**
     * 数据对应周期的时间戳
     */
    public static final String INT_CYCLE_TIME_TYPE = "cycleTime";

    /**
     * 设备总体使用时长
     */
    public static final String INT_DEVICE_TOTAL_TIME_TYPE = "deviceTotalUsage";

    /**
     * 设备总后台使用时长
     */
    public static final String INT_USAGE_BACKGROUND_TIME_TYPE = "usageBackgroundTime";
    private static final String TAG = "PhoneUsageData";
    public static final Creator<PhoneUsageTable> CREATOR = new Creator<PhoneUsageTable>() {
        @Override
        public PhoneUsageTable createFromParcel(Parcel source) {
            return new PhoneUsageTable(source);
        }

        @Override
        public PhoneUsageTable[] newArray(int size) {
            return new PhoneUsageTable[size];
        }
    };

    @Column("studentId")
    private String mStudentId;

    @Column("deviceId")
    private String mDeviceId;

    /**
     * Number of days a row covers; the class defines 1 and 7 for this but never checks the value.
     */
    @Column("granularity")
    private int mGranularity;

    @Column("dataType")
    private String mDataType;

    /**
     * Carried as a long in parcels; INT_CYCLE_TIME_TYPE holds the same "cycleTime" text as this
     * column name.
     */
    @Column("cycleTime")
    private long mCycleTime;

    /**
     * Stored as text. setTimeString(List) fills it with the JSON form of the list, e.g. [120, 45]
     * becomes "[120,45]", while setTimeString(String) stores its argument unchanged.
     */
    @Column("timeString")
    private String mTimeString;

    public PhoneUsageTable() {
    }

    /**
     * Data type and values stay null here; callers fill them afterwards with setDataType and
     * setTimeString.
     */
    public PhoneUsageTable(String studentId, String deviceId, int granularity, long cycleTime) {
        this.mStudentId = studentId;
        this.mDeviceId = deviceId;
        this.mGranularity = granularity;
        this.mCycleTime = cycleTime;
    }

    protected PhoneUsageTable(Parcel source) {
        // A null parcel leaves every field at its Java default: null strings, granularity 0 and
        // cycle time 0.
        if (source == null) {
            return;
        }

        // Order must match writeToParcel: student id, device id, granularity, cycle time, data
        // type, values.
        mStudentId = source.readString();
        mDeviceId = source.readString();
        mGranularity = source.readInt();
        mCycleTime = source.readLong();
        mDataType = source.readString();
        mTimeString = source.readString();
    }

    public long getCycleTime() {
        return mCycleTime;
    }

    public String getDataType() {
        return mDataType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public int getGranularity() {
        return mGranularity;
    }

    public String getStudentId() {
        return mStudentId;
    }

    public String getTimeString() {
        return mTimeString;
    }

    public void setCycleTime(long cycleTime) {
        mCycleTime = cycleTime;
    }

    public void setDataType(String dataType) {
        mDataType = dataType;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setGranularity(int granularity) {
        mGranularity = granularity;
    }

    public void setStudentId(String studentId) {
        mStudentId = studentId;
    }

    public void setTimeString(String timeString) {
        mTimeString = timeString;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With a null destination it returns without writing and without logging.
        if (dest == null) {
            return;
        }

        dest.writeString(mStudentId);
        dest.writeString(mDeviceId);
        dest.writeInt(mGranularity);
        dest.writeLong(mCycleTime);
        dest.writeString(mDataType);
        dest.writeString(mTimeString);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Overloads setTimeString(String). It serialises the list to JSON before storing it, so
     * getTimeString returns JSON text, and a later call to either setter replaces the earlier
     * value.
     */
    public void setTimeString(List<Long> timeString) {
        mTimeString = GsonUtil.gsonString(timeString);
    }
}
