/*
 * Wraps android.util.Log so that messages at every level are written only when the core
 * integration reports a non-release build. Each public method checks isReleaseBuild first, so a
 * release build logs nothing. The one-argument debug uses a fixed tag, and the other methods take
 * the caller's tag.
 */
package app.log;

import android.util.Log;

import com.elroro.CoreProviders;

/**
 * Clase para facilitar el log de mensajes.
 *
 */
public class DebugLog {

    public static void debug(String message) {
        if (!isReleaseBuild()) {
            Log.d("GenericActivaMovil", message);
        }
    }

    public static void debugWithTag(String tag, String message) {
        if (!isReleaseBuild()) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (!isReleaseBuild()) {
            Log.e(tag, message);
        }
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        if (!isReleaseBuild()) {
            Log.e(tag, message, throwable);
        }
    }

    public static void info(String tag, String message) {
        if (!isReleaseBuild()) {
            Log.i(tag, message);
        }
    }

    public static void verbose(String tag, String message) {
        if (!isReleaseBuild()) {
            Log.v(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (!isReleaseBuild()) {
            Log.w(tag, message);
        }
    }

    public static void warnWithTrace(String tag, String message, Throwable throwable) {
        if (!isReleaseBuild()) {
            // Only the message goes to Log.w; the throwable is not passed to the log call, and its
            // stack trace is printed separately through printStackTrace.
            Log.w(tag, message);
            throwable.printStackTrace();
        }
    }

    /**
     * The release flag is read from the core integration on every call and is not cached.
     */
    private static boolean isReleaseBuild() {
        return CoreProviders.getCoreIntegration().isRelease();
    }
}
