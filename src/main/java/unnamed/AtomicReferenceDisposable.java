/*
 * Holds a non-null value in an atomic reference; dispose swaps in null and runs the taken value as
 * a Runnable, so when threads dispose concurrently only the one whose getAndSet sees the value
 * runs it.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import java.util.concurrent.atomic.AtomicReference;

abstract class AtomicReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

    private static final long serialVersionUID = 6537757548749041217L;

    AtomicReferenceDisposable(T value) {
        super(ObjectUtils.requireNonNull(value, "value is null"));
    }

    // Runs the held Runnable only on the first dispose.
    @Override
    public final void dispose() {
        // Reading first skips the atomic write once the value is already gone.
        if (get() != null) {
            T andSet = getAndSet(null);
            if (andSet != null) {
                ((Runnable) andSet).run();
            }
        }
    }
}
