/*
 * Adapts a Reactive Streams Publisher into an RxJava Flowable by handing each subscriber straight
 * to the wrapped publisher, with no other operator in between.
 */
package unnamed;

import io.reactivex.Flowable;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

public final class PublisherWrapper extends Flowable {
    final Publisher publisher;

    public PublisherWrapper(Publisher publisher) {
        this.publisher = publisher;
    }

    @Override
    protected void subscribeActual(Subscriber subscriber) {
        this.publisher.subscribe(subscriber);
    }
}
