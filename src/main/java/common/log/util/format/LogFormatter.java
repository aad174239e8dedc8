package common.log.util.format;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Static helpers that build strings and write tagged log lines.
 */
public final class LogFormatter {
    private LogFormatter() {
    }

    public static void logConcat(String msg, String value, String tag) {
        Logger.info(tag, msg + value);
    }

    public static void logConcatInt(String msg, int value, String tag) {
        Logger.info(tag, msg + value);
    }
}
