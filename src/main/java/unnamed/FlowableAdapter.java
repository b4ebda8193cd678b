/*
 * Builds a Flowable from an RxJava Observable. Each downstream Subscriber is wrapped in a bridge
 * that observes the source and forwards every item, completion and error unchanged.
 */
package unnamed;

import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Exposes an Observable as a Reactive Streams source. Each subscriber gets its own bridge.
 */
public final class FlowableAdapter<T> extends Flowable<T> {

    private final io.reactivex.Observable<T> source;

    public FlowableAdapter(io.reactivex.Observable<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        // Each subscription to this Flowable starts its own subscription to the source Observable.
        source.subscribe(new SubscriberBridge<T>(s));
    }

    /**
     * Serves both as the Observer of the source and as the Subscription handed downstream, so a
     * downstream cancel disposes the upstream connection.
     */
    static final class SubscriberBridge<T> implements Observer<T>, Subscription {


        final Subscriber<? super T> downstream;

        Disposable disposable;

        SubscriberBridge(Subscriber<? super T> actual) {
            this.downstream = actual;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The Disposable is stored before this bridge is handed downstream, because the
            // subscriber may call cancel from inside its own onSubscribe.
            this.disposable = d;
            downstream.onSubscribe(this);
        }

        @Override
        public void cancel() {
            disposable.dispose();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }


        @Override
        public void request(long n) {
		}
    }
}
