package base.util.text.builder;

/**
 * Static helpers that start and extend string builders.
 */
public final class LogFormatter {
    private LogFormatter() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
