/*
 * Rejection policy for CancelableThreadPool. Unless the pool is shut down, it removes the oldest
 * queued task, resubmits the rejected one, then calls onAbort on the removed task if it is an
 * AbortableRunnable. After shutdown the rejected task is discarded.
 */
package com.linecorp.sodacam.android.utils.concurrent;

import java.util.concurrent.ThreadPoolExecutor;

class DiscardOldestAbortPolicy extends ThreadPoolExecutor.DiscardOldestPolicy {

	DiscardOldestAbortPolicy(CancelableThreadPool cancelableThreadPool) {
	}

	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
        if (!e.isShutdown()) {
        	Runnable oldRunnable = e.getQueue().poll();
        	e.execute(r);
        	if (oldRunnable instanceof CancelableThreadPool.AbortableRunnable) {
        		CancelableThreadPool.AbortableRunnable abortable = (CancelableThreadPool.AbortableRunnable) oldRunnable;
				abortable.onAbort();
			}
        }
	}
}
