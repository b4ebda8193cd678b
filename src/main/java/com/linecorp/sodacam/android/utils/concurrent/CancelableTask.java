/*
 * A LoggedTask with an empty body that records cancellation. cancel sets the flag, then cancels
 * the task's future with interruption. That future starts as ExecutorHolder.idleFuture. NULL is
 * one shared instance.
 */
package com.linecorp.sodacam.android.utils.concurrent;

import java.util.concurrent.Future;

import unnamed.TaggedLogger;

public class CancelableTask extends LoggedTask implements Cancelable {

	public static CancelableTask NULL = new CancelableTask();
	boolean cancelled = false;
	private Future<?> future = ExecutorHolder.idleFuture;

	static {
		new TaggedLogger("CancelableRunnable");
	}

	public CancelableTask() {
	}

	public void cancel() {
		cancelled = true;
		future.cancel(true);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	protected void runTask() throws Exception {
	}
}
