package es.allatro.bancamovil.moduleintegration;

import android.os.SystemClock;

import app.log.DebugLog;
import performance.PerformanceTrace;

/**
 * The performance trace the security library asks for: times one step (its id) from start to stop
 * and logs the duration.
 */
public class TalratiaTrace implements PerformanceTrace {

    private final String stepId;
    private long startTime;

    public TalratiaTrace(String stepId) {
        this.stepId = stepId;
    }

    @Override
    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void stop() {
        DebugLog.debugWithTag("TalratiaTrace", stepId + ": " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
