package outlined.shared.log.format;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Static helpers that build strings and write tagged log lines.
 */
public final class LogFormatter {
    private LogFormatter() {
    }

    public static void logDebugValue(String msg, int value, String tag) {
        Logger.debug(tag, msg + value);
    }

    public static void logWarnValue(String msg, int value, String tag) {
        Logger.warn(tag, msg + value);
    }
}
