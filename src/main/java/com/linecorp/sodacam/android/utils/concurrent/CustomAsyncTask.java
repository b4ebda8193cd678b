/*
 * Runs a task once in the background and delivers its result through a Handler, in the manner of
 * android.os.AsyncTask. executeOnExecutor marks the task RUNNING, calls onPreExecute on the
 * caller's thread and submits mFuture. mFuture runs the TaskCallable worker, which calls
 * doInBackground and posts the result as message 1. InternalHandler then calls onCancelled or
 * onPostExecute and marks the task FINISHED. The executors made here share a handler that, when
 * full, drops the oldest queued task.
 */
package com.linecorp.sodacam.android.utils.concurrent;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DebugSettings;
import unnamed.TaggedLogger;

public abstract class CustomAsyncTask<Params, Progress, Result> implements Abortable {
    private static final ThreadFactory defaultThreadFactory = new DefaultThreadFactory();
    private static RejectedTaskHandler rejectedHandler = new RejectedTaskHandler();
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(10);
    private static final ThreadFactory serialThreadFactory = new SerialThreadFactory();
    /**
     * Carries the task to call back and its data; a result is wrapped as a one-element array,
     * while progress is passed as the whole array.
     */
    private static class AsyncTaskResult<Data> {
        final CustomAsyncTask mTask;
        final Data[] mData;

        AsyncTaskResult(CustomAsyncTask task, Data... data) {
            this.mTask = task;
            this.mData = data;
        }
    }

    static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] mParams;

        WorkerCallable() {
        }

    }

    private static class InternalHandler extends Handler {
        private InternalHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            // Code 1 delivers a result and code 2 a progress update; other codes are ignored.
            switch (msg.what) {
                case 1:
                    // A task cancelled while doInBackground ran still posts its result, and that
                    // result is routed to onCancelled here.
                    if (result.mTask.mFuture.isCancelled()) {
                        result.mTask.onCancelled();
                    } else {
                        result.mTask.onPostExecute(result.mData[0]);
                    }
                    result.mTask.mStatus = AsyncTask.Status.FINISHED;
                    break;
                case 2:
                    result.mTask.onProgressUpdate(result.mData);
                    break;
                default:
            }
        }
    }

    /**
     * Forwards onAbort to its listener. CustomAsyncTask passes itself, so a dropped future reaches
     * the task's own onAbort.
     */
    static class NotifyingFutureTask<V> extends FutureTask<V> implements Abortable {
        public Abortable abortListener;

        public NotifyingFutureTask(Callable<V> callable, Abortable abortable) {
            super(callable);
            this.abortListener = abortable;
        }

        @Override
        public void onAbort() {
            this.abortListener.onAbort();
        }
    }

    static final TaggedLogger LOG = new TaggedLogger("food");

    static {
        new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, workQueue, serialThreadFactory, rejectedHandler);
    }

    public static final ExecutorService singleThreadExecutor = newSerialExecutor();
    /**
     * The no-argument Handler constructor binds to the current thread's Looper. Results therefore
     * go to whichever thread first initializes CustomAsyncTask, and that thread needs a Looper or
     * initialization throws.
     */
    private static final InternalHandler handler = new InternalHandler();
    private volatile AsyncTask.Status mStatus = AsyncTask.Status.PENDING;
    /**
     * Set as soon as the worker starts; TaskFuture.done posts a result only while this is still
     * false, so each task posts once.
     */
    final AtomicBoolean mTaskInvoked = new AtomicBoolean();
    private final WorkerCallable<Params, Result> mWorker = new TaskCallable(this);
    private final FutureTask<Result> mFuture = new TaskFuture(this, this.mWorker, this);

    static class RejectedTaskHandler implements RejectedExecutionHandler {
        public RejectedTaskHandler() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // After shutdown the new task is silently discarded. Otherwise the oldest queued task
            // is removed, the new one is resubmitted, and the removed one is notified if it is
            // Abortable. A removed task never runs, so onAbort is its only callback.
            if (!executor.isShutdown()) {
                // drop the oldest queued task to make room for the new one
                Runnable oldRunnable = executor.getQueue().poll();
                executor.execute(r);
                if (DebugSettings.isDebug()) {
                    LOG.warn("rejectedExecution " + oldRunnable);
                }
                if (oldRunnable instanceof Abortable) {
                    ((Abortable) oldRunnable).onAbort();
                }
            }
        }
    }

    /**
     * Fixed pool of nThreads with a queue of the given capacity. With (3, 3), three tasks run and
     * three wait, and a seventh submission drops the oldest waiting one.
     */
    public static ExecutorService newBoundedExecutor(int nThreads, int capacity) {
        return new ThreadPoolExecutor(nThreads, nThreads, 1, TimeUnit.SECONDS, new LinkedBlockingQueue(capacity), serialThreadFactory, rejectedHandler);
    }

    /**
     * One thread and a queue of 10: one task runs and ten wait, so the twelfth submission drops
     * the oldest waiting task.
     */
    public static ExecutorService newSerialExecutor() {
        return new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(10), defaultThreadFactory, rejectedHandler);
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Progress... progressArr) {
    }

    @Override
    public void onAbort() {
    }

    protected abstract void onCancelled();

    protected abstract void onPostExecute(Result result);

    /**
     * If the worker has already started, doInBackground keeps running unless it reacts to the
     * interrupt. Its result then goes to onCancelled.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return this.mFuture.cancel(mayInterruptIfRunning);
    }

    public final CustomAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // Only PENDING passes; a second call throws, whether the first run is still going or has
        // finished.
        if (this.mStatus != AsyncTask.Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot executeOnMultiThreaded task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot executeOnMultiThreaded task: the task has already been executed (a task can be executed only once)");
                default:
                    break;
            }
        }
        this.mStatus = AsyncTask.Status.RUNNING;
        onPreExecute();
        this.mWorker.mParams = params;

        exec.execute(this.mFuture);
        return this;
    }

    final Result postResult(Result result) {
        handler.obtainMessage(1, new AsyncTaskResult(this, result)).sendToTarget();
        return result;
    }
}
