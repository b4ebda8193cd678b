/*
 * Base for Flowable operators that hold an upstream Flowable; the constructor rejects a null
 * source before storing it.
 */
package unnamed;

import io.reactivex.Flowable;
import io.reactivex.internal.fuseable.HasUpstreamPublisher;

abstract class SourceOperator<T, R> extends Flowable<R> implements HasUpstreamPublisher<T> {
    protected final Flowable<T> source;

    SourceOperator(Flowable<T> source) {
        ObjectUtils.requireNonNull(source, "source is null");
        this.source = source;
    }
}
