package performance;

/**
 * A timed step of the app (a performance trace): started when the step begins, stopped when it
 * ends.
 */
public interface PerformanceTrace {
    void start();

    void stop();
}
