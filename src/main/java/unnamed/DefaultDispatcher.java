package unnamed;

public final class DefaultDispatcher extends SchedulerDispatcher {

    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    private DefaultDispatcher() {
        super(SchedulerConfig.CORE_POOL_SIZE, SchedulerConfig.MAX_POOL_SIZE, SchedulerConfig.IDLE_WORKER_KEEP_ALIVE_NS,
                SchedulerConfig.SCHEDULER_NAME);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }

    @Override
    public void close() {
        // The shared default dispatcher cannot be shut down, so close always throws.
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public kotlinx.coroutines.CoroutineDispatcher limitedParallelism(int parallelism, String mdcContextName) {
        // Invalid parallelism is rejected before any other check.
        LimitedDispatchers.checkParallelism(parallelism);
        // A limit at or above the core pool size adds nothing, so this dispatcher is returned,
        // named if requested.
        if (parallelism >= SchedulerConfig.CORE_POOL_SIZE) return LimitedDispatchers.namedOrThis(this, mdcContextName);
        return super.limitedParallelism(parallelism, mdcContextName);
    }
}
