/*
 * Both factories wrap the given start text in a new builder in the same way, and the appender
 * extends a builder the caller already holds.
 */
package common.text.builder.util;

/**
 * Static helpers that start and extend string builders.
 */
public final class LogFormatter {
    private LogFormatter() {
    }

    public static StringBuilder startBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder start(String start) {
        return new StringBuilder(start);
    }

    /**
     * Appends value, separator and next in that order and returns the same builder, e.g. ("a",
     * ':', "b") adds "a:b".
     */
    public static StringBuilder appendQuoted(StringBuilder builder, String value, char separator, String next) {
        return builder.append(value).append(separator).append(next);
    }
}
