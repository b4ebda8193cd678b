/*
 * Runs the wrapped runnable as a Callable that always returns null. It records the running thread
 * during the run, and in finally marks the task FINISHED and clears the thread, even when run
 * throws.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class ThreadTrackingTask extends CancellableFuture implements Callable {
	private static final long serialVersionUID = 1811839108042568751L;

	public ThreadTrackingTask(Runnable runnable) {
		super(runnable);
	}

	@Override
	public Object call() throws Exception {
		this.runningThread = Thread.currentThread();
		try {
			this.task.run();
		} finally {
			this.lazySet(FINISHED);
			this.runningThread = null;
		}
		return null;
	}
}
