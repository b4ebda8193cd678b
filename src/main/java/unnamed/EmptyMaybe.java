package unnamed;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.Observer;

/**
 * Completes every subscriber at once with no items, and call() always returns null.
 */
public final class EmptyMaybe extends RxObservable implements ResultCallable {
    public static final RxObservable INSTANCE = new EmptyMaybe();

    private EmptyMaybe() {
    }

    @Override
    public Object call() {
        return null;
    }

    @Override
    protected void subscribeActual(Observer observer) {
        EmptyDisposable.complete(observer);
    }
}
