/*
 * Models geofence data that moves as JSON through Gson and, for single fences, across Android
 * parcels. The outer object carries a list of Fence records. Notify is a separate record that
 * holds one fence id, a list of fence ids, a fence name and an in-fence flag. Fence keeps only
 * primitive and String fields, so it can be written to and rebuilt from a Parcel field by field
 * and copied with a shallow clone. Every toString builds its text on a builder obtained from
 * LogFormatter.
 */
package com.huawei.parentcontrol.parent.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

import b.b.a.a.LogFormatter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class GeoFenceInfo extends BaseStrategyInfo {

    /**
     * Log tag shared with the nested Fence class, which uses it when parceling or cloning fails.
     */
    private static final String TAG = "GeoFenceInfo";

    @Expose
    @SerializedName(value = "fenceList")
    private List<Fence> mFenceList;

    public List<Fence> getFenceList() {
        return this.mFenceList;
    }

    public void setFenceList(List<Fence> fenceList) {
        this.mFenceList = fenceList;
    }

    @Override
    public String toString() {
        // Appends the list itself, so each Fence is rendered through its own toString, and a null
        // list prints as null.
        return LogFormatter.newBuilder("GeoFenceInfo{FenceList=").append(this.mFenceList).append('}').toString();
    }

    /**
     * Holds the fence fields of one in-or-out report: a single id and name, a list of ids, and a
     * flag for being inside. All four stay null or false until Gson or a setter fills them.
     */
    public static class Notify {

        @Expose
        @SerializedName(value = "fenceId")
        private String mFenceId;

        @Expose
        @SerializedName(value = "fenceIdList")
        private ArrayList<String> mFenceIdList;

        @Expose
        @SerializedName(value = "fenceName")
        private String mFenceName;

        /**
         * Defaults to false, which cannot be told apart from an explicit out-of-fence value.
         */
        @Expose
        @SerializedName(value = "inFence")
        private boolean mIsInFence;

        public String getFenceId() {
            return this.mFenceId;
        }

        public ArrayList<String> getFenceIdList() {
            return this.mFenceIdList;
        }

        public String getFenceName() {
            return this.mFenceName;
        }

        public boolean isInFence() {
            return this.mIsInFence;
        }

        public void setFenceId(String fenceId) {
            this.mFenceId = fenceId;
        }

        public void setFenceIdList(ArrayList<String> fenceIdList) {
            this.mFenceIdList = fenceIdList;
        }

        public void setFenceName(String fenceName) {
            this.mFenceName = fenceName;
        }

        public void setIsInFence(boolean isInFence) {
            this.mIsInFence = isInFence;
        }

        @Override
        public String toString() {
            // Prints the id list first and the single id last, which is not the order the fields
            // are declared in.
            StringBuilder builder = LogFormatter.newBuilder("Notify{FenceIdList=");
            builder.append(this.mFenceIdList);
            builder.append(", IsInFence=");
            builder.append(this.mIsInFence);
            builder.append(", FenceName=");
            builder.append(this.mFenceName);
            builder.append(", FenceId=");
            builder.append(this.mFenceId);
            builder.append('}');
            return builder.toString();
        }
    }

    /**
     * One geofence: a center latitude and longitude with a radius, plus alert settings, labels,
     * user and parent ids and a data version. It is Cloneable through a shallow copy and
     * Parcelable with a fixed field order.
     */
    public static class Fence implements Cloneable, Parcelable {
        /**
         * Android uses this to rebuild Fence objects when unparceling, and the framework only
         * finds it as a public static field named CREATOR. newArray returns an array of the
         * requested size filled with nulls.
         */
        public static final Parcelable.Creator<Fence> CREATOR = new Parcelable.Creator<Fence>() {

            @Override // android.os.Parcelable.Creator
            public Fence createFromParcel(Parcel parcel) {
                return new Fence(parcel);
            }

            @Override // android.os.Parcelable.Creator
            public Fence[] newArray(int i) {
                return new Fence[i];
            }
        };
        /**
         * Fields are declared alphabetically by JSON key, but they are parceled in a different
         * order. The order in the Parcel constructor and in writeToParcel, not this listing, is
         * what a parcel holds.
         */
        @Expose
        @SerializedName(value = "alertDays")
        private String mAlertDays;
        @Expose
        @SerializedName(value = "alertStatus")
        private int mAlertStatus;
        @Expose
        @SerializedName(value = "alertTime")
        private int mAlertTime;
        /**
         * Primitive doubles, so a coordinate missing from the JSON reads as 0.0 rather than null.
         */
        @Expose
        @SerializedName(value = "centerLatitude")
        private double mCenterLatitude;
        @Expose
        @SerializedName(value = "centerLongitude")
        private double mCenterLongitude;
        @Expose
        @SerializedName(value = "createTime")
        private String mCreateTime;
        @Expose
        @SerializedName(value = "dataVersion")
        private int mDataVersion;
        @Expose
        @SerializedName(value = "familyUserId")
        private String mFamilyUserId;
        @Expose
        @SerializedName(value = "familyUserName")
        private String mFamilyUserName;
        @Expose
        @SerializedName(value = "fenceAddress")
        private String mFenceAddress;
        @Expose
        @SerializedName(value = "fenceId")
        private String mFenceId;
        @Expose
        @SerializedName(value = "fenceLabel")
        private String mFenceLabel;
        @Expose
        @SerializedName(value = "fenceLabelName")
        private String mFenceLabelName;
        @Expose
        @SerializedName(value = "fenceName")
        private String mFenceName;
        @Expose
        @SerializedName(value = "fenceRadius")
        private double mFenceRadius;
        /**
         * A numeric id kept apart from the string fenceId; both are parceled, with this one first.
         */
        @Expose
        @SerializedName(value = "id")
        private int mId;
        @Expose
        @SerializedName(value = "parentId")
        private String mParentId;

        /**
         * Reads fields in exactly the order writeToParcel writes them: id, fence id, name,
         * address, label, label name, latitude, longitude, radius, alert days, alert time, alert
         * status, create time, family user id, family user name, parent id, data version. Adding,
         * removing or reordering a field on one side only shifts every later read, so both methods
         * must change together.
         */
        protected Fence(Parcel parcel) {
            // With a null parcel every field keeps its default, 0 for numbers and null for
            // strings; the no-argument constructor relies on this.
            if (parcel == null) {
                return;
            }
            this.mId = parcel.readInt();
            this.mFenceId = parcel.readString();
            this.mFenceName = parcel.readString();
            this.mFenceAddress = parcel.readString();
            this.mFenceLabel = parcel.readString();
            this.mFenceLabelName = parcel.readString();
            // Three doubles are read in a row. A swap on either side would exchange coordinates or
            // radius without any error.
            this.mCenterLatitude = parcel.readDouble();
            this.mCenterLongitude = parcel.readDouble();
            this.mFenceRadius = parcel.readDouble();
            this.mAlertDays = parcel.readString();
            this.mAlertTime = parcel.readInt();
            this.mAlertStatus = parcel.readInt();
            this.mCreateTime = parcel.readString();
            this.mFamilyUserId = parcel.readString();
            this.mFamilyUserName = parcel.readString();
            this.mParentId = parcel.readString();
            this.mDataVersion = parcel.readInt();
        }

        public String getAlertDays() {
            return this.mAlertDays;
        }

        public int getAlertStatus() {
            return this.mAlertStatus;
        }

        public int getAlertTime() {
            return this.mAlertTime;
        }

        public double getCenterLatitude() {
            return this.mCenterLatitude;
        }

        public double getCenterLongitude() {
            return this.mCenterLongitude;
        }

        public String getCreateTime() {
            return this.mCreateTime;
        }

        public int getDataVersion() {
            return this.mDataVersion;
        }

        public String getFamilyUserId() {
            return this.mFamilyUserId;
        }

        public String getFamilyUserName() {
            return this.mFamilyUserName;
        }

        public String getFenceAddress() {
            return this.mFenceAddress;
        }

        public String getFenceId() {
            return this.mFenceId;
        }

        public String getFenceLabel() {
            return this.mFenceLabel;
        }

        public String getFenceLabelName() {
            return this.mFenceLabelName;
        }

        public String getFenceName() {
            return this.mFenceName;
        }

        public double getFenceRadius() {
            return this.mFenceRadius;
        }

        public int getId() {
            return this.mId;
        }

        public String getParentId() {
            return this.mParentId;
        }

        public void setAlertDays(String alertDays) {
            this.mAlertDays = alertDays;
        }

        public void setAlertStatus(int alertStatus) {
            this.mAlertStatus = alertStatus;
        }

        public void setAlertTime(int alertTime) {
            this.mAlertTime = alertTime;
        }

        public void setCenterLatitude(double centerLatitude) {
            this.mCenterLatitude = centerLatitude;
        }

        public void setCenterLongitude(double centerLongitude) {
            this.mCenterLongitude = centerLongitude;
        }

        public void setCreateTime(String createTime) {
            this.mCreateTime = createTime;
        }

        public void setDataVersion(int dataVersion) {
            this.mDataVersion = dataVersion;
        }

        public void setFamilyUserId(String familyUserId) {
            this.mFamilyUserId = familyUserId;
        }

        public void setFamilyUserName(String familyUserName) {
            this.mFamilyUserName = familyUserName;
        }

        public void setFenceAddress(String fenceAddress) {
            this.mFenceAddress = fenceAddress;
        }

        public void setFenceId(String fenceId) {
            this.mFenceId = fenceId;
        }

        public void setFenceLabel(String fenceLabel) {
            this.mFenceLabel = fenceLabel;
        }

        public void setFenceLabelName(String fenceLabelName) {
            this.mFenceLabelName = fenceLabelName;
        }

        public void setFenceName(String fenceName) {
            this.mFenceName = fenceName;
        }

        public void setFenceRadius(double fenceRadius) {
            this.mFenceRadius = fenceRadius;
        }

        public void setId(int id) {
            this.mId = id;
        }

        public void setParentId(String parentId) {
            this.mParentId = parentId;
        }

        @Override
        public String toString() {
            StringBuilder builder = LogFormatter.newBuilder("Fence{Id=");
            builder.append(this.mId);
            builder.append(", FenceId='");
            // Each call receives the builder, a string field, a quote character and the label that
            // starts the next entry, so the quoted fields and the labels form one chain. Moving a
            // field means changing the label argument of the call before it as well.
            LogFormatter.appendWithSeparator(builder, this.mFenceId, '\'', ", FenceName='");
            LogFormatter.appendWithSeparator(builder, this.mFenceName, '\'', ", FenceAddress='");
            LogFormatter.appendWithSeparator(builder, this.mFenceAddress, '\'', ", FenceLabel='");
            LogFormatter.appendWithSeparator(builder, this.mFenceLabel, '\'', ", FenceLabelName='");
            LogFormatter.appendWithSeparator(builder, this.mFenceLabelName, '\'', ", CenterLatitude=");
            builder.append(this.mCenterLatitude);
            builder.append(", CenterLongitude=");
            builder.append(this.mCenterLongitude);
            builder.append(", FenceRadius=");
            builder.append(this.mFenceRadius);
            builder.append(", AlertDays='");
            LogFormatter.appendWithSeparator(builder, this.mAlertDays, '\'', ", AlertTime=");
            builder.append(this.mAlertTime);
            builder.append(", AlertStatus=");
            builder.append(this.mAlertStatus);
            builder.append(", CreateTime='");
            LogFormatter.appendWithSeparator(builder, this.mCreateTime, '\'', ", FamilyUserId='");
            LogFormatter.appendWithSeparator(builder, this.mFamilyUserId, '\'', ", FamilyUserName='");
            LogFormatter.appendWithSeparator(builder, this.mFamilyUserName, '\'', ", ParentId='");
            LogFormatter.appendWithSeparator(builder, this.mParentId, '\'', ", DataVersion=");
            builder.append(this.mDataVersion);
            builder.append('}');
            return builder.toString();
        }

        /**
         * Returns 0 because the parcel carries only numbers and strings, with no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // A null parcel is logged and skipped instead of throwing.
            if (parcel == null) {
                Logger.error(GeoFenceInfo.TAG, "writeToParcel -> parcel is null");
                return;
            }
            // This write order must match the Parcel constructor, which lists the full sequence.
            parcel.writeInt(this.mId);
            parcel.writeString(this.mFenceId);
            parcel.writeString(this.mFenceName);
            parcel.writeString(this.mFenceAddress);
            parcel.writeString(this.mFenceLabel);
            parcel.writeString(this.mFenceLabelName);
            parcel.writeDouble(this.mCenterLatitude);
            parcel.writeDouble(this.mCenterLongitude);
            parcel.writeDouble(this.mFenceRadius);
            parcel.writeString(this.mAlertDays);
            parcel.writeInt(this.mAlertTime);
            parcel.writeInt(this.mAlertStatus);
            parcel.writeString(this.mCreateTime);
            parcel.writeString(this.mFamilyUserId);
            parcel.writeString(this.mFamilyUserName);
            parcel.writeString(this.mParentId);
            parcel.writeInt(this.mDataVersion);
        }

        /**
         * Returns a shallow field-by-field copy from Object.clone. Every field is a primitive or a
         * String, so later setter calls on the copy do not affect the original. Because Fence
         * implements Cloneable, the exception branch is not expected to run, but any failure still
         * yields null, so callers must check for it.
         */
        @Override
        public Fence clone() {
            try {
                Object clone = super.clone();
                if (clone instanceof Fence) {
                    return (Fence) clone;
                }
                return null;
            } catch (CloneNotSupportedException unused) {
                Logger.error(GeoFenceInfo.TAG, "clone failed");
                return null;
            }
        }

        /**
         * Builds an empty fence by passing null to the Parcel constructor, which returns before
         * reading. All numbers are therefore 0 and all strings null until Gson or setters fill
         * them.
         */
        public Fence() {
            this(null);
        }
    }
}
