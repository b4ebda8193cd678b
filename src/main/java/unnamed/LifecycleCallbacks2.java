/*
 * Declares two no-argument hooks, reset and release, for implementers to define.
 */
package unnamed;

public interface LifecycleCallbacks2 {
    void reset();
    void release();
}
