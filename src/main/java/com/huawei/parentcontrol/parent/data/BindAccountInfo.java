/*
 * Record of one bound account stored in the BindingAccountDB table. Fields marked with @Column map
 * to columns; the bitmap icon, count, id, usage-permission flag and repeat-push state carry no
 * annotation. The StudentInfo constructor copies the user id and name, and also profile fields
 * when extend info is present. The raw icon bytes are copied both when set and when read.
 */
package com.huawei.parentcontrol.parent.data;

import android.graphics.Bitmap;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.database.helper.Column;
import com.huawei.parentcontrol.parent.data.database.helper.Table;
import com.huawei.parentcontrol.parent.datastructure.StudentInfo;

@Table("BindingAccountDB")
public class BindAccountInfo implements BaseColumns {
    public static final String COLUMN_APP_VERSION = "appVersion";
    public static final String COLUMN_BINDING_USER_ID = "bindingUserId";
    public static final String COLUMN_BIND_STATUS = "bindStatus";
    public static final String COLUMN_DEVICE_NAME = "deviceName";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_ICON_URL = "iconUrl";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NICK_NAME = "nickName";
    public static final String COLUMN_PARENT_USER_ID = "parentUserId";
    public static final String COLUMN_USER_NAME = "usrName";
    public static final String COLUMN_USER_ROLE = "userRole";
    /**
     * Same value as the default of the int field mBindStatus, so a new instance starts with this
     * status.
     */
    public static final int STATUS_ON_LINE = 0;
    public static final String TABLE_NAME = "BindingAccountDB";
    @Column(COLUMN_APP_VERSION)
    private String mAppVersion;
    @Column(COLUMN_BIND_STATUS)
    private int mBindStatus;
    @Column(COLUMN_BINDING_USER_ID)
    private String mBindUserId;
    private Bitmap mBitMapIcon;
    private int mCount = 0;
    @Column(COLUMN_DEVICE_NAME)
    private String mDeviceName;
    @Column(COLUMN_ICON)
    private byte[] mIcon;
    @Column(COLUMN_ICON_URL)
    private String mIconUrl;
    private int mId;
    /**
     * Defaults to true until setUsagePermissionAccess changes it.
     */
    private boolean mIsUsagePermissionAccess = true;
    @Column(COLUMN_NICK_NAME)
    private String mNickName;
    @Column(COLUMN_PARENT_USER_ID)
    private String mParentId;
    private int mRepeatPushState = 0;
    @Column(COLUMN_USER_NAME)
    private String mUserName;
    @Column("userRole")
    private String mUserRole;

    public BindAccountInfo() {
    }

    /**
     * A null info leaves every field at its default. If extend info is null, only the user id and
     * name are filled.
     */
    public BindAccountInfo(StudentInfo info) {
        if (info == null) {
            return;
        }
        this.mBindUserId = info.getUserId();
        this.mUserName = info.getUserName();
        StudentInfo.ExtendInfo extendInfo = info.getExtendInfo();
        if (extendInfo != null) {
            this.mNickName = extendInfo.getNickName();
            this.mIconUrl = extendInfo.getPortrait();
            this.mAppVersion = extendInfo.getAppVersion();
            // Falls back to the device model when the device name is null or empty: a name of ""
            // with model "M1" stores "M1".
            this.mDeviceName = TextUtils.isEmpty(extendInfo.getDeviceName()) ? extendInfo.getDeviceModel() : extendInfo.getDeviceName();
            this.mUserRole = extendInfo.getUserRole();
        }
    }

    /**
     * Returns a copy so that changes made by the caller do not reach the stored bytes; a null icon
     * returns null.
     */
    public byte[] getIcon() {
        byte[] icon = this.mIcon;
        if (icon != null) {
            return (byte[]) icon.clone();
        }
        return null;
    }

    /**
     * Stores a copy so later changes to the caller's array do not alter this record; null clears
     * the icon.
     */
    public void setIcon(byte[] icon) {
        if (icon != null) {
            this.mIcon = (byte[]) icon.clone();
        } else {
            this.mIcon = null;
        }
    }

    public boolean isUsagePermissionAccess() {
        return this.mIsUsagePermissionAccess;
    }

    public void setUsagePermissionAccess(boolean usagePermissionAccess) {
        this.mIsUsagePermissionAccess = usagePermissionAccess;
    }

    public String getParentId() {
        return this.mParentId;
    }

    public void setParentId(String parentId) {
        this.mParentId = parentId;
    }

    public String getUserName() {
        return this.mUserName;
    }

    public void setUserName(String name) {
        this.mUserName = name;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setBitMapIcon(Bitmap bitMapIcon) {
        this.mBitMapIcon = bitMapIcon;
    }

    public Bitmap getBitMapIcon() {
        return this.mBitMapIcon;
    }

    public int getId() {
        return this.mId;
    }

    public void setUserRole(String userRole) {
        this.mUserRole = userRole;
    }

    public String getUserRole() {
        return this.mUserRole;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public int getCount() {
        return this.mCount;
    }

    public void setRepeatPushState(int repeatPushState) {
        this.mRepeatPushState = repeatPushState;
    }

    public int getRepeatPushState() {
        return this.mRepeatPushState;
    }

    public String getNickName() {
        return this.mNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public String getAppVersion() {
        return this.mAppVersion;
    }

    public void setAppVersion(String appVersion) {
        this.mAppVersion = appVersion;
    }

    public String getDeviceName() {
        return this.mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public String getIconUrl() {
        return this.mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public String getBindUserId() {
        return this.mBindUserId;
    }

    public void setBindUserId(String bindUserId) {
        this.mBindUserId = bindUserId;
    }

    public int getBindStatus() {
        return this.mBindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.mBindStatus = bindStatus;
    }
}
