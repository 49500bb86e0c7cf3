// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics), which no registry this
// project can reach serves. Written from this app's callers, not from the SDK's code. Nothing is
// sent anywhere: keys and the user id are kept in memory, and messages and exceptions go to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private String userId = "";

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public synchronized void setCustomKey(String key, boolean value) {
        if (key != null) {
            customKeys.put(key, Boolean.toString(value));
        }
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier == null ? "" : identifier;
    }

    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void recordException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        String context;
        synchronized (this) {
            context = "user=" + userId + " keys=" + customKeys;
        }
        Log.w(TAG, "Non-fatal exception (" + context + ")", throwable);
    }
}
