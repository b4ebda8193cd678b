/*
 * Holds one process-wide object that callers can synchronize on.
 */
package unnamed;

public abstract class LockHolder {
    private static final Object lock = new Object();

    public static final Object getLock() {
        return lock;
    }
}
