/*
 * Observable that never emits items. On each subscription it calls the Callable to obtain a
 * Throwable and delivers it to the observer as onError, after an empty disposable.
 */
package unnamed;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.Observer;

public final class ErrorCallableObservable extends Observable {
    final Callable    callable;

    public ErrorCallableObservable(Callable callable) {
        this.callable = callable;
    }


    @Override
    public void subscribeActual(Observer observer) {
        Throwable error;
        try {
            // The Callable runs once per subscriber. A null result raises NullPointerException,
            // which the catch below delivers in place of the missing error.
            error = (Throwable) ObjectHelper.requireNonNull(callable.call(), "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable t) {
            // Fatal JVM errors are rethrown. Any other exception thrown by call becomes the error
            // that is signalled.
            Exceptions.throwIfFatal(t);
            error = t;
        }

        EmptyDisposable.error(error, observer);
    }
}
