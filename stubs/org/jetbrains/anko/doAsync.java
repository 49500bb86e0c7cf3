// Stand-in for Anko's doAsync (org.jetbrains.anko), which no registry this project can reach
// serves. Written from this app's callers, not from the library's code. It is a Java class so that
// the Kotlin callers' `import org.jetbrains.anko.doAsync` and `doAsync { ... }` resolve to its
// constructor, with the block passed as a Runnable. The callers use no Anko context inside the
// block, so none is offered.
package org.jetbrains.anko;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs the block on a background thread; an exception it throws is logged, not rethrown. */
public final class doAsync {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Future<?> future;

    public doAsync(final Runnable task) {
        future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    Log.e("doAsync", "Background task failed", t);
                }
            }
        });
    }

    Future<?> future() {
        return future;
    }
}
