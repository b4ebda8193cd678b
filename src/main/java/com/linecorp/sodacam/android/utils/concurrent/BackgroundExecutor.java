/*
 * Runs submitted Runnables one at a time, in submission order, on one shared background thread,
 * with each wrapped in SilentRunnable so anything it throws is swallowed.
 */
package com.linecorp.sodacam.android.utils.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

    private static ExecutorService executor;

    static {
        executor = Executors.newSingleThreadExecutor();
    }

    public static void execute(Runnable runnable) {
        executor.execute(new SilentRunnable(runnable));
    }
}
