/*
 * Describes app usage limits as a strategy payload: per-package limits in "appTimeList" and
 * per-group limits in "groupList", on top of the child, parent and device ids inherited from
 * BaseStrategyInfo. Each level has its own isInvalid check. The outer one rejects only lists that
 * are present but empty. AppTimeJson rejects entries without a package name or with a negative
 * limit, and Group rejects entries without a name, without apps or with a negative limit. The
 * outer check never calls the entry checks, so validating a whole payload needs both levels.
 */
package com.huawei.parentcontrol.parent.datastructure;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.List;

/**
 * 应用使用时长
 */
public class AppLimitInfo extends BaseStrategyInfo {
    private static final String TAG = "AppLimitInfo";

    @SerializedName("appTimeList")
    @Expose
    private List<AppTimeJson> mAppTimeList;

    @SerializedName("groupList")
    @Expose
    private List<Group> mGroupList;

    public List<AppTimeJson> getAppTimeList() {
        return mAppTimeList;
    }

    public List<Group> getGroupList() {
        return mGroupList;
    }

    /**
     * Treats a null list as acceptable and only a non-null empty list as invalid, logging which
     * one failed; the group list is tested first. Example: groupList null and appTimeList [] gives
     * true from the second test, while both null gives false.
     */
    public boolean isInvalid() {
        if (mGroupList != null && mGroupList.isEmpty()) {
            Logger.error(TAG, "isInvalid -> group list is empty");
            return true;
        }

        if (mAppTimeList != null && mAppTimeList.isEmpty()) {
            Logger.error(TAG, "isInvalid -> appTime list is empty");
            return true;
        }

        return false;
    }

    public void setAppTimeList(List<AppTimeJson> appTimeList) {
        mAppTimeList = appTimeList;
    }

    public void setGroupList(List<Group> groupList) {
        mGroupList = groupList;
    }

    /**
     * 以包为单元的限制
     */
    public static class AppTimeJson {
        @SerializedName("backgroundLimitTime")
        @Expose
        private int mBackgroundLimitTime;

        /**
         * Like the other int fields, this stays 0 when its key is absent from the JSON, and 0
         * still passes isInvalid, which rejects only negatives.
         */
        @SerializedName("limitTime")
        @Expose
        private int mLimitTime;

        @SerializedName("packageName")
        @Expose
        private String mPackageName;

        @SerializedName("type")
        @Expose
        private int mType;

        public int getBackgroundLimitTime() {
            return mBackgroundLimitTime;
        }

        public int getLimitTime() {
            return mLimitTime;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public int getType() {
            return mType;
        }

        /**
         * 此类是否为无效类
         *
         * @return 若满足其中一个均为true：1.packageName为空或为"";2.限制时长小于0
         */
        public boolean isInvalid() {
            // Zero is allowed: package "com.example" with limitTime 0 is valid, while limitTime -1
            // or a null or empty package name makes the entry invalid.
            if (TextUtils.isEmpty(mPackageName) || mLimitTime < 0) {
                return true;
            }
            return false;
        }

        public void setBackgroundLimitTime(int backgroundLimitTime) {
            mBackgroundLimitTime = backgroundLimitTime;
        }

        public void setLimitTime(int limitTime) {
            mLimitTime = limitTime;
        }

        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }

        public void setType(int type) {
            mType = type;
        }
    }

    /**
     * 分组的限制
     */
    public static class Group {
        @SerializedName("appList")
        @Expose
        private List<String> mAppList;

        @SerializedName("backgroundLimitTime")
        @Expose
        private int mBackgroundLimitTime;

        @SerializedName("groupId")
        @Expose
        private int mGroupId;

        @SerializedName("groupName")
        @Expose
        private String mGroupName;

        @SerializedName("groupType")
        @Expose
        private int mGroupType;

        @SerializedName("limitTime")
        @Expose
        private int mLimitTime;

        public List<String> getAppList() {
            return mAppList;
        }

        public int getBackgroundLimitTime() {
            return mBackgroundLimitTime;
        }

        public int getGroupId() {
            return mGroupId;
        }

        public String getGroupName() {
            return mGroupName;
        }

        public int getGroupType() {
            return mGroupType;
        }

        public int getLimitTime() {
            return mLimitTime;
        }

        /**
         * 是否为无效类
         *
         * @return 满足以下几项中任意一项时为true：1.组名为空；2.包名列表为空；3.限制时长小于0
         */
        public boolean isInvalid() {
            if (TextUtils.isEmpty(mGroupName)) {
                return true;
            }

            // Unlike the outer isInvalid, a null app list counts as invalid here just like an
            // empty one; a named group with two apps and limitTime 0 passes.
            if (mAppList == null || mAppList.isEmpty() || mLimitTime < 0) {
                return true;
            }
            return false;
        }

        public void setAppList(List<String> appList) {
            mAppList = appList;
        }

        public void setBackgroundLimitTime(int backgroundLimitTime) {
            mBackgroundLimitTime = backgroundLimitTime;
        }

        public void setGroupId(int groupId) {
            mGroupId = groupId;
        }

        public void setGroupName(String groupName) {
            mGroupName = groupName;
        }

        public void setGroupType(int groupType) {
            mGroupType = groupType;
        }

        public void setLimitTime(int limitTime) {
            mLimitTime = limitTime;
        }
    }
}
