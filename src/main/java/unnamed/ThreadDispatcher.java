/*
 * Runs a coroutine event loop on a thread supplied by the caller rather than one it creates.
 */
package unnamed;

public final class ThreadDispatcher extends kotlinx.coroutines.EventLoopImplBase {

    private final Thread thread;

    public ThreadDispatcher(Thread t) {
        thread = t;
    }

    @Override
    protected Thread getThread() {
        return thread;
    }
}
