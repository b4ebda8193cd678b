/*
 * Base for fused queue subscriptions that keep their int state in the inherited atomic counter;
 * any offer call is refused by throwing.
 */
package unnamed;

import io.reactivex.internal.fuseable.QueueSubscription;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractAtomicSubscriber<T> extends AtomicInteger implements QueueSubscription<T> {
    private static final long serialVersionUID = -6671519529404341862L;

    @Override
    public final boolean offer(T e) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
