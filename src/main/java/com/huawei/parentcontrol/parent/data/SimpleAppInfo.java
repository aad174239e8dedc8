/*
 * Carries a compact copy of an app's restriction settings between Android components: package
 * name, label, type, daily and background minute limits and whether the time limit is on, plus
 * batch and group-edit state. Instances are built either from an AppInfo or from a Parcel, which
 * are its only constructors. writeToParcel and the Parcel constructor share a fixed field order.
 * On the way out the batch package list is flattened into one comma-joined string, and on the way
 * in it is split again.
 */
package com.huawei.parentcontrol.parent.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * 功能描述: 简单应用信息
 */

public class SimpleAppInfo implements Parcelable {
    public static final Creator<SimpleAppInfo> CREATOR = new Creator<SimpleAppInfo>() {
        @Override
        public SimpleAppInfo createFromParcel(Parcel source) {
            return new SimpleAppInfo(source);
        }

        @Override
        public SimpleAppInfo[] newArray(int size) {
            return new SimpleAppInfo[size];
        }
    };
    private static final String TAG = "SimpleAppInfo";
    /**
     * When true, mBatchPackages lists the packages these settings apply to; the parcel carries
     * that list only while this flag is set.
     */
    private boolean isBatch;
    private boolean isGroupEditMode = false;
    private int mGroupId = 0;
    private int mRestrictedBackgroundTimeMin;
    private int mRestrictedTimeMin;
    /**
     * 1 means the time limit is enabled; isTimeEnabled treats any other value as disabled.
     */
    private int mRestrictedTimeStatus;
    private int mType;
    /**
     * Stays null until it is set or read from a batch parcel; a list read from a parcel comes from
     * Arrays.asList and is fixed-size.
     */
    private List<String> mBatchPackages;
    private String mLabel;
    private String mPackageName;

    protected SimpleAppInfo(Parcel source) {
        // A null parcel leaves every field at its default: null strings, zeros, false flags and no
        // batch list.
        if (source == null) {
            Logger.error(TAG, "SimpleAppInfo -> get null params");
            return;
        }

        mPackageName = source.readString();
        mLabel = source.readString();
        mType = source.readInt();
        mRestrictedTimeMin = source.readInt();
        mRestrictedBackgroundTimeMin = source.readInt();
        mRestrictedTimeStatus = source.readInt();

        // These reads must stay in the same order as the batch, edit-mode and group-id writes in
        // writeToParcel.
        isBatch = source.readInt() == 1;
        String batchPkgStr = source.readString();
        // The writer sends an empty string when there is no batch list, and that leaves
        // mBatchPackages null, so an empty list comes back as null after a round trip.
        if (isBatch && batchPkgStr != null && batchPkgStr.length() != 0) {
            mBatchPackages = Arrays.asList(batchPkgStr.split(","));
        }

        isGroupEditMode = source.readInt() == 1;
        mGroupId = source.readInt();
    }

    public List<String> getBatchPackages() {
        return mBatchPackages;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getRestrictedBackgroundTimeMin() {
        return mRestrictedBackgroundTimeMin;
    }

    public int getRestrictedTimeMin() {
        return mRestrictedTimeMin;
    }

    public int getType() {
        return mType;
    }

    public boolean isBatch() {
        return isBatch;
    }

    public boolean isGroupEditMode() {
        return isGroupEditMode;
    }

    public boolean isTimeEnabled() {
        return mRestrictedTimeStatus == 1;
    }

    public void setBatch(boolean batch) {
        isBatch = batch;
    }

    public void setBatchPackages(List<String> batchPackages) {
        mBatchPackages = batchPackages;
    }

    public void setGroupEditMode(boolean groupEditMode) {
        isGroupEditMode = groupEditMode;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setRestrictedBackgroundTimeMin(int restrictedBackgroundTimeMin) {
        mRestrictedBackgroundTimeMin = restrictedBackgroundTimeMin;
    }

    public void setRestrictedTimeMin(int restrictedTimeMin) {
        mRestrictedTimeMin = restrictedTimeMin;
    }

    public void setTimeEnabled(boolean flag) {
        if (flag) {
            mRestrictedTimeStatus = 1;
        } else {
            mRestrictedTimeStatus = 0;
        }
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        return "SimpleAppInfo{" +
            "mPackageName='" + mPackageName + '\'' +
            ", isBatch=" + isBatch  +
            ", mBatchPackages=" + mBatchPackages +
            ", mLabel='" + mLabel + '\'' +
            ", mType=" + mType +
            ", mRestrictedTimeMin=" + mRestrictedTimeMin +
            ", mRestrictedTimeStatus=" + mRestrictedTimeStatus +
            ", isGroupEditMode=" + isGroupEditMode +
            '}';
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

        dest.writeString(mPackageName);
        dest.writeString(mLabel);
        dest.writeInt(mType);
        dest.writeInt(mRestrictedTimeMin);
        dest.writeInt(mRestrictedBackgroundTimeMin);
        dest.writeInt(mRestrictedTimeStatus);

        dest.writeInt(isBatch ? 1 : 0);
        // Joins the packages with commas, then drops the trailing one: ["a.b", "c.d"] builds
        // "a.b,c.d," and is written as "a.b,c.d". A string is written in both branches, empty when
        // there is nothing to send, so the reader's readString stays aligned.
        if (isBatch && mBatchPackages != null && mBatchPackages.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String pkg : mBatchPackages) {
                stringBuilder.append(pkg).append(",");
            }
            String batchPkgStr = stringBuilder.toString();
            dest.writeString(batchPkgStr.substring(0, batchPkgStr.length() - 1));
        } else {
            dest.writeString("");
        }

        // Edit mode and group id go last, matching the last two reads in the Parcel constructor.
        dest.writeInt(isGroupEditMode ? 1 : 0);
        dest.writeInt(mGroupId);
    }

    /**
     * Copies only the restriction fields; batch flag, batch list, edit mode and group id stay at
     * false, null, false and 0. A null AppInfo is logged and leaves every field at its default.
     */
    public SimpleAppInfo(AppInfo appInfo) {
        if (appInfo == null) {
            Logger.error(TAG, "SimpleAppInfo -> get null params");
            return;
        }

        mPackageName = appInfo.getPackageName();
        mLabel = appInfo.getName().toString();
        mType = appInfo.getType();
        mRestrictedTimeMin = appInfo.getRestrictedTimeMin();
        mRestrictedBackgroundTimeMin = appInfo.getRestrictedBackgroundTimeMin();
        // Folds the AppInfo flag into the 1/0 encoding that isTimeEnabled and the parcel use.
        mRestrictedTimeStatus = appInfo.isRestrictedTimeEnabled() ? 1 : 0;
    }
}
