package com.huawei.parentcontrol.parent.data.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 电子围栏信息表
 */
public final class ParentDBCreateHelper$PlaceAlarmDBTable implements BaseColumns {
    /**
     * 电子围栏信息表文件路径
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.huawei.parentcontrol.parent/rules");
}
