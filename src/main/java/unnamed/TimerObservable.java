/*
 * Emits one 0L to each subscriber after delay in unit, scheduled directly on scheduler, and then
 * completes. Each subscription gets its own TimerRunnable, which is both the task the scheduler
 * runs and the Disposable the observer holds. It stores the scheduler's Disposable, so disposing
 * before the delay cancels the pending run.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class TimerObservable extends Observable<Long> {
    final long delay;
    final Scheduler scheduler;
    final TimeUnit unit;

    /**
     * Emits exactly one value, 0L, then completes. run() does nothing once the reference holds
     * DisposableHelper.DISPOSED.
     */
    static final class TimerRunnable extends AtomicReference<Disposable> implements Disposable, Runnable {
        private static final long serialVersionUID = -2809475196591179431L;
        final Observer<? super Long> observer;

        TimerRunnable(Observer<? super Long> observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            if (!(get() == DisposableHelper.DISPOSED)) {
                this.observer.onNext(Long.valueOf(0));
                // Swapping in EmptyDisposable before onComplete means a dispose() called from
                // inside onComplete no longer touches the finished scheduler task.
                lazySet(EmptyDisposable.INSTANCE);
                this.observer.onComplete();
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return get() == DisposableHelper.DISPOSED;
        }
    }

    public TimerObservable(long delay, TimeUnit unit, Scheduler scheduler) {
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(Observer<? super Long> observer) {
        // The observer gets ios before the task is scheduled. The scheduled result is then passed
        // to DisposableHelper.trySet together with ios.
        TimerRunnable ios = new TimerRunnable(observer);
        observer.onSubscribe(ios);
        // trySet stores the task only if nothing is set yet. If the observer already disposed
        // inside onSubscribe, the reference is DISPOSED, so trySet disposes the new task instead
        // and run never fires.
        DisposableHelper.trySet(ios, this.scheduler.scheduleDirect(ios, this.delay, this.unit));
    }
}
