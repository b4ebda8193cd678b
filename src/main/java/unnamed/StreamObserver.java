package unnamed;

/**
 * Observer that consumes a stream of values.
 */
public interface StreamObserver {

    /**
     * Called with each new value.
     *
     * @param doc the value
     */
    void onNext(Object doc);

    /**
     * Error signalling indicating that an error has occurred.
     *
     * @param ex the error
     */
    void onError(Throwable ex);

    /**
     * Completion signalling indicating that there will be no further calls.
     */
    void onComplete();

}
