/*
 * Holds custom permission name strings as compile-time constants in a nested permission class, so
 * callers can use a field rather than repeat the literal.
 */
package com.huawei.parentcontrol.parent;

/**
 * Final and stateless, it is only a namespace for these constants.
 */
public final class Manifest {
    /**
     * 对应的权限字符串
     *
     */
    public static final class permission {
        /**
         * 推送消息Provider的权限
         */
        public static final String PUSH_PROVIDER = "com.huawei.parentcontrol.parent.permission.PUSH_PROVIDER";

        /**
         * 推送消息Provider的写权限
         */
        public static final String PUSH_WRITE_PROVIDER = "com.huawei.parentcontrol.parent.permission.PUSH_WRITE_PROVIDER";

        /**
         * 处理推送消息的权限
         */
        public static final String PROCESS_PUSH_MSG = "com.huawei.parentcontrol.parent.permission.PROCESS_PUSH_MSG";

        /**
         * 统计数据刷新的权限
         */
        public static final String REFRESH = "com.huawei.parentcontrol.parent.statistics.REFRESH";
    }
}
