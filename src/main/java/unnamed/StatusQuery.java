/*
 * Exposes two independent boolean checks: whether closed and whether ready.
 */
package unnamed;

public interface StatusQuery {
    boolean isClosed();

    boolean isReady();
}
