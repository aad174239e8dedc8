/*
 * Closing helpers: a Closeable goes to IoUtils.closeQuietly, and an HttpURLConnection is
 * disconnected only when it is not null.
 */
package com.huawei.parentcontrol.parent.tools.common;

import com.huawei.parentcontrol.parent.utils.IoUtils;

import java.io.Closeable;
import java.net.HttpURLConnection;

/**
 * 安静关闭流、游标和网络连接
 */
public class CloseUtils {
    private CloseUtils() {
    }

    public static void close(Closeable closeable) {
        IoUtils.closeQuietly(closeable);
    }

    /**
     * HttpURLConnection is not a Closeable, hence its own overload.
     */
    public static void close(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
