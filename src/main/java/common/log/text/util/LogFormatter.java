package common.log.text.util;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Static helpers that build strings and write tagged log lines.
 */
public final class LogFormatter {
    private LogFormatter() {
    }

    public static StringBuilder startMessage(String start) {
        return new StringBuilder(start);
    }

    public static void logErrorCode(String msg, int value, String tag) {
        Logger.error(tag, msg + value);
    }
}
