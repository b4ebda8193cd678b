/*
 * Worker behind a CustomAsyncTask's future. It flags the task as invoked before doInBackground, so
 * TaskFuture.done will not post again, then posts the result itself. If doInBackground throws,
 * nothing is posted here.
 */
package com.linecorp.sodacam.android.utils.concurrent;

class TaskCallable extends CustomAsyncTask.WorkerCallable {
    final CustomAsyncTask owner;

    TaskCallable(CustomAsyncTask task) {
        super();
        this.owner = task;
    }

    @Override
    public Object call() throws Exception {
        this.owner.mTaskInvoked.set(true);
        Object result = this.owner.doInBackground(this.mParams);
        this.owner.postResult(result);
        return result;
    }
}
