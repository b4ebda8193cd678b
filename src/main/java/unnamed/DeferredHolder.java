/*
 * Holder that returns, through DeferredProvider, the one coroutine Deferred given at construction.
 */
package unnamed;

import kotlinx.coroutines.Deferred;

public final class DeferredHolder implements DeferredProvider {
    private final Deferred deferred;

    public DeferredHolder(Deferred deferred) {
        this.deferred = deferred;
    }

    @Override
    public Deferred getDeferred() {
        return this.deferred;
    }
}
