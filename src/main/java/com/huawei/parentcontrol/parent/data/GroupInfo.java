/*
 * Describes one app group's usage policy for a student's device: its id, name, policy type, minute
 * limit, background time and the package names in it. The @Table and @Column annotations tie the
 * stored fields to the group_info table, while Parcelable moves the whole object, package list
 * included, between Android components. writeToParcel and the Parcel constructor must handle
 * fields in the same order. compareTo sorts groups for display: time-limited groups first by
 * ascending minutes, then always-allow, then forbidden, then groups with no policy, with ties
 * inside a type broken by the pinyin of the group name.
 */
package com.huawei.parentcontrol.parent.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.parentcontrol.parent.data.database.helper.Column;
import com.huawei.parentcontrol.parent.data.database.helper.Table;
import com.huawei.parentcontrol.parent.helper.ManageAppHelper;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用分组策略信息
 */
@Table("group_info")
public class GroupInfo implements Parcelable, Comparable<GroupInfo> {
    /**
     * GroupInfo的URI
     */
    public static final Uri URI = Uri.parse("content://com.huawei.parentcontrol.parent/group_info");

    /**
     * GroupInfo的PATH
     */
    public static final String PATH = "content://com.huawei.parentcontrol.parent/group_info";

    /**
     * GroupInfo的表名
     */
    public static final String TABLE_NAME = "group_info";

    /**
     * 分组策略--分组id
     */
    public static final String COLUMN_GROUP_ID = "group_id";

    /**
     * 分组策略--分组名
     */
    public static final String COLUMN_GROUP_NAME = "group_name";

    /**
     * 分组策略--时限类型
     */
    public static final String COLUMN_TYPE = "type";

    /**
     * 分组策略--限制使用时长
     */
    public static final String COLUMN_TIME = "time";

    /**
     * 分组策略--设备ID
     */
    public static final String COLUMN_DEVICE_ID = "deviceId";

    /**
     * 分组策略--学生ID
     */
    public static final String COLUMN_STUDENT_ID = "studentId";

    /**
     * 分组策略--后台使用时长
     */
    public static final String COLUMN_GROUP_BACKGROUND_TIME = "group_background_time";

    /**
     * 分组策略--分组ID
     */
    public static final String KEY_GROUP_ID = "group_id";

    /**
     * 分组策略--所有应用的限制使用总时长
     */
    public static final String KEY_TOTAL_TIME_USAGE = "group_total_time_usage";

    /**
     * 分组ID默认值
     */
    public static final int GROUP_ID_DEFAULT = 0;

    /**
     * 策略类型：无策略
     */
    public static final int TYPE_NONE = 0;

    /**
     * 策略类型：时限
     */
    public static final int TYPE_TIME_LIMIT = 1;

    /**
     * 策略类型：始终允许
     */
    public static final int TYPE_ALWAYS_ALLOW = 2;

    /**
     * 策略类型：禁用
     */
    public static final int TYPE_FORBID_USE = 3;

