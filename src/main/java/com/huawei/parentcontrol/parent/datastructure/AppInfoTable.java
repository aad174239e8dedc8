/*
 * Describes one app entry for a student's device in three forms: @Column maps it onto the app_list
 * table, @Expose/@SerializedName name the three package fields for Gson, and Parcelable moves all
 * five strings between components. writeToParcel and the Parcel constructor must keep the same
 * order: student ID, device ID, package, package name, description.
 */
package com.huawei.parentcontrol.parent.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.data.database.helper.Column;
import com.huawei.parentcontrol.parent.data.database.helper.Table;

/**
 * App 表
 *
 */
@Table("app_list")
public class AppInfoTable implements Parcelable {
    public static final String COLUMN_STUDENT_ID = "studentId";
    public static final String COLUMN_DEVICE_ID = "deviceId";
    public static final String COLUMN_PACKAGE = "package";
    public static final String COLUMN_PACKAGE_NAME = "packageName";
    public static final String COLUMN_PACKAGE_DESC = "packageDesc";
    public static final String TABLE_NAME = "app_list";

    private static final String TAG = "AppInfoTable";

    /**
     * Delegates to the protected Parcel constructor, which accepts a null source.
     */
    public static final Creator<AppInfoTable> CREATOR = new Creator<AppInfoTable>() {
        @Override
        public AppInfoTable createFromParcel(Parcel source) {
            return new AppInfoTable(source);
        }

        @Override
        public AppInfoTable[] newArray(int size) {
            return new AppInfoTable[size];
        }
    };

    /**
     * student Id
     */
    @Column(COLUMN_STUDENT_ID)
    private String mStudentId;

    /**
     * device id
     */
    @Column(COLUMN_DEVICE_ID)
    private String mDeviceId;

    /**
     * App包名
     */
    @Expose
    @SerializedName(COLUMN_PACKAGE)
    @Column(COLUMN_PACKAGE)
    private String mPackage;

    /**
     * app 包名
     */
    @Expose
    @SerializedName(COLUMN_PACKAGE_NAME)
    @Column(COLUMN_PACKAGE_NAME)
    private String mPackageName;

    /**
     * App 名 alias name
     */
    @Expose
    @SerializedName(COLUMN_PACKAGE_DESC)
    @Column(COLUMN_PACKAGE_DESC)
    private String mPackageDesc;

    public AppInfoTable() {
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getPackage() {
        return mPackage;
    }

    public String getPackageDesc() {
        return mPackageDesc;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getStudentId() {
        return mStudentId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setPackage(String aPackage) {
        mPackage = aPackage;
    }

    public void setPackageDesc(String packageDesc) {
        mPackageDesc = packageDesc;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setStudentId(String studentId) {
        mStudentId = studentId;
    }

    @Override
    public String toString() {
        // Student and device IDs are left out of the string.
        return new StringBuilder().append("package:")
            .append(mPackage)
            .append(", packageName:")
            .append(mPackageName)
            .append(", desc:")
            .append(mPackageDesc)
            .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null parcel gets nothing written; null strings are written as null and read back as
        // null.
        if (dest != null) {
            dest.writeString(mStudentId);
            dest.writeString(mDeviceId);
            dest.writeString(mPackage);
            dest.writeString(mPackageName);
            dest.writeString(mPackageDesc);
        }
    }

    protected AppInfoTable(Parcel source) {
        // A null source leaves all five fields null.
        if (source != null) {
            mStudentId = source.readString();
            mDeviceId = source.readString();
            mPackage = source.readString();
            mPackageName = source.readString();
            mPackageDesc = source.readString();
        }
    }
}
