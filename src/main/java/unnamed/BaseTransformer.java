package unnamed;

import io.reactivex.Observable;

/**
 * Base for types that are both an {@link Observable} of {@code R} and an {@link Observer3} of {@code T}.
 *
 * @param <T> the input value type
 * @param <R> the output value type
 */
public abstract class BaseTransformer<T, R> extends Observable<R> implements Observer3<T> {

    /**
     * Subclasses supply the subscribe behaviour that backs the Observable side.
     */
    protected BaseTransformer(Observable.OnSubscribe<R> onSubscribe) {
        super(onSubscribe);
    }
}
