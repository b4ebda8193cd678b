/*
 * Callback contract for emitting one success value or an error, checking disposal and registering
 * a cancellation handler.
 */
package unnamed;

import io.reactivex.functions.Cancellable;

public interface SingleEmitter {
    boolean isDisposed();

    void onError(Throwable obj);

    void onSuccess(Object obj);

    void setCancellable(Cancellable handler);

    boolean tryOnError(Throwable obj);
}
