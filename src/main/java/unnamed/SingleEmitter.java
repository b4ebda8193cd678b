package unnamed;

/**
 * Single-result emitter. tryOnError reports through its boolean result, while onError returns
 * nothing.
 */
public interface SingleEmitter {
    boolean isDisposed();

    void onError(Throwable obj);

    void onSuccess(Object obj);

    void setCancellable(CancelHandler handler);

    boolean tryOnError(Throwable obj);
}
