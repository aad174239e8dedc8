/*
 * Builds a trace id from a random UUID with its hyphens stripped, leaving 32 hex characters.
 */
package com.huawei.parentcontrol.parent.utils;

import java.util.UUID;

/**
 * 生成请求的traceId, 每次调用都不相同
 */
public class TraceIdUtil {
    private TraceIdUtil() {
    }

    public static String getTraceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
