/*
 * Holds one Disposable in an atomic slot and disposes it at most once: dispose swaps in the
 * DISPOSED marker and disposes only the previous value, if it was non-null and not already the
 * marker.
 */
package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.disposables.Disposable;
import java.util.concurrent.atomic.AtomicReference;

public final class AtomicDisposable extends AtomicReference<Disposable> implements Disposable {

    private static final long serialVersionUID = 995205034283130269L;

    @Override
    public void dispose() {
        // The plain read skips the atomic swap when disposal has already happened.
        if (get() != DisposableHelper.DISPOSED) {
            Disposable current = getAndSet(DisposableHelper.DISPOSED);
            if (current != null && current != DisposableHelper.DISPOSED) {
                current.dispose();
            }
        }
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }
}
