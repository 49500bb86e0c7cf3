// Stand-in for Firebase Remote Config's fetch handler (com.google.firebase.remoteconfig.internal),
// which no registry this project can reach serves. Only the constant this app reads.
package com.google.firebase.remoteconfig.internal;

public class ConfigFetchHandler {

    /** Twelve hours. */
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 12L * 60L * 60L;

    private ConfigFetchHandler() {
    }
}
