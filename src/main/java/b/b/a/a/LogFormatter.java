/*
 * Starts a StringBuilder from a given text, or appends a value, a separator and a further text to
 * an existing one.
 */
package b.b.a.a;

/**
 * Static helpers that start and extend string builders.
 */
public final class LogFormatter {
    private LogFormatter() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Returns the same builder it was given; e.g. a builder holding "a" with "b", ':' and "c" ends
     * as "ab:c".
     */
    public static StringBuilder appendWithSeparator(StringBuilder builder, String value, char separator, String next) {
        return builder.append(value).append(separator).append(next);
    }
}
