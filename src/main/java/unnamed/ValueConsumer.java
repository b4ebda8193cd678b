package unnamed;

/**
 * Untyped one-argument callback. Implementations cast obj themselves.
 */
public interface ValueConsumer {
    void accept(Object obj);
}
