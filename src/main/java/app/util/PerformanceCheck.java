package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Checks before a video call that the device has the memory and cores for it. Status 1: the
 * system reports low memory; 2: fewer than two cores. The answer comes on the main thread.
 */
public class PerformanceCheck {
    private final Context context;

    public interface PerformanceCallback {
        void onPerformanceSuccess();

        void onPerformanceFailure(int status);
    }

    public PerformanceCheck(Context context) {
        this.context = context;
    }

    public void start(PerformanceCallback callback) {
        check(callback);
    }

    public void check(final PerformanceCallback callback) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memory);
        final int status = memory.lowMemory ? 1 : Runtime.getRuntime().availableProcessors() < 2 ? 2 : 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (status == 0) callback.onPerformanceSuccess();
                else callback.onPerformanceFailure(status);
            }
        });
    }
}
