package unnamed;

/**
 * Observer for sources that only complete or fail and never emit items.
 */
public interface CompletionObserver {
    void onSubscribe(RequestTarget requestTarget);

    void onComplete();

    void onError(Throwable error);
}
