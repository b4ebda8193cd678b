package unnamed;

/**
 * Observer for a single-value result, which ends with either one value or an error.
 */
public interface SuccessObserver {
    void onSubscribe(RxDisposable disposable);

    void onSuccess(Object value);

    void onError(Throwable error);
}
