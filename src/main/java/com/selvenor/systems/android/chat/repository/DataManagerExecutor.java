/*
 * Provides one process-wide single-thread executor, so runnables passed to runOnExecutor run one
 * at a time, in submission order, off the caller's thread.
 */
package com.selvenor.systems.android.chat.repository;

import com.selvenor.systems.android.chat.utilities.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataManagerExecutor {

    private static final Logger LOG = Logger.getLogger(DataManagerExecutor.class);
    private final ExecutorService executorService;

    private DataManagerExecutor() {
        executorService = Executors.newSingleThreadExecutor();
    }

    public static DataManagerExecutor getInstance() {
        return DataManagerExecutorHolder.DATA_MANAGER_EXECUTOR;
    }

    public void runOnExecutor(Runnable runnable) {
        // The Future returned by submit is dropped, so an exception thrown by the runnable is held
        // in it and never surfaces.
        executorService.submit(runnable);
    }

    public void shutDownExecutor() {
        // Because the instance is a singleton, every later runOnExecutor call is rejected with
        // RejectedExecutionException for the rest of the process.
        executorService.shutdown();
    }

    /**
     * Holder idiom: the JVM creates the instance lazily and thread-safely on the first getInstance
     * call.
     */
    private static class DataManagerExecutorHolder {

        static final DataManagerExecutor DATA_MANAGER_EXECUTOR = new DataManagerExecutor();
    }

}
