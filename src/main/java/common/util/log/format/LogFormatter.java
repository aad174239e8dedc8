/*
 * Every logging helper writes msg directly followed by the value under the given tag. They differ
 * only in level: three log as warnings, one as debug and one as info.
 */
package common.util.log.format;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Static helpers that build strings and write tagged log lines.
 */
public final class LogFormatter {
    private LogFormatter() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static void logNumber(String msg, int value, String tag) {
        Logger.warn(tag, msg + value);
    }

    public static void logPair(String msg, String value, String tag) {
        Logger.warn(tag, msg + value);
    }

    public static void logValue(String msg, int value, String tag) {
        Logger.warn(tag, msg + value);
    }

    /**
     * Uses the same concatenation as logValue, but at debug level, e.g. ("count=", 3) logs
     * "count=3".
     */
    public static void logWhat(String msg, int value, String tag) {
        Logger.debug(tag, msg + value);
    }

    public static void logString(String msg, String value, String tag) {
        Logger.info(tag, msg + value);
    }
}
