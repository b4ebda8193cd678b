/*
 * Hands out one shared scheduler backed by a single max-priority thread, counting each acquire and
 * shutting the scheduler down once releases bring the count to zero or below.
 */
package unnamed

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import io.reactivex.schedulers.Schedulers as wf9
import io.reactivex.Scheduler as qf9

class ReferenceCountedScheduler : SchedulerProvider {
	/**
	 * Every caller gets the same instance, and the count rises before it is returned.
	 */
	override fun acquire(className: String): qf9 = scheduler.also { count.incrementAndGet() }

	// Shuts the scheduler down once every acquirer has released it.
	override fun release(scheduler: qf9) {
		// With two acquires, the first release leaves 1 and the second reaches 0 and shuts down; a
		// release with no acquire gives -1, which also shuts down.
		if (count.decrementAndGet() <= 0) {
			scheduler.shutdown()
		}
	}

	/**
	 * A single thread means all work on this scheduler runs one task at a time.
	 */
	private val executor = Executors.newSingleThreadExecutor(
		HighPriorityThreadFactory()
	)
	private val scheduler = wf9.from(executor)
	private val count = AtomicInteger()

	private class HighPriorityThreadFactory : ThreadFactory {
		override fun newThread(runnable: Runnable): Thread {
			return Thread(runnable).apply { priority = Thread.MAX_PRIORITY }
		}
	}
}
