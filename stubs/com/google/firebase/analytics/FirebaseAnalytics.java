// Stand-in for Firebase Analytics (com.google.firebase.analytics), which no registry this project
// can reach serves. Written from this app's callers, not from the SDK's code. Events are written to
// the log and kept nowhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "logEvent " + name + (params == null ? "" : " " + params));
        }
    }
}
