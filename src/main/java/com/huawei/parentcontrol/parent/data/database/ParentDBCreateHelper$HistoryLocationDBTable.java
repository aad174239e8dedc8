package com.huawei.parentcontrol.parent.data.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 被监护人的历史位置信息
 */
public final class ParentDBCreateHelper$HistoryLocationDBTable implements BaseColumns {
    /**
     * 历史位置信息文件路径
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.huawei.parentcontrol.parent/historyLocation");
}
