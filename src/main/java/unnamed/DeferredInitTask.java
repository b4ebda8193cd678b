/*
 * Runnable wrapper that calls DeferredInitializer.initialize() on whichever thread executes it.
 */
package unnamed;

final class DeferredInitTask implements Runnable{
    @Override
    public void run() {
        DeferredInitializer.initialize();
    }
}
