/*
 * Holds one app's usage figures for display: name, icon, package, elapsed time, process counts,
 * today's totals and two preformatted time strings. Across a Parcel only seven fields travel,
 * written by writeToParcel and read back by the Parcel constructor in the same fixed order. The
 * icon, package name, removed flag and restriction flag are not written, so a copy rebuilt by
 * CREATOR has them at their defaults. Sorting with compareTo puts larger elapsed times first, and
 * equals, hashCode and compareTo all look only at mTimeElapsed.
 */
package com.huawei.parentcontrol.parent.data;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import common.text.builder.util.LogFormatter;

import com.huawei.parentcontrol.parent.tools.Logger;

public class AppUsageInfo implements Parcelable, Comparable<AppUsageInfo> {
    /**
     * Parcelable entry point; createFromParcel goes through the Parcel constructor, so that
     * constructor's read order is what rebuilds an instance.
     */
    public static final Parcelable.Creator<AppUsageInfo> CREATOR = new Parcelable.Creator<AppUsageInfo>() {
        @Override
        public AppUsageInfo createFromParcel(Parcel parcel) {
            return new AppUsageInfo(parcel);
        }

        @Override
        public AppUsageInfo[] newArray(int size) {
            return new AppUsageInfo[size];
        }
    };
    /**
     * Returned by compareTo both for a null argument and when this instance should sort ahead of
     * the other one.
     */
    private static final int NOT_VALID = -1;
    private static final String TAG = "AppUsageInfo";
    private String mAppName = null;
    private Drawable mAppIcon = null;
    private boolean mIsRemoved;
    private boolean mIsRestriction = false;
    private int mProcess = 0;
    private String mPkgName = null;
    private long mTimeElapsed = 0;
    private int mTodayProcess;
    private long mTodayTime;
    private String mTimeString;
    private String mBackgroundTimeString;

    public AppUsageInfo() {
    }

    /**
     * On a null Parcel this logs and returns, leaving every field at its default. The reads must
     * stay in the exact order and types of writeToParcel; swapping two of them shifts every later
     * value onto the wrong field.
     */
    protected AppUsageInfo(Parcel in) {
        if (in == null) {
            Logger.warn(TAG, "AppUsageInfo ->> get invalid param.");
            return;
        }
        this.mAppName = in.readString();
        this.mTimeElapsed = in.readLong();
        this.mTodayTime = in.readLong();
        this.mProcess = in.readInt();
        this.mTodayProcess = in.readInt();
        this.mTimeString = in.readString();
        this.mBackgroundTimeString = in.readString();
    }

    public Drawable getAppIcon() {
        return this.mAppIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.mAppIcon = appIcon;
    }

    public String getAppName() {
        return this.mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public long getElapsedTime() {
        return this.mTimeElapsed;
    }

    public void setElapsedTime(long elapsedTime) {
        this.mTimeElapsed = elapsedTime;
    }

    public int getProcess() {
        return this.mProcess;
    }

    public void setProcess(int process) {
        this.mProcess = process;
    }

    public boolean isRestriction() {
        return this.mIsRestriction;
    }

    public void setRestriction(boolean isRestriction) {
        this.mIsRestriction = isRestriction;
    }

    public String getTimeString() {
        return this.mTimeString;
    }

    public void setTimeString(String timeString) {
        this.mTimeString = timeString;
    }

    public String getBackgroundTimeString() {
        return this.mBackgroundTimeString;
    }

    public void setBackgroundTimeString(String backgroundTimeString) {
        this.mBackgroundTimeString = backgroundTimeString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination is logged and nothing is written, so the reader on the other side
        // would find no data for this object.
        if (dest == null) {
            Logger.warn(TAG, "writeToParcel ->> get invalid parcel.");
            return;
        }
        dest.writeString(this.mAppName);
        dest.writeLong(this.mTimeElapsed);
        dest.writeLong(this.mTodayTime);
        dest.writeInt(this.mProcess);
        dest.writeInt(this.mTodayProcess);
        dest.writeString(this.mTimeString);
        dest.writeString(this.mBackgroundTimeString);
    }

    /**
     * Two instances are equal whenever their elapsed times match, even if name and package differ;
     * compareTo relies on this to return 0.
     */
    public boolean equals(Object object) {
        return (object instanceof AppUsageInfo) && this.mTimeElapsed == ((AppUsageInfo) object).mTimeElapsed;
    }

    /**
     * Casts the long to int, dropping the high 32 bits: 4294967297 (2^32 + 1) hashes to 1. Equal
     * elapsed times always give equal hashes, which keeps this consistent with equals.
     */
    public int hashCode() {
        return (int) this.mTimeElapsed;
    }

    /**
     * Orders by elapsed time, longest first. With this at 500 and the other at 200, 500 < 200 is
     * false, so it returns -1 and this sorts first. With 200 against 500 it returns 1, and with
     * equal times it returns 0. A null argument also yields -1.
     */
    public int compareTo(AppUsageInfo appUsageInfo) {
        if (appUsageInfo == null) {
            Logger.warn(TAG, "compareTo ->> get invalid appUsageInfo.");
            return NOT_VALID;
        } else if (equals(appUsageInfo)) {
            return 0;
        } else {
            if (getElapsedTime() < appUsageInfo.getElapsedTime()) {
                return 1;
            }
            return NOT_VALID;
        }
    }

    public String getAppPkgName() {
        return this.mPkgName;
    }

    public void setAppPkgName(String pkgName) {
        this.mPkgName = pkgName;
    }

    public long getTodayTime() {
        return this.mTodayTime;
    }

    public void setTodayTime(long todayTime) {
        this.mTodayTime = todayTime;
    }

    public int getTodayProcess() {
        return this.mTodayProcess;
    }

    public void setTodayProcess(int process) {
        this.mTodayProcess = process;
    }

    public boolean isRemoved() {
        return this.mIsRemoved;
    }

    public void setIsRemoved(boolean isRemoved) {
        this.mIsRemoved = isRemoved;
    }

    /**
     * Only the app name and elapsed time appear in the text.
     */
    public String toString() {
        return LogFormatter.startBuilder("appName:").append(this.mAppName).append(", timeElapsed:").append(this.mTimeElapsed).toString();
    }
}
