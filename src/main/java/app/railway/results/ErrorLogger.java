package app.railway.results;

import java.io.PrintStream;

/**
 * Prints a prefixed exception message.
 */
public final class ErrorLogger {
    public static void log(Exception e, StringBuilder prefix, PrintStream out) {
        prefix.append(e.getMessage());
        out.println(prefix.toString());
    }
}
