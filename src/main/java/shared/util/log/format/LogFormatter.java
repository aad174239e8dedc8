package shared.util.log.format;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Static helpers that build strings and write tagged log lines.
 */
public final class LogFormatter {
    private LogFormatter() {
    }

    public static void logValue(String msg, int value, String tag) {
        Logger.info(tag, msg + value);
    }

    public static void logText(String msg, String value, String tag) {
        Logger.info(tag, msg + value);
    }
}
