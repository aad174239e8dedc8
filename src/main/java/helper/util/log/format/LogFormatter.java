package helper.util.log.format;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Static helpers that build strings and write tagged log lines.
 */
public final class LogFormatter {
    private LogFormatter() {
    }

    public static void logCode(String msg, int value, String tag) {
        Logger.info(tag, msg + value);
    }

    public static void logFailureCode(String msg, int value, String tag) {
        Logger.warn(tag, msg + value);
    }
}
