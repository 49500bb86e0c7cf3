package app.util;

/** Holds the calling thread for the given number of seconds. */
public class ActivityPause {
    public static void pause(long seconds) {
        try {
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
