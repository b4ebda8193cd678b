/*
 * Reduces an ObservableSource to at most one value and delivers it to a MaybeObserver. The first
 * item becomes the accumulator, and each later item is combined with it through the BiFunction. On
 * completion the accumulator goes to onSuccess, or onComplete is called when the source emitted
 * nothing. The done flag ignores later items and completions once a terminal signal has been
 * handled. For example, items 1, 2, 3 under addition move the accumulator through 1, 3 and 6,
 * giving onSuccess(6).
 */
package unnamed;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.Observer;
import io.reactivex.plugins.RxJavaPlugins;

public final class ObservableReduceSingle extends Maybe {
    final BiFunction reducer;
    final ObservableSource source;

    public ObservableReduceSingle(ObservableSource source, BiFunction biFunction) {
        this.source = source;
        this.reducer = biFunction;
    }

    @Override
    protected void subscribeActual(MaybeObserver singleObserverCallback) {
        this.source.subscribe(new ReduceObserver(singleObserverCallback, this.reducer));
    }

    static final class ReduceObserver implements Observer, Disposable {
        /**
         * Null means no item has been seen yet. This relies on sources never emitting null.
         */
        Object accumulator;
        boolean done;
        final MaybeObserver downstream;
        final BiFunction reducer;
        Disposable upstream;

        ReduceObserver(MaybeObserver singleObserverCallback, BiFunction biFunction) {
            this.downstream = singleObserverCallback;
            this.reducer = biFunction;
        }

        @Override // unnamed.Disposable
        public void dispose() {
            this.upstream.dispose();
        }

        @Override // unnamed.Disposable
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override // io.reactivex.Observer
        public void onComplete() {
            if (!this.done) {
                this.done = true;
                Object obj = this.accumulator;
                // Cleared before signalling, so the result is not held after termination.
                this.accumulator = null;
                if (obj != null) {
                    this.downstream.onSuccess(obj);
                } else {
                    this.downstream.onComplete();
                }
            }
        }

        @Override // io.reactivex.Observer
        public void onError(Throwable th) {
            // An error arriving after termination can no longer reach downstream, so it goes to
            // the global RxJavaPlugins handler.
            if (this.done) {
                RxJavaPlugins.onError(th);
                return;
            }
            this.done = true;
            this.accumulator = null;
            this.downstream.onError(th);
        }

        @Override // io.reactivex.Observer
        public void onNext(Object obj) {
            if (!this.done) {
                Object obj2 = this.accumulator;
                if (obj2 == null) {
                    this.accumulator = obj;
                    return;
                }
                try {
                    // A reducer that returns null is turned into a NullPointerException by
                    // requireNonNull and handled like any other reducer failure.
                    this.accumulator = ObjectHelper.requireNonNull(this.reducer.apply(obj2, obj), "The reducer returned a null value");
                } catch (Throwable th) {
                    // Fatal errors are rethrown at once. Other errors dispose the upstream so it
                    // stops emitting, then end the stream through onError, which sets done.
                    Exceptions.throwIfFatal(th);
                    this.upstream.dispose();
                    onError(th);
                }
            }
        }

        @Override // io.reactivex.Observer
        public void onSubscribe(Disposable disposable) {
            // A second subscription is rejected by validate. The first one is stored, and this
            // observer is passed downstream as the Disposable.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onSubscribe(this);
            }
        }
    }
}
