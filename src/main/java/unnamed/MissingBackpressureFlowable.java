/*
 * Relays a Publisher to a subscriber that may request less than the source emits. The inner
 * subscriber asks the source for everything and counts the downstream's requests in its AtomicLong
 * value. It forwards an item only while that count is above zero, lowering it by one per item. An
 * item arriving with no demand ends the stream: the source is cancelled and the downstream gets an
 * EventException. The done flag keeps terminal signals to at most one going downstream.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import io.reactivex.Flowable;
import org.reactivestreams.Publisher;
import io.reactivex.plugins.RxJavaPlugins;

public final class MissingBackpressureFlowable<T> extends Flowable<T> {

    final Publisher<T> source;

    public MissingBackpressureFlowable(Publisher<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new MissingBackpressureFlowable.LatestSubscriber(s));
    }

    static final class LatestSubscriber<T> extends AtomicLong implements LatestSubscriberContract<T>, Subscription {
        final Subscriber<? super T> downstream;

        private static final long serialVersionUID = -3176480756392482682L;

        Subscription upstream;
        boolean done;

        LatestSubscriber(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // downstream.onSubscribe runs before the unbounded upstream request so that the
            // downstream can request first. An item arriving before any request would end the
            // stream with the error.
            if (SubscriptionUtil.setOnce(this.upstream, s)) {
                this.upstream = s;
                downstream.onSubscribe(this);
                s.request(Long.MAX_VALUE);
            }

        }

        @Override
        public void onNext(T t) {
            // Items after a terminal signal are dropped.
            if (done) {
                return;
            }

            if (get() != 0L) {
                downstream.onNext(t);
                BackpressureHelper.produced(this, 1L);
            } else {
                EventException s = new EventException("could not emit value due to lack of requests");

                if (done) {
                    RxJavaPlugins.onError(s);
                } else {
                    done = true;
                    upstream.cancel();
                    downstream.onError(s);
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // A second error cannot go downstream, so it is passed to the global RxJava error
                // handler.
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            downstream.onComplete();
        }

        @Override
        public void request(long n) {
            // Only amounts accepted by validate are added to the demand.
            if (SubscriptionUtil.validate(n)) {
                BackpressureHelper.add(this, n);
            }
        }

        @Override
        public void cancel() {
            // Cancelling stops the source; the done flag is left as it is.
            upstream.cancel();
        }
    }
}
