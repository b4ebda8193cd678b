package unnamed;

public interface TryOnObserver extends FlowSubscriber {
    /**
     * Adds a delivery method that reports a boolean result on top of FlowSubscriber.
     */
    boolean tryOnNext(Object obj);
}