    /**
     * 默认的每组应用时长为30分钟
     */
    public static final int TIME_DEFAULT = 30;
    private static final String TAG = "GroupInfo";
    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel source) {
            return new GroupInfo(source);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
    /**
     * Negative result the comparison helpers return to place this group before the other one.
     */
    private static final int DEFAULT_COMPARE = -1;
    /**
     * Shared collator taken from the default locale when the class loads; it orders the pinyin
     * strings by that locale's rules rather than by raw character values.
     */
    private static Collator sCollator = Collator.getInstance();

    @Column("studentId")
    private String mStudentId;

    @Column("deviceId")
    private String mDeviceId;

    @Column("group_id")
    private int mGroupId;

    @Column("group_name")
    private String mGroupName;

    @Column("type")
    private int mType = TYPE_NONE;

    /**
     * Minute limit under TYPE_TIME_LIMIT, and the first sort key among time-limited groups.
     */
    @Column("time")
    private int mTime = TIME_DEFAULT;

    @Column("group_background_time")
    private int mGroupBackgroundTime = 0;

    private List<String> mPackageNames = new ArrayList<>(0);

    public GroupInfo() {
    }

    /**
     * Student id, device id and group id stay null, null and 0 here; callers that need them set
     * them afterwards.
     */
    public GroupInfo(String groupName, int type, int time, List<String> packageNames, int backgroundMusicTime) {
        mGroupName = groupName;
        mType = type;
        mTime = time;
        mPackageNames = packageNames;
        mGroupBackgroundTime = backgroundMusicTime;
    }

    protected GroupInfo(Parcel source) {
        // A null parcel gives a group with an empty name and every other field at its declared
        // default: no policy, 30 minutes, empty package list.
        if (source == null) {
            Logger.error(TAG, "GroupInfo -> get null params");
            mGroupName = "";
            return;
        }

        // Read order must match writeToParcel exactly (student id, device id, group id, name,
        // type, time, packages, background time); reordering either side shifts every later value.
        mStudentId = source.readString();
        mDeviceId = source.readString();
        mGroupId = source.readInt();
        mGroupName = source.readString();
        mType = source.readInt();
        mTime = source.readInt();
        mPackageNames = source.createStringArrayList();
        mGroupBackgroundTime = source.readInt();
    }

    /**
     * Equality and hashing fall back to Object identity, so two groups with the same id and
     * content are not equal.
     */
    @Override
    public boolean equals(Object object) {
        return super.equals(object);
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public int getGroupBackgroundTime() {
        return mGroupBackgroundTime;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public List<String> getPackageNames() {
        return mPackageNames;
    }

    public String getStudentId() {
        return mStudentId;
    }

    public int getTime() {
        return mTime;
    }

    public int getType() {
        return mType;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setGroupBackgroundTime(int groupBackgroundTime) {
        mGroupBackgroundTime = groupBackgroundTime;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public void setPackageNames(List<String> packageNames) {
        mPackageNames = packageNames;
    }

    public void setStudentId(String studentId) {
        mStudentId = studentId;
    }

    public void setTime(int time) {
        mTime = time;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        return "GroupInfo{" +
            "mGroupId=" + mGroupId +
            ", mGroupName='" + mGroupName + '\'' +
            ", mType=" + mType +
            ", mTime=" + mTime +
            ", mBackgroundTime=" + mGroupBackgroundTime +
            ", mPackageNames=" + mPackageNames +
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

        dest.writeString(mStudentId);
        dest.writeString(mDeviceId);
        dest.writeInt(mGroupId);
        dest.writeString(mGroupName);
        dest.writeInt(mType);
        dest.writeInt(mTime);
        // Written as a string list so that createStringArrayList on the read side rebuilds it.
        dest.writeStringList(mPackageNames);
        dest.writeInt(mGroupBackgroundTime);
    }

    /**
     * Returns 0 when the other group is null or this name has no pinyin, and -1 when only the
     * other name lacks it, so a name with pinyin sorts first. Otherwise the collator decides, e.g.
     * "abc" against "abd" is negative.
     */
    private int comparePinyin(GroupInfo anotherGroupInfo) {
        if (anotherGroupInfo == null) {
            return 0;
        }

        CharSequence py = ManageAppHelper.getPinyinFromName(mGroupName);
        if (py == null || py.length() == 0) {
            return 0;
        }

        CharSequence anotherPy = ManageAppHelper.getPinyinFromName(anotherGroupInfo.mGroupName);
        if (anotherPy == null || anotherPy.length() == 0) {
            return DEFAULT_COMPARE;
        }

        return sCollator.compare(py, anotherPy);
    }

    /**
     * Returns 0 when the argument or either name is null, leaving such pairs unordered. Otherwise
     * it branches on this group's type, and a type outside the four constants falls back to pinyin
     * order alone.
     */
    @Override
    @SuppressWarnings("checkstyle:HiddenField")
    public int compareTo(GroupInfo groupInfo) {
        if (groupInfo == null || groupInfo.getGroupName() == null || mGroupName == null) {
            return 0;
        }

        if (isTimeLimit(this)) {
            return getTimeLimitResult(groupInfo);
        } else if (isAlwaysAllow(this)) {
            return getAlwaysAllowResult(groupInfo);
        } else if (isForbidUse(this)) {
            return getForbidUseResult(groupInfo);
        } else if (isTypeNone(this)) {
            return getTypeNoneResult(groupInfo);
        } else {
            return comparePinyin(groupInfo);
        }
    }

    /**
     * Between two time-limited groups, fewer minutes come first: 30 against 60 returns -1, and 60
     * against 30 returns 1. Equal minutes fall through to pinyin, and against any other type this
     * group comes first.
     */
    private int getTimeLimitResult(GroupInfo groupInfo) {
        if (isTimeLimit(groupInfo)) {
            if (mTime == groupInfo.mTime) {
                return comparePinyin(groupInfo);
            } else {
                return (mTime > groupInfo.mTime) ? 1 : DEFAULT_COMPARE;
            }
        } else {
            return DEFAULT_COMPARE;
        }
    }

    /**
     * An always-allow group sorts after time-limited (1) and before forbidden and no-policy (-1).
     * It uses pinyin against its own type and returns 0 for an unrecognised type.
     */
    private int getAlwaysAllowResult(GroupInfo groupInfo) {
        if (isTimeLimit(groupInfo)) {
            return 1;
        } else if (isAlwaysAllow(groupInfo)) {
            return comparePinyin(groupInfo);
        } else if (isForbidUse(groupInfo)) {
            return DEFAULT_COMPARE;
        } else if (isTypeNone(groupInfo)) {
            return DEFAULT_COMPARE;
        } else {
            return 0;
        }
    }

    /**
     * A forbidden group sorts after time-limited and always-allow and before no-policy. It uses
     * pinyin within its own type and returns 0 for an unrecognised type.
     */
    private int getForbidUseResult(GroupInfo groupInfo) {
        if (isAlwaysAllow(groupInfo) || isTimeLimit(groupInfo)) {
            return 1;
        } else if (isForbidUse(groupInfo)) {
            return comparePinyin(groupInfo);
        } else if (isTypeNone(groupInfo)) {
            return DEFAULT_COMPARE;
        } else {
            return 0;
        }
    }

    /**
     * No-policy groups go last: any other type, unrecognised ones included, makes this group the
     * greater one.
     */
    private int getTypeNoneResult(GroupInfo groupInfo) {
        if (isTypeNone(groupInfo)) {
            return comparePinyin(groupInfo);
        } else {
            return 1;
        }
    }

    private boolean isTimeLimit(GroupInfo groupInfo) {
        return groupInfo.getType() == TYPE_TIME_LIMIT;
    }

    private boolean isAlwaysAllow(GroupInfo groupInfo) {
        return groupInfo.getType() == TYPE_ALWAYS_ALLOW;
    }

    private boolean isForbidUse(GroupInfo groupInfo) {
        return groupInfo.getType() == TYPE_FORBID_USE;
    }

    private boolean isTypeNone(GroupInfo groupInfo) {
        return groupInfo.getType() == TYPE_NONE;
    }
}
