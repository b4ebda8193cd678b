package unnamed;

public final class ThreadDispatcher extends kotlinx.coroutines.r {

    private final Thread thread;

    public ThreadDispatcher(Thread t) {
        thread = t;
    }

    @Override
    protected Thread j0() {
        return thread;
    }
}
