package text;

/**
 * Appends two parts to a builder and returns the whole text.
 */
public final class UrlBuilder {
    public static String concat(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
