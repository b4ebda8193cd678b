/*
 * Subscribes to the upstream source on the given Scheduler instead of the caller's thread.
 * subscribeActual hands the downstream a SubscribeObserver at once, then schedules a SubscribeTask
 * that makes the upstream subscription on the scheduler. SubscribeObserver forwards every signal
 * unchanged and holds two disposables: the scheduled task in itself and the upstream one in
 * upstream.
 */
package unnamed;

import io.reactivex.Observer;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.internal.disposables.DisposableHelper;

public final class ObservableSubscribeOn<T> extends UpstreamObservable<T, T> {
    final Scheduler scheduler;

    public ObservableSubscribeOn(ObservableSource<T> source, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(final Observer<? super T> s) {
        final SubscribeObserver<T> parent = new SubscribeObserver<T>(s);

        // onSubscribe comes before scheduling, so the downstream can dispose early;
        // DisposableHelper.set then disposes the scheduled task at once if parent is already
        // disposed.
        s.onSubscribe(parent);

        DisposableHelper.set(parent, scheduler.scheduleDirect(new SubscribeTask(parent)));
    }

    final class SubscribeTask implements Runnable {
        private final SubscribeObserver<T> parent;

        SubscribeTask(SubscribeObserver<T> parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            ((Observable) source).subscribe(parent);
        }
    }

    static final class SubscribeObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

        private static final long serialVersionUID = 8094547886072529208L;
        final Observer<? super T> downstream;

        final AtomicReference<Disposable> upstream;

        SubscribeObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
            this.upstream = new AtomicReference<Disposable>();
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.set(this.upstream, d);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            // Disposing both cancels a task that has not run yet as well as a subscription already
            // made.
            DisposableHelper.dispose(upstream);
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            // Only the scheduled task's slot is checked, not upstream.
            return DisposableHelper.isDisposed(get());
        }
    }
}
