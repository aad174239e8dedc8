package app.util.log.format;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Static helpers that build strings and write tagged log lines.
 */
public final class LogFormatter {
    private LogFormatter() {
    }

    public static void logError(String msg, int value, String tag) {
        Logger.error(tag, msg + value);
    }

    public static void logInfo(String msg, int value, String tag) {
        Logger.info(tag, msg + value);
    }
}
