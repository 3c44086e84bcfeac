/*
 * Every method writes under one static tag shared by all callers, so changing the tag affects
 * every later line across the app.
 */
package app.base;

import android.util.Log;

/**
 * Log wrapper over android.util.Log. tag(String) sets the tag of the lines that follow; debug and
 * log take String.format arguments.
 */
public class AppLogger {

    private static String tag = "App";

    public static void tag(String newTag) {
        tag = newTag;
    }

    public static void debug(String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void log(String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void error(String message) {
        Log.e(tag, message);
    }

    public static void logError(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void logError(Throwable throwable, String message) {
        Log.e(tag, message, throwable);
    }

    private static String format(String message, Object... args) {
        // Without arguments the message is logged as given, so debug("100%") works; with arguments
        // it is a format string, so debug("%d%%", 5) logs "5%" and a malformed pattern throws.
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
