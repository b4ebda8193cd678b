/*
 * Singleton coroutine dispatcher on the shared scheduler, sized by the core and maximum pool
 * sizes, idle keep-alive and scheduler name from TasksKt. It reports itself as Dispatchers.Default
 * and refuses to close.
 */
package unnamed;

import kotlinx.coroutines.internal.LimitedDispatcherKt;
import kotlinx.coroutines.scheduling.TasksKt;

public final class DefaultDispatcher extends SchedulerDispatcher {

    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    private DefaultDispatcher() {
        super(TasksKt.CORE_POOL_SIZE, TasksKt.MAX_POOL_SIZE, TasksKt.IDLE_WORKER_KEEP_ALIVE_NS,
                TasksKt.DEFAULT_SCHEDULER_NAME);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public kotlinx.coroutines.CoroutineDispatcher limitedParallelism(int parallelism, String mdcContextName) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // A limit at or above the core pool size adds no restriction, so the dispatcher itself is
        // returned, or a named wrapper when a name is passed.
        if (parallelism >= TasksKt.CORE_POOL_SIZE) return LimitedDispatcherKt.namedOrThis(this, mdcContextName);
        return super.limitedParallelism(parallelism, mdcContextName);
    }
}
