/*
 * The value reaches each subscriber through a ScalarSubscription, which emits it and then
 * completes once demand arrives. ScalarCallable lets RxJava operators read the value through call
 * without subscribing.
 */
package unnamed;

import io.reactivex.Flowable;
import io.reactivex.internal.fuseable.ScalarCallable;
import io.reactivex.internal.subscriptions.ScalarSubscription;

import org.reactivestreams.Subscriber;

/**
 * A Publisher that emits a single constant value to a Subscriber.
 */
public final class ScalarPublisher extends Flowable implements ScalarCallable {

    private final Object value;

    public ScalarPublisher(Object value) {
        this.value = value;
    }

    @Override
    protected void subscribeActual(Subscriber s) {
        // The subscription itself delivers the value and completion on request, so nothing is
        // emitted here.
        s.onSubscribe(new ScalarSubscription(s, value));
    }

    @Override
    public Object call() {
        return value;
    }
}
