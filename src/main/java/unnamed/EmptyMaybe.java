package unnamed;

import io.reactivex.internal.disposables.EmptyDisposable;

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
    protected void subscribeActual(AssetSubjectObserver observer) {
        EmptyDisposable.complete(observer);
    }
}
