/*
 * Observable that uses second only as a trigger. Items from second are never forwarded downstream:
 * its first onNext counts the same as onComplete. After that trigger, every event of first is
 * passed on unchanged. A single SequentialDisposable, handed downstream at subscribe time, holds
 * whichever upstream is current. Errors from second reach downstream only before the switch; after
 * it they go to RxJavaPlugins.
 */
package unnamed;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.disposables.SequentialDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

public final class ConcatOnComplete extends Observable {
    // first is subscribed only after second emits or completes
    final ObservableSource first;
    final ObservableSource second;

    public ConcatOnComplete(ObservableSource o1, ObservableSource o2) {
        this.first = o1;
        this.second = o2;
    }

    @Override
    public void subscribeActual(Observer observer) {
        // The serial disposable reaches the observer before any source is subscribed, so a dispose
        // during either phase reaches the current upstream.
        SequentialDisposable serial = new SequentialDisposable();
        observer.onSubscribe(serial);
        FirstObserver os = new FirstObserver(serial, observer);
        second.subscribe(os);
    }

    final class FirstObserver implements Observer {
        /**
         * Set by the first trigger or error from second; it blocks a second subscription to first
         * and routes any later error from second to RxJavaPlugins.
         */
        boolean completed;
        final SequentialDisposable disposable;
        final Observer downstream;

        FirstObserver(SequentialDisposable sd, Observer actual) {
            this.disposable = sd;
            this.downstream = actual;
        }

        @Override
        public void onComplete() {
            if (this.completed) {
                return;
            }
            this.completed = true;
            ConcatOnComplete.this.first.subscribe(new SecondObserver());
        }

        @Override
        public void onError(Throwable e) {
            if (this.completed) {
                RxJavaPlugins.onError(e);
                return;
            }
            this.completed = true;
            this.downstream.onError(e);
        }

        @Override
        public void onNext(Object t) {
            // Any item acts as completion; only the first one starts first, later items hit the
            // completed flag and are ignored.
            this.onComplete();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // SequentialDisposable.update disposes the previous disposable, so when first
            // subscribes through SecondObserver the subscription to second is cancelled.
            this.disposable.update(d);
        }

        /**
         * Relays every signal of first directly to the outer downstream observer.
         */
        final class SecondObserver implements Observer {
            SecondObserver() {
            }

            @Override
            public void onComplete() {
                FirstObserver.this.downstream.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                FirstObserver.this.downstream.onError(e);
            }

            @Override
            public void onNext(Object t) {
                FirstObserver.this.downstream.onNext(t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                FirstObserver.this.disposable.update(d);
            }
        }

    }

}
