/*
 * Stand-in for the Yrk ad SDK's task runner (com.braredor.android.yrkad.utils.TaskManager): serves
 * no ad. runOnMain posts to the main thread (after a delay if given), runOnThread runs on a background thread.
 */
package com.braredor.android.yrkad.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private TaskManager() {
    }

    public static void runOnMain(Runnable task) {
        MAIN.post(task);
    }

    public static void runOnMain(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void runOnThread(Runnable task) {
        BACKGROUND.execute(task);
    }
}
