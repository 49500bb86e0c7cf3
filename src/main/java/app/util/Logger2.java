/*
 * Thin wrappers over android.util.Log. Each message goes straight to logcat at debug, info,
 * verbose or error level with its tag, and a throwable is turned into its stack trace text for
 * those messages. No method keeps any state.
 */
package app.util;

import android.util.Log;

/** The enrollment flow's log: tagged lines to logcat, and a throwable's stack trace as text. */
public class Logger2 {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    /**
     * Writes at the same level as debug. error and logError likewise both write at error level.
     */
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * This and the five methods below all return the same text from Log.getStackTraceString, so
     * any of them can feed error or debug.
     */
    public static String getStackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static String stackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static String stackTraceOf(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static String toStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static String describe(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
