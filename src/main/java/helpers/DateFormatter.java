package helpers;

/**
 * Joins the parts of a date with the given separators: ("07", "", "03", "", "2025") gives
 * "07032025".
 */
public final class DateFormatter {
    public static String format(String day, String separator1, String month, String separator2, String year) {
        return day + separator1 + month + separator2 + year;
    }
}
