/*
 * Counts how many items an ObservableSource emits and delivers the total as a Single.
 * subscribeActual wraps each downstream SingleObserver in a CountObserver that subscribes to the
 * source. The observer adds one for every onNext and, when the source completes, passes the count
 * to onSuccess; an error is forwarded instead. fuseToObservable lets RxJava swap this for the
 * Observable form of the count operator over the same source.
 */
package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.internal.fuseable.FuseToObservable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.plugins.RxJavaPlugins;

public final class ObservableCountSingle extends Single implements FuseToObservable {
    final ObservableSource source;

    public ObservableCountSingle(ObservableSource source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(SingleObserver singleObserverCallback) {
        this.source.subscribe(new CountObserver(singleObserverCallback));
    }

    @Override
    public Observable fuseToObservable() {
        return RxJavaPlugins.onAssembly(new io.reactivex.internal.operators.observable.ObservableCount(this.source));
    }

    static final class CountObserver implements Observer, Disposable {
        /**
         * Three onNext calls followed by onComplete give onSuccess(3). A source that completes at
         * once gives 0.
         */
        long count;
        final SingleObserver downstream;
        Disposable upstream;

        CountObserver(SingleObserver singleObserverCallback) {
            this.downstream = singleObserverCallback;
        }

        /**
         * Puts the DISPOSED marker in place after disposing, so isDisposed stays true and the old
         * upstream reference is dropped.
         */
        @Override // unnamed.Disposable
        public void dispose() {
            this.upstream.dispose();
            this.upstream = DisposableHelper.DISPOSED;
        }

        @Override // unnamed.Disposable
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override // io.reactivex.Observer
        public void onComplete() {
            // Marks the upstream as disposed before signalling. isDisposed then reports true once
            // the source has terminated, as onError does too.
            this.upstream = DisposableHelper.DISPOSED;
            this.downstream.onSuccess(this.count);
        }

        @Override // io.reactivex.Observer
        public void onError(Throwable th) {
            this.upstream = DisposableHelper.DISPOSED;
            this.downstream.onError(th);
        }

        @Override // io.reactivex.Observer
        public void onNext(Object obj) {
            this.count++;
        }

        @Override // io.reactivex.Observer
        public void onSubscribe(Disposable disposable) {
            // validate disposes and reports a second subscription, and returns true only while
            // upstream is still null. This observer is then handed downstream as its Disposable.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onSubscribe(this);
            }
        }
    }
}
