/*
 * Closes streams without propagating IOException, logging it instead; the stream overloads funnel
 * into the Closeable one, which skips null.
 */
package com.huawei.hwid.util;

import com.huawei.hwid.core.util.log.HwLog;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils2 {

    /**
     * Closes 'closeable', logging any IOException. Does nothing if 'closeable' is null.
     *
     * @param closeable object to close
     */
    public static void closeQuietly(InputStream closeable) {
        // The cast selects the Closeable overload; without it this call would resolve to this same
        // method and recurse.
        closeQuietly((Closeable) closeable);
    }

    public static void closeQuietly(OutputStream closeable) {
        closeQuietly((Closeable) closeable);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            HwLog.logError("IOUtils", "An exception occurred while closing the 'Closeable' object.", true);
        }
    }

}
