/*
 * Holds one disposable in an atomic reference and lets RxJava's DisposableHelper replace or
 * dispose it atomically, so any thread can dispose the holder.
 */
package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.disposables.Disposable;

public final class AtomicDisposable2 extends AtomicReference<Disposable> implements Disposable {
    private static final long serialVersionUID = -754898800686245608L;

    @Override
    public void dispose() {
        DisposableHelper.dispose((AtomicReference) this);
    }

    public boolean setResource(Disposable resource) {
        // Disposes the previously held resource; if the holder is already disposed, the new
        // resource is disposed too and false is returned.
        return DisposableHelper.set(this, resource);
    }

    @Override
    public boolean isDisposed() {
        return DisposableHelper.isDisposed(get());
    }
}
