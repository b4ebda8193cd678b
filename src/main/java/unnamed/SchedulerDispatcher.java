/*
 * Coroutine dispatcher that sends every task to one CoroutineScheduler built from the pool sizes,
 * idle time and name given at construction. The coroutine context passed to the dispatch calls is
 * ignored.
 */
package unnamed;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;

public abstract class SchedulerDispatcher extends ExecutorCoroutineDispatcher {

    private CoroutineScheduler scheduler;
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleTimeNanos;
    private final String schedulerName;

    public SchedulerDispatcher(int corePoolSize, int maxPoolSize, long idleTimeNanos, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleTimeNanos = idleTimeNanos;
        this.schedulerName = schedulerName;
        // Must run after the four fields are set, since createScheduler reads them.
        this.scheduler = createScheduler();
    }

    private final CoroutineScheduler createScheduler() {
        int corePool = this.corePoolSize;
        int maxPool = this.maxPoolSize;
        long idleTime = this.idleTimeNanos;
        String name = this.schedulerName;
        return new CoroutineScheduler(corePool, maxPool, idleTime, name);
    }

    public void dispatch(CoroutineContext coroutineContext, Runnable command) {
        // Normal dispatch with both flags false; dispatchYield differs only by setting the last
        // flag, named fair in dispatchInternal.
        scheduler.dispatch(command, false, false);
    }

    public void dispatchYield(CoroutineContext coroutineContext, Runnable command) {
        scheduler.dispatch(command, false, true);
    }

    @Override
    public Executor getExecutor() {
        // The scheduler itself serves as this dispatcher's Executor.
        return scheduler;
    }

    public final void dispatchInternal(Runnable runnable, boolean isBlocking, boolean fair) {
        scheduler.dispatch(runnable, isBlocking, fair);
    }
}
