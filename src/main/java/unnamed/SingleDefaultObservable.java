/*
 * Turns an Observable into a Single that emits the source's only item, or the default value when
 * the source completes empty. The observer allows at most one item: a second onNext disposes
 * upstream and signals IllegalArgumentException. The done flag blocks later signals, and an error
 * that arrives after that goes to RxJavaPlugins.onError. If the source completes with no item and
 * the default is null, the Single fails with NoSuchElementException.
 */
package unnamed;

import io.reactivex.Single;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.NoSuchElementException;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.ObservableSource;

public final class SingleDefaultObservable<T> extends Single<T> {
    final ObservableSource<? extends T> source;
    final T defaultValue;

    public SingleDefaultObservable(ObservableSource<? extends T> source, T defaultValue) {
        super();

        this.source = source;
        this.defaultValue = defaultValue;
    }

    /**
     * The source is cast to Observable, so a source of any other type throws
     * ClassCastException.
     */
    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        ((io.reactivex.Observable)this.source).subscribe(new SingleDefaultObserver<>(observer, this.defaultValue));
    }

    static final class SingleDefaultObserver<T> implements Observer<T>, Disposable {
        final SingleObserver<? super T> downstream;
        final T defaultValue;
        Disposable upstreamDisposable;
        T value;
        boolean done;

        SingleDefaultObserver(SingleObserver<? super T> downstream, T defaultValue) {
            super();

            this.downstream = downstream;
            this.defaultValue = defaultValue;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate accepts only the first Disposable; a later one is disposed and reported by
            // DisposableHelper, so downstream gets onSubscribe once.
            if (DisposableHelper.validate(this.upstreamDisposable, d)) {
                this.upstreamDisposable = d;

                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void dispose() {
            this.upstreamDisposable.dispose();
        }

        @Override
        public void onNext(T value) {
            if (this.done) {
                return;
            }

            // A null field means no item has arrived yet, so the first item is stored; a second
            // item, as in 1 then 2, ends the sequence with an error and neither item is emitted.
            if (this.value != null) {
                this.done = true;

                this.upstreamDisposable.dispose();

                this.downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
            } else {
                this.value = value;
            }
        }

        @Override
        public void onError(Throwable e) {
            if (this.done) {
                RxJavaPlugins.onError(e);
            } else {
                this.done = true;

                this.downstream.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (this.done) {
                return;
            }

            this.done = true;

            T v = this.value;
            // Clearing the field drops this observer's reference to the item before downstream
            // runs.
            this.value = null;

            // For example, an empty source with default "x" gives onSuccess("x"), while a source
            // that emits 5 gives onSuccess(5) whatever the default.
            if (v == null) {
                v = this.defaultValue;
            }

            if (v != null) {
                this.downstream.onSuccess(v);
            } else {
                this.downstream.onError(new NoSuchElementException());
            }
        }

        @Override
        public boolean isDisposed() {
            return this.upstreamDisposable.isDisposed();
        }
    }
}
