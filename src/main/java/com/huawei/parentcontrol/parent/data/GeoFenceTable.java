/*
 * Names the fence_list table and its columns, and wraps one GeoFenceInfo.Fence so a fence can be
 * passed around as a table entry. The @Table annotation value repeats TABLE_NAME. The columns
 * cover the parent, device and family user, the fence identity, name, label and address, centre
 * coordinates and radius, alert days, time and status, creation time and a data version.
 */
package com.huawei.parentcontrol.parent.data;

import com.huawei.parentcontrol.parent.data.database.helper.Table;
import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;

/**
 * 地理围栏数据库表
 *
 */
@Table("fence_list")
public class GeoFenceTable {
    public static final String TABLE_NAME = "fence_list";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PARENT_ID = "parent_id";
    public static final String COLUMN_DEVICE_ID = "device_id";
    public static final String COLUMN_FAMILY_USER_ID = "family_user_id";
    public static final String COLUMN_FAMILY_USER_NAME = "family_user_name";
    public static final String COLUMN_FENCE_ID = "fence_id";
    public static final String COLUMN_FENCE_NAME = "fence_name";
    public static final String COLUMN_FENCE_LABEL = "fence_label";
    public static final String COLUMN_FENCE_LABEL_NAME = "fence_label_name";
    public static final String COLUMN_FENCE_ADDRESS = "fence_address";
    public static final String COLUMN_CENTER_LATITUDE = "center_latitude";
    public static final String COLUMN_CENTER_LONGITUDE = "center_longitude";
    public static final String COLUMN_FENCE_RADIUS = "fence_radius";
    public static final String COLUMN_ALERT_DAYS = "alert_days";
    public static final String COLUMN_ALERT_TIME = "alert_time";
    public static final String COLUMN_CREATE_TIME = "create_time";
    public static final String COLUMN_DATA_VERSION = "data_version";
    public static final String COLUMN_ALERT_STATUS = "alert_status";

    public static final int DEFAULT = 0;
    public static final int VERSION_1 = 1;
    public static final int VERSION_2 = 2;

    /**
     * The wrapped fence is null until setFence is called, and toString then prints it as "null".
     */
    private GeoFenceInfo.Fence mFence;

    public GeoFenceTable() {
    }

    public GeoFenceInfo.Fence getFence() {
        return mFence;
    }

    public void setFence(GeoFenceInfo.Fence fence) {
        this.mFence = fence;
    }

    @Override
    public String toString() {
        return "GeoFenceTable{"
                + "Fence=" + mFence
                + '}';
    }
}
