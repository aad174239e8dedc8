package com.huawei.parentcontrol.parent.data.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 亲子账号与关联关系
 */
public final class ParentDBCreateHelper$BindingAccountDBTable implements BaseColumns {
    /**
     * 亲子账号与关联账号表文件路径
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.huawei.parentcontrol.parent/BindingAccount");
}
