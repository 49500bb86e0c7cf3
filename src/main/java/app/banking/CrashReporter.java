/*
 * Static helpers that forward custom keys, log lines and caught exceptions to the shared Firebase
 * Crashlytics instance, which is fetched again on each call.
 */
package app.banking;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReporter {

    public static void setCrashKey(String key, boolean value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void logMessage(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void recordError(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
