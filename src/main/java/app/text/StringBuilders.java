package app.text;

/**
 * Starts a log message with its prefix; callers append the rest.
 */
public final class StringBuilders {
    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }
}
