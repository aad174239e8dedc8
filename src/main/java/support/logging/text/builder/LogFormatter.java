package support.logging.text.builder;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Static helpers that build strings and write tagged log lines.
 */
public final class LogFormatter {
    private LogFormatter() {
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static void logWithValue(String msg, int value, String tag) {
        Logger.info(tag, msg + value);
    }
}
