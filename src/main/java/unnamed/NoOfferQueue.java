package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A base class for a queue which doesn't need the offer() methods.
 *
 * @param <T> the input value type
 */
public abstract class NoOfferQueue<T> extends AtomicInteger implements Observer4<T> {

    private static final long serialVersionUID = -1001730202384742097L;

    /**
     * Final so subclasses cannot bring offer back; every call throws.
     */
    @Override
    public final boolean offer(T v) {
        throw new UnsupportedOperationException("Should not be called");
    }

}
