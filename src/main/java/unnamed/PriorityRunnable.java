/*
 * Lowers the running thread to Android background priority, then runs the owner's doBackgroundWork
 * on that thread.
 */
package unnamed;

import android.os.Process;

class PriorityRunnable implements Runnable {

	final BackgroundWorker owner;

	PriorityRunnable(BackgroundWorker owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		owner.doBackgroundWork();
	}
}
