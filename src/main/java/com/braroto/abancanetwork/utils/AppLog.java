/*
 * Wraps the platform logger so that each level writes only when the shared integration reports a
 * non-release build. Every method checks that flag on each call, so it is read live and not
 * cached.
 */
package com.braroto.abancanetwork.utils;

import android.util.Log;

public class AppLog {

    public static void debug(String tag, String message) {
        if (!isReleaseBuild()) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (!isReleaseBuild()) {
            Log.e(tag, message);
        }
    }

    public static void errorWithTrace(String tag, String message, Throwable t) {
        if (!isReleaseBuild()) {
            Log.e(tag, message, t);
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

    /**
     * The throwable is not passed to the logger here. Its trace goes to the standard error stream
     * through printStackTrace.
     */
    public static void warnWithTrace(String tag, String message, Throwable t) {
        if (!isReleaseBuild()) {
            Log.w(tag, message);
            t.printStackTrace();
        }
    }

    /**
     * Reads the integration stored in NetworkHolder. Until setNetworkIntegration has been called,
     * that lookup yields null, and any logging call fails with a NullPointerException.
     */
    private static boolean isReleaseBuild() {
        return NetworkHolder.getNetworkIntegration().isRelease();
    }

}
