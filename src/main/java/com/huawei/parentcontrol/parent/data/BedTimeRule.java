/*
 * Holds a bedtime window as start and stop minutes, plus three integer switches: status, sat
 * status and app-limit status. Instances go through a Parcel as five ints, written by
 * writeToParcel and read back by the Parcel constructor in the same order.
 */
package com.huawei.parentcontrol.parent.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.parentcontrol.parent.tools.Logger;

public class BedTimeRule implements Parcelable {
    public static final Parcelable.Creator<BedTimeRule> CREATOR = new Parcelable.Creator<BedTimeRule>() {
        @Override
        public BedTimeRule createFromParcel(Parcel in) {
            return new BedTimeRule(in);
        }

        @Override
        public BedTimeRule[] newArray(int size) {
            return new BedTimeRule[size];
        }
    };
    /**
     * These defaults match the field initializers of mLimitStatus (1) and mSatStatus (0).
     */
    public static final int DEFAULT_APP_LIMIT_VALUE = 1;
    public static final int DEFAULT_SCREEN_GRAY_VALUE = 0;
    private static final String TAG = "BedTimeRule";
    private int mLimitStatus = 1;
    private int mSatStatus = 0;
    private int mStartTimeMin;
    private int mStatus;
    private int mStopTimeMin;

    /**
     * mStatus is not set here and stays 0.
     */
    public BedTimeRule(int startTime, int endTime, int status, int appLimitStatus) {
        this.mStartTimeMin = startTime;
        this.mStopTimeMin = endTime;
        this.mSatStatus = status;
        this.mLimitStatus = appLimitStatus;
    }

    /**
     * Leaves start minute, stop minute and mStatus at 0; only the two switches come from the
     * arguments.
     */
    public BedTimeRule(int status, int appLimitStatus) {
        this.mSatStatus = status;
        this.mLimitStatus = appLimitStatus;
    }

    /**
     * On a null Parcel this logs an error and returns, so mLimitStatus keeps 1, mSatStatus keeps 0
     * and the rest stay 0. The five reads must match the write order exactly.
     */
    protected BedTimeRule(Parcel in) {
        if (in == null) {
            Logger.error(TAG, "BedTimeRule -> get null params");
            return;
        }
        this.mStartTimeMin = in.readInt();
        this.mStopTimeMin = in.readInt();
        this.mStatus = in.readInt();
        this.mSatStatus = in.readInt();
        this.mLimitStatus = in.readInt();
    }

    public int getStartTimeMin() {
        return this.mStartTimeMin;
    }

    public void setStartTimeMin(int startTimeMin) {
        this.mStartTimeMin = startTimeMin;
    }

    public int getStopTimeMin() {
        return this.mStopTimeMin;
    }

    public void setStopTimeMin(int stopTimeMin) {
        this.mStopTimeMin = stopTimeMin;
    }

    public int getStatus() {
        return this.mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getSatStatus() {
        return this.mSatStatus;
    }

    public void setSatStatus(int satStatus) {
        this.mSatStatus = satStatus;
    }

    public int getLimitStatus() {
        return this.mLimitStatus;
    }

    public void setLimitStatus(int limitStatus) {
        this.mLimitStatus = limitStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination is logged and nothing is written.
        if (dest == null) {
            Logger.error(TAG, "writeToParcel -> get null params");
            return;
        }
        dest.writeInt(this.mStartTimeMin);
        dest.writeInt(this.mStopTimeMin);
        dest.writeInt(this.mStatus);
        dest.writeInt(this.mSatStatus);
        dest.writeInt(this.mLimitStatus);
    }
}
