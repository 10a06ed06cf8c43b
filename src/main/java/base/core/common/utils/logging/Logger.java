/*
 * Each method forwards to android.util.Log at one of three levels: debug, info or error. The
 * aliases d, log, print and write all route through debug or info. The tagless variants use
 * DEFAULT_TAG.
 */
package base.core.common.utils.logging;

import android.util.Log;

/** The app's log: every screen writes through these calls, by tag. */
public final class Logger {
    private static final String DEFAULT_TAG = "NewsApp";

    private Logger() {
    }

    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into the text "null", because Log rejects a null
        // message.
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void log(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void print(String tag, String message) {
        debug(tag, message);
    }

    public static void print(String message) {
        log(message);
    }

    public static void write(String tag, String message) {
        // Unlike the other aliases, write logs at info level, not debug.
        info(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }
}
