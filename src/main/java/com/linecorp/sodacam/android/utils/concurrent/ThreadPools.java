/*
 * Static shared executors. They are a network pool that drops its oldest queued task when full,
 * single-thread disk and io executors with unbounded queues, and a general background pool.
 */
package com.linecorp.sodacam.android.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {

    public static final ExecutorService NETWORK;
    public static final Executor diskExecutor;
    public static final Executor ioExecutor;
    public static final Executor backgroundExecutor;

    static {
        ThreadPools.class.getName();
        try {
            Math.round(Runtime.getRuntime().availableProcessors() / 2.0f);
        } catch (Exception e) {
        }
        // A ThreadPoolExecutor adds threads past core size only when its queue is full. Five tasks
        // run, the next twelve wait, up to six more threads start, and the twenty-fourth
        // concurrent task drops the oldest waiting one.
        NETWORK = new CancelableThreadPool(
                5, 11, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(12), new NetworkThreadFactory());
        diskExecutor =

                Executors.newSingleThreadExecutor(new DiskThreadFactory());
        ioExecutor =

                Executors.newSingleThreadExecutor(new IoThreadFactory());

        Executors.newSingleThreadExecutor(new LogThreadFactory());

        // Same shape, with 2 core threads, 12 queued and up to 11 threads, but with the default
        // AbortPolicy: the twenty-fourth concurrent task throws RejectedExecutionException.
        backgroundExecutor = new ThreadPoolExecutor(
                2, 11, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(12), new PoolThreadFactory());
    }

}
