package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicDisposable extends AtomicReference<Disposable2> implements Disposable2 {

    private static final long serialVersionUID = 995205034283130269L;

    @Override
    public void dispose() {
        // The plain read skips the write once disposed; getAndSet then lets exactly one caller
        // dispose the held value.
        if (get() != Disposed.INSTANCE) {
            Disposable2 current = getAndSet(Disposed.INSTANCE);
            if (current != null && current != Disposed.INSTANCE) {
                current.dispose();
            }
        }
    }

    @Override
    public boolean isDisposed() {
        return get() == Disposed.INSTANCE;
    }
}
