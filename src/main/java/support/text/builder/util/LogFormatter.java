/*
 * Starts a builder from the given text and appends value, one separator char and next to it, e.g.
 * "x", '=', "1" gives "x=1".
 */
package support.text.builder.util;

/**
 * Static helpers that start and extend string builders.
 */
public final class LogFormatter {
    private LogFormatter() {
    }

    public static StringBuilder startBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder appendMixed(StringBuilder builder, String value, char separator, String next) {
        return builder.append(value).append(separator).append(next);
    }
}
