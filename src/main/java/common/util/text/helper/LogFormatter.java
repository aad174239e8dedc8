/*
 * Builds a log text in two steps: newBuilder starts it, and appendAndBuild finishes it. logValue
 * writes msg plus a number at debug level.
 */
package common.util.text.helper;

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

    /**
     * The separator goes before the value, e.g. a builder holding "a" with (",", "b") returns
     * "a,b", and the builder keeps the appended text.
     */
    public static String appendAndBuild(StringBuilder builder, String separator, String value) {
        return builder.append(separator).append(value).toString();
    }

    public static void logValue(String msg, int value, String tag) {
        Logger.debug(tag, msg + value);
    }
}
