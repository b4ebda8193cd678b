package unnamed;

/**
 * One-argument callback, typed by the value it receives.
 */
public interface ValueConsumer<T> {
    void accept(T obj);
}
