/*
 * Releases the shared session event store, then installs a new SessionEventStoreMap in its place.
 */
package unnamed;

final class ReleaseTask implements Runnable {
    @Override
    public void run() {
        SessionEventStoreReleaser.release(SessionEventStoreHolder.store);
        SessionEventStoreHolder.store = new SessionEventStoreMap();
    }
}
