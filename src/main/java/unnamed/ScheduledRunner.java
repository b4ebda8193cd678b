/*
 * Runs tasks on one ScheduledExecutorService built by cs.a from the given ThreadFactory. Zero or
 * negative delays are submitted at once and positive ones are scheduled, and the resulting Future
 * is handed to the wrapper's a method. Once shutdown or dispose has run, the volatile disposed
 * flag makes n and schedule return er.INSTANCE. shutdown lets queued tasks finish, while dispose
 * calls shutdownNow, which interrupts running tasks and drops queued ones.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ScheduledRunner extends Fq.b implements Disposable {

    volatile boolean disposed;

    private final ScheduledExecutorService executor;

    public ScheduledRunner(ThreadFactory threadFactory) {
        super();
        executor = cs.a(threadFactory);
    }

    @Override
    public Disposable n(Runnable run) {
        if (disposed) {
            return er.INSTANCE;
        }

        return scheduleTaskWithParent(run, 0, null, null);
    }

    @Override
    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
        if (disposed) {
            return er.INSTANCE;
        }

        return scheduleTaskWithParent(run, delay, unit, null);
    }

    /**
     * Does no disposed check of its own and returns er.INSTANCE on rejection. The wrapper is
     * submitted here as a Runnable, whereas scheduleTaskWithParent submits it as a Callable.
     */
    public Disposable scheduleTask(Runnable run, long delay, TimeUnit unit)  {
        _r sr = new _r(ps.q(run));
        try {
            Future<?> f;
            if (delay <= 0) {
                f = executor.submit(sr);
            } else {
                f = executor.schedule(sr, delay, unit);
            }
            sr.a(f);
        } catch (RejectedExecutionException ex) {
            ps.onError(ex);
            return er.INSTANCE;
        }

        return sr;
    }

    public void shutdown() {
        // Only the first of shutdown or dispose acts, so a dispose after shutdown never calls
        // shutdownNow.
        if (!disposed) {
            disposed = true;
            executor.shutdown();
        }
    }

    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            executor.shutdownNow();
        }
    }

    public as scheduleTaskWithParent(Runnable run, long delay, TimeUnit unit, cr parent) {
        Runnable decoratedRun = ps.q(run);

        as sr = new as(decoratedRun, parent);
        if (parent != null) {
            // When the parent's b call returns false, the task is returned without ever reaching
            // the executor.
            if (!parent.b(sr)) {
                return sr;
            }
        }

        Future<?> f;
        try {
            if (delay <= 0) {
                f = executor.submit((Callable<Object>)sr);
            } else {
                f = executor.schedule((Callable<Object>)sr, delay, unit);
            }
            sr.a(f);
        } catch (RejectedExecutionException ex) {
            // A rejected task is passed to parent.a and the error to ps.onError, and the
            // unsubmitted wrapper is still returned.
            if (parent != null) {
                parent.a(sr);
            }
            ps.onError(ex);
        }

        return sr;
    }
}
