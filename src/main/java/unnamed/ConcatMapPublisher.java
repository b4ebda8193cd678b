/*
 * Flowable operator that maps each upstream item to a Publisher through the mapper and subscribes
 * to the results one after another. The source is subscribed with FlowableConcatMap's subscriber,
 * built from the mapper, prefetch and error mode, unless ScalarMapHelper takes the subscription
 * first.
 */
package unnamed;

import io.reactivex.internal.operators.flowable.FlowableConcatMap;
import io.reactivex.internal.util.ErrorMode;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

public final class ConcatMapPublisher extends FlowableBase {
    final Publisher source;
    final Function3 mapper;
    final int prefetch;
    final ErrorMode errorMode;

    public ConcatMapPublisher(Publisher publisher, Function3 function3, int i, ErrorMode errorMode) {
        this.source = publisher;
        this.mapper = function3;
        this.prefetch = i;
        this.errorMode = errorMode;
    }

    @Override
    protected void subscribeActual(Subscriber subscriber) {
        // When trySubscribeScalar returns true it has already dealt with the subscriber, so
        // returning here keeps source from being subscribed a second time.
        if (ScalarMapHelper.trySubscribeScalar(this.source, subscriber, this.mapper)) {
            return;
        }
        this.source.subscribe(FlowableConcatMap.subscribe(subscriber, this.mapper, this.prefetch, this.errorMode));
    }
}
