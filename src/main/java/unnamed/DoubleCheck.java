/*
 * Wraps a Provider so that the delegate's get() runs once, and its result is then cached and
 * returned on every later call. It uses double-checked locking on volatile fields.
 */
package unnamed;

import javax.inject.Provider;

public final class DoubleCheck implements Provider {
    /**
     * A private sentinel that marks "not computed yet", so even a null result from the delegate is
     * cached.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile Object instance = UNINITIALIZED;
    private volatile Provider delegate;

    private DoubleCheck(Provider delegate) {
        this.delegate = delegate;
    }

    public static Provider provider(Provider delegate) {
        // Null is rejected here. A provider that is already a DoubleCheck is returned as it is
        // instead of being wrapped a second time.
        Preconditions.requireNonNullObject(delegate);
        if (delegate instanceof DoubleCheck) {
            return delegate;
        }
        return new DoubleCheck(delegate);
    }

    /**
     * If a recursive get() during the delegate call already stored a value, a different second
     * result throws. An identical result, or an unset slot, returns newInstance.
     */
    public static Object reentrantCheck(Object currentInstance, Object newInstance) {
        if (currentInstance != UNINITIALIZED) {
            if (currentInstance != newInstance) {
                throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentInstance + " & " + newInstance + ". This is likely due to a circular dependency.");
            }
            return newInstance;
        }
        return newInstance;
    }

    @Override
    public Object get() {
        // This fast path reads the volatile field without locking once a value exists.
        Object currentInstance = this.instance;
        if (currentInstance == UNINITIALIZED) {
            synchronized (this) {
                // Read again under the lock, because another thread may have finished initializing
                // between the first check and getting the lock.
                currentInstance = this.instance;
                if (currentInstance == UNINITIALIZED) {
                    currentInstance = this.delegate.get();
                    this.instance = DoubleCheck.reentrantCheck(this.instance, currentInstance);
                    // The delegate is released once a value is stored. Later calls take the fast
                    // path and no longer use it.
                    this.delegate = null;
                }
            }
        }
        return currentInstance;
    }
}
