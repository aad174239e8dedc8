/*
 * Writes one tagged log line per call, the message followed directly by the value with no
 * separator, at warn, error or info level depending on the method called.
 */
package app.common.log.format;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Static helpers that build strings and write tagged log lines.
 */
public final class LogFormatter {
    private LogFormatter() {
    }

    public static void logWithCode(String msg, int value, String tag) {
        Logger.warn(tag, msg + value);
    }

    public static void logWithErrorCode(String msg, int value, String tag) {
        Logger.error(tag, msg + value);
    }

    public static void logWithText(String msg, String value, String tag) {
        Logger.info(tag, msg + value);
    }
}
