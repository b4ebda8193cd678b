/*
 * Each task is queued inside a wrapper whose finally block hands the next queued task to the
 * backing executor, even if the task throws; active is the task last handed over, or null once the
 * queue has run dry.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs the tasks given to it one at a time, in order, on the backing executor.
 */
public class SerialExecutor implements Executor {
    private final Executor executor;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(final Runnable r) {
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        // Only an idle executor starts the chain; otherwise the running task's finally block
        // reaches this one.
        if (active == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        // An empty queue leaves active null, so the next execute call starts the chain again.
        if ((active = tasks.poll()) != null) {
            executor.execute(active);
        }
    }
}
