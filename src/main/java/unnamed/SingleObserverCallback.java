package unnamed;

public interface SingleObserverCallback {
    void onComplete();

    void onError(Throwable error);

    void onSubscribe(Disposable disposable);

    void onSuccess(Object value);
}
