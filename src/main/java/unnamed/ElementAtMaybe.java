/*
 * RxJava Maybe that emits the item at a zero-based position of an ObservableSource, or completes
 * empty if the source ends first. subscribeActual subscribes an ElementAtObserver, which counts
 * incoming items. On the target item it sets done, disposes upstream and calls onSuccess. The done
 * flag then drops later items and completions and sends late errors to the global RxJavaPlugins
 * handler. fuseToObservable returns the equivalent ObservableElementAt with no default value and
 * errorOnFewer false, so too few items also completes without error there.
 */
package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.operators.observable.ObservableElementAt;
import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.FuseToObservable;
import io.reactivex.plugins.RxJavaPlugins;

public final class ElementAtMaybe extends Maybe implements FuseToObservable {

    final ObservableSource source;

    /**
     * Zero-based, so 0 emits the first item.
     */
    final long index;

    public ElementAtMaybe(ObservableSource source, long index) {
        this.source = source;
        this.index = index;
    }

    @Override
    public void subscribeActual(MaybeObserver t) {
        source.subscribe(new ElementAtObserver(t, index));
    }

    @Override
    public Observable fuseToObservable() {
        return RxJavaPlugins.onAssembly(new ObservableElementAt(source, index, null, false));
    }

    static final class ElementAtObserver implements Observer, Disposable {

        final MaybeObserver downstream;

        final long targetIndex;

        Disposable upstream;

        /**
         * Items passed over so far; with targetIndex 2 and items a, b, c, the count goes 0 to 1 on
         * a and 1 to 2 on b, then c matches and is emitted.
         */
        long count;

        boolean done;

        ElementAtObserver(MaybeObserver actual, long index) {
            this.downstream = actual;
            this.targetIndex = index;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second onSubscribe and keeps the first upstream, so downstream
            // receives onSubscribe only once.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(Object t) {
            if (done) {
                return;
            }

            // emit the element at the target position and stop listening
            long c = count;
            if (c == targetIndex) {
                // done is set before disposing and emitting, so any item or terminal signal
                // arriving during those calls is ignored.
                done = true;
                upstream.dispose();
                downstream.onSuccess(t);
            } else {
                count = c + 1;
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // Downstream has already terminated, so a late error goes to the global handler
                // instead.
                RxJavaPlugins.onError(t);
            } else {
                done = true;
                downstream.onError(t);
            }
        }

        @Override
        public void onComplete() {
            // Reaching completion before the target index means the Maybe ends empty.
            if (!done) {
                done = true;
                downstream.onComplete();
            }
        }
    }
}
