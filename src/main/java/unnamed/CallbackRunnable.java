/*
 * Defers a callback: running it passes the held registry to that registry's own callback.
 */
package unnamed;

class CallbackRunnable implements Runnable {
    final RequestRegistry registry;

    CallbackRunnable(RequestRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void run() {
        registry.callback.handle(registry);
    }
}
