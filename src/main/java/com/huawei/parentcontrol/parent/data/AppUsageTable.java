/*
 * Row model for the app_usage table. The @Table and @Column annotations tie each field to a
 * column, and rows are keyed by student, device, package, cycle time and granularity. The same
 * nine fields are also sent through a Parcel, written by writeToParcel and read by the Parcel
 * constructor in one fixed order. Time data can be set either as a ready string or as a List<Long>
 * that the overloaded setters turn into a string with GsonUtil.
 */
package com.huawei.parentcontrol.parent.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.parentcontrol.parent.data.database.helper.Column;
import com.huawei.parentcontrol.parent.data.database.helper.Table;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.gson.GsonUtil;

import java.util.List;

@Table(AppUsageTable.TABLE_NAME)
public class AppUsageTable implements Parcelable {
    public static final Parcelable.Creator<AppUsageTable> CREATOR = new Parcelable.Creator<AppUsageTable>() {
        @Override
        public AppUsageTable createFromParcel(Parcel parcel) {
            return new AppUsageTable(parcel);
        }

        @Override
        public AppUsageTable[] newArray(int size) {
            return new AppUsageTable[size];
        }
    };
    public static final String COLUMN_BACKGROUND_TIME_STRING = "backgroundTimeString";
    public static final String COLUMN_CYCLE_TIME = "cycleTime";
    public static final String COLUMN_DEVICE_ID = "deviceId";
    public static final String COLUMN_GRANULARITY = "granularity";
    public static final String COLUMN_PACKAGE = "package";
    public static final String COLUMN_PACKAGE_DESC = "packageDesc";
    public static final String COLUMN_PACKAGE_NAME = "packageName";
    public static final String COLUMN_STUDENT_ID = "studentId";
    public static final String COLUMN_TIME_STRING = "timeString";
    public static final String TABLE_NAME = "app_usage";
    private static final String TAG = "AppUsageTable";
    @Column(COLUMN_BACKGROUND_TIME_STRING)
    private String mBackgroundTimeString;
    @Column(COLUMN_CYCLE_TIME)
    private long mCycleTime;
    @Column(COLUMN_DEVICE_ID)
    private String mDeviceId;
    @Column("granularity")
    private int mGranularity;
    @Column("package")
    private String mPackage;
    @Column(COLUMN_PACKAGE_DESC)
    private String mPackageDesc;
    @Column("packageName")
    private String mPackageName;
    @Column("studentId")
    private String mStudentId;
    @Column(COLUMN_TIME_STRING)
    private String mTimeString;

    public AppUsageTable() {
    }

    /**
     * Fills only the key fields; package name, description and both time strings stay null until
     * set.
     */
    public AppUsageTable(String studentId, String deviceId, String pkg, long cycleTime, int granularity) {
        this.mStudentId = studentId;
        this.mDeviceId = deviceId;
        this.mPackage = pkg;
        this.mCycleTime = cycleTime;
        this.mGranularity = granularity;
    }

    /**
     * On a null Parcel this logs and returns with all fields at their defaults. The reads mirror
     * writeToParcel one for one (three strings, int, long, then five strings), and any change must
     * be made on both sides.
     */
    protected AppUsageTable(Parcel in) {
        if (in == null) {
            Logger.warn(TAG, "writeToParcel ->> get invalid in.");
            return;
        }
        this.mStudentId = in.readString();
        this.mDeviceId = in.readString();
        this.mGranularity = in.readInt();
        this.mCycleTime = in.readLong();
        this.mPackage = in.readString();
        this.mPackageName = in.readString();
        this.mPackageDesc = in.readString();
        this.mTimeString = in.readString();
        this.mBackgroundTimeString = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination is logged and skipped, so nothing is written for this row.
        if (dest == null) {
            Logger.warn(TAG, "writeToParcel ->> get invalid dest.");
            return;
        }
        dest.writeString(this.mStudentId);
        dest.writeString(this.mDeviceId);
        dest.writeInt(this.mGranularity);
        dest.writeLong(this.mCycleTime);
        dest.writeString(this.mPackage);
        dest.writeString(this.mPackageName);
        dest.writeString(this.mPackageDesc);
        dest.writeString(this.mTimeString);
        dest.writeString(this.mBackgroundTimeString);
    }

    public String getStudentId() {
        return this.mStudentId;
    }

    public void setStudentId(String studentId) {
        this.mStudentId = studentId;
    }

    public String getDeviceId() {
        return this.mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public int getGranularity() {
        return this.mGranularity;
    }

    public void setGranularity(int granularity) {
        this.mGranularity = granularity;
    }

    public String getTimeString() {
        return this.mTimeString;
    }

    public void setTimeString(String timeString) {
        this.mTimeString = timeString;
    }

    /**
     * Stores GsonUtil's string form of the list in the same field the String overload sets.
     * Because both overloads take a reference type, a bare null argument does not compile without
     * a cast to pick one.
     */
    public void setTimeString(List<Long> timeList) {
        this.mTimeString = GsonUtil.gsonString(timeList);
    }

    public String getBackgroundTimeString() {
        return this.mBackgroundTimeString;
    }

    public void setBackgroundTimeString(String backgroundTimeString) {
        this.mBackgroundTimeString = backgroundTimeString;
    }

    /**
     * Same conversion as the list form of setTimeString, applied to the background time field.
     */
    public void setBackgroundTimeString(List<Long> backgroundTimeList) {
        this.mBackgroundTimeString = GsonUtil.gsonString(backgroundTimeList);
    }

    public String getPackage() {
        return this.mPackage;
    }

    public void setPackage(String pack) {
        this.mPackage = pack;
    }

    public long getCycleTime() {
        return this.mCycleTime;
    }

    public void setCycleTime(long cycleTime) {
        this.mCycleTime = cycleTime;
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getPackageDesc() {
        return this.mPackageDesc;
    }

    public void setPackageDesc(String packageDesc) {
        this.mPackageDesc = packageDesc;
    }
}
