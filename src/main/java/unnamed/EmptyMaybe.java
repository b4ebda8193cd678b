/*
 * Singleton Observable that emits no items: each subscriber receives onSubscribe and then
 * onComplete at once, and call() returns null.
 */
package unnamed;

import io.reactivex.Observable;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.Observer;

public final class EmptyMaybe extends Observable implements ResultCallable {
    public static final Observable INSTANCE = new EmptyMaybe();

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
