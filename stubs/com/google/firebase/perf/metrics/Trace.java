// Stand-in for Firebase Performance Monitoring's trace (com.google.firebase.perf.metrics), which no
// registry this project can reach serves. Written from this app's callers, not from the SDK's code.
// A trace measures the time between start and stop and writes it to the log; nothing is uploaded.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class Trace {

    private static final String TAG = "FirebasePerformance";

    private final String name;
    private long startedAt = -1;
    private boolean stopped;

    public Trace(String name) {
        this.name = name;
    }

    /** Starts the clock. A trace starts once; later calls are ignored. */
    public synchronized void start() {
        if (startedAt >= 0) {
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
    }

    /** Stops the clock and logs the duration. Only the first stop after a start counts. */
    public synchronized void stop() {
        if (startedAt < 0 || stopped) {
            return;
        }
        stopped = true;
        Log.d(TAG, "trace " + name + " took " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
    }
}
