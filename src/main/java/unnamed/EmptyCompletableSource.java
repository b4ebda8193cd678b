package unnamed;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;

import io.reactivex.internal.disposables.EmptyDisposable;

/**
 * A source without value or error that completes immediately when subscribed to.
 * <p>
 * Use {@link #INSTANCE} as the stateless, reusable instance.
 */
public final class EmptyCompletableSource extends Maybe
        implements ResultCallable {

    public static final EmptyCompletableSource INSTANCE = new EmptyCompletableSource();

    @Override
    public Object call() {
        return null;
    }

    @Override
    protected void subscribeActual(MaybeObserver observer) {
        // Signals subscription and completion at once. No value or error is ever emitted.
        EmptyDisposable.complete(observer);
    }
}
