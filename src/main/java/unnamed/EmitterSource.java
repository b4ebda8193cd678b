/*
 * Supplies values to a ValueConsumer when subscribed; subscribing may throw any Exception.
 */
package unnamed;

public interface EmitterSource<T> {
    void subscribe(final ValueConsumer<T> emitter) throws Exception;
}
