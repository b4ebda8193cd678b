package unnamed;

import io.reactivex.disposables.Disposable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class TimerObservable extends Cq<Long> {
    final long delay;
    final Fq scheduler;
    final TimeUnit unit;

    /**
     * Emits exactly one value, 0L, then completes. run() does nothing once the reference holds
     * dr.DISPOSED.
     */
    static final class TimerRunnable extends AtomicReference<Disposable> implements Disposable, Runnable {
        private static final long serialVersionUID = -2809475196591179431L;
        final Eq<? super Long> observer;

        TimerRunnable(Eq<? super Long> observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            if (!(get() == dr.DISPOSED)) {
                this.observer.onNext(Long.valueOf(0));
                // The reference is replaced before onComplete is called.
                lazySet(er.INSTANCE);
                this.observer.onComplete();
            }
        }

        @Override
        public void dispose() {
            dr.c(this);
        }
    }

    public TimerObservable(long delay, TimeUnit unit, Fq scheduler) {
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public void b(Eq<? super Long> observer) {
        // The observer gets ios before the task is scheduled. The scheduled result is then passed
        // to dr.c together with ios.
        TimerRunnable ios = new TimerRunnable(observer);
        observer.c(ios);
        dr.c(ios, this.scheduler.a(ios, this.delay, this.unit));
    }
}
