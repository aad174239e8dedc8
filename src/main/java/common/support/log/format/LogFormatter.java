package common.support.log.format;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Static helpers that build strings and write tagged log lines.
 */
public final class LogFormatter {
    private LogFormatter() {
    }

    public static void logWithValue(String msg, int value, String tag) {
        Logger.warn(tag, msg + value);
    }
}
