/*
 * Contract for a request that can be begun, cleared and recycled, and queried about its state.
 */
package unnamed;

public interface Request3 {
    boolean isEquivalentTo(Request3 other);

    void begin();

    void clear();

    boolean isCancelled();

    boolean isComplete();

    boolean isFailed();

    boolean isRunning();

    boolean isResourceSet();

    void recycle();
}
