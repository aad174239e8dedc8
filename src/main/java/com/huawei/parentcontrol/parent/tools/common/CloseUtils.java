package com.huawei.parentcontrol.parent.tools.common;

import com.huawei.parentcontrol.parent.tools.Logger;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 安静关闭流、游标和网络连接
 */
public class CloseUtils {
    private static final String TAG = "CloseUtils";

    private CloseUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.error(TAG, "close -> IOException");
        } catch (RuntimeException e) {
            Logger.error(TAG, "close -> RuntimeException");
        }
    }

    public static void close(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
