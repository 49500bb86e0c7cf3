/*
 * Thin wrapper over android.util.Log. getLogger builds a new instance on each call, and each
 * method forwards the stored tag to the Log call of matching level.
 */
package com.selvenor.systems.android.chat.utilities;

import android.util.Log;

/** The chat's log: one per class, tagged with the class's simple name. */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void error(String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
