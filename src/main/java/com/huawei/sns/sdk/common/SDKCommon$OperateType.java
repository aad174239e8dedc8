/*
 * Gives each SDK operation a fixed integer code from 1 to 17 and maps codes back to their
 * constants. A static SparseArray, filled once from values(), serves the reverse lookup in
 * valueOf(int).
 */
package com.huawei.sns.sdk.common;

import android.util.SparseArray;

/**
 * 操作类型定义
 *
 */
public enum SDKCommon$OperateType {
    /**
     * 显示好友选择器
     */
    SHOW_FRIEND_SELECTOR(1),
    /**
     * 显示手机联系人选择器
     */
    SHOW_CONTACT_SELECTOR(2),
    /**
     * 创建群组
     */
    CREATE_GROUP(3),
    /**
     * 发送消息
     */
    SEND_MSG(4),
    /**
     * 展示UI
     */
    SHOW_UI(5),
    /**
     * 查询用户资料
     */
    QUERY_USER_DATA(6),
    /**
     * 查询未读信息条数
     */
    QUERY_UNREAD_MSG_COUNT(7),
    /**
     * 查询好友信息列表
     */
    QUERY_FRIEND_LSIT(8),
    /**
     * 添加好友
     */
    ADD_FRIEND(9),
    /**
     * 处理邀请
     */
    ACCEPT_INVITATION(10),
    /**
     * 删除联系人
     */
    DELETE_FRIEND(11),
    /**
     * 显示群组选择器
     */
    SHOW_GROUP_SELECTOR(12),

    /**
     * 查询群组列表
     */
    QUERY_GROUP_LIST(13),

    /**
     * 查询群组成员列表
     */
    QUERY_GROUP_MEM_LIST(14),

    /**
     * 下载图片
     */
    DOWNLOAD_IMAGE(15),

    /**
     * 获取消息个数
     */
    GET_MSG_COUNT(16),

    /**
     * 搜索好友账号
     */
    SEARCH_ACCOUNT(17);

    private final int mValue;

    /**
     * Filled in the static block, which runs after all constants are built, so values() is
     * complete there.
     */
    private static SparseArray<SDKCommon$OperateType> mValueToEnum = new SparseArray<SDKCommon$OperateType>();
    static {
        for (SDKCommon$OperateType entry : values()) {
            mValueToEnum.put(entry.toInt(), entry);
        }
    }

    /**
     * 获取操作类型的对应码流整型值
     *
     * @return 码流整型值
     */
    public final int toInt() {
        return mValue;
    }

    private SDKCommon$OperateType(int value) {
        this.mValue = value;
    }

    /**
     * 将码流值转换为对应的枚举值
     *
     * @param value 码流整型值
     * @return 对应的枚举值
     */
    public static final SDKCommon$OperateType valueOf(int value) {
        // Returns null for a code that has no constant, such as 0 or 18; this int overload sits
        // beside the generated valueOf(String).
        return mValueToEnum.get(value);
    }
}
