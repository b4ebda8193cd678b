/*
 * Forwards run to the wrapped task; DatabaseHolder.post queues one per task on its db thread.
 */
package com.linecorp.sodacam.android.database;

final class RunnableWrapper implements Runnable {

    final Runnable runnable;

    @Override
    public final void run() {
        runnable.run();
    }

    RunnableWrapper(Runnable runnable) {
        this.runnable = runnable;
    }
}
