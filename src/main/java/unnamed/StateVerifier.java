package unnamed;

/**
 * Marks a pooled object as recycled while it sits in its FactoryPools pool, and clears the mark
 * when the object is handed out again.
 */
public interface StateVerifier {
    void setRecycled(boolean isRecycled);
}
