/*
 * A ThreadPoolExecutor whose rejection policy, DiscardOldestAbortPolicy, makes room for a new task
 * by dropping the oldest queued task. If the dropped task is an AbortableRunnable, its onAbort is
 * called. Once the pool is shut down, the new task is discarded instead.
 */
package com.linecorp.sodacam.android.utils.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CancelableThreadPool extends ThreadPoolExecutor {
	public interface AbortableRunnable extends Runnable {
		public void onAbort();
	}

	public CancelableThreadPool(int corePoolSize, int maximumPoolSize,
								long keepAliveTime, TimeUnit unit,
								BlockingQueue<Runnable> workQueue,
								ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                workQueue, threadFactory);

		this.setRejectedExecutionHandler(new DiscardOldestAbortPolicy(this));
	}
}
