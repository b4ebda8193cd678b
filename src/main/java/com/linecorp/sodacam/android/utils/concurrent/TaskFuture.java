/*
 * Completion hook for a CustomAsyncTask's future, run however the future ends: normally, by
 * cancellation or by an exception. It posts a result only when the worker never started, so each
 * task reaches the handler once.
 */
package com.linecorp.sodacam.android.utils.concurrent;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

class TaskFuture extends CustomAsyncTask.NotifyingFutureTask {
    final CustomAsyncTask owner;

    TaskFuture(CustomAsyncTask task, Callable callable, Abortable abortable) {
        super(callable, abortable);
        this.owner = task;
    }

    @Override
    protected void done() {
        try {
            Object result = get();
            if (!this.owner.mTaskInvoked.get()) {
                this.owner.postResult(result);
            }
        } catch (InterruptedException e) {
            Log.w("AsyncTask", e);
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            if (!this.owner.mTaskInvoked.get()) {
                this.owner.postResult(null);
            }
        } catch (Throwable t) {
            throw new RuntimeException("An error occured while executing doInBackground()", t);
        }
    }
}
