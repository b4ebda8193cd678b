/*
 * Provides thread-safe lazy initialization: the initializer receives the caller's thisRef, and
 * concurrent first callers run it at most once.
 */
package unnamed

// Computes the value on the first call only and caches it for later calls.
class SynchronizedLazy<R>(initializer: ((Any?) -> R)?) {
    private var initializer: ((Any?) -> R)?
    @Volatile
    private var value: Any?

    init {
        this.initializer = initializer
        // UnsetValue is a sentinel distinct from null, so an initializer that returns null still
        // counts as computed.
        value = UnsetValue
    }
    fun resolve(thisRef: Any?): R {
        // Reading the volatile field without locking lets every call after initialization skip
        // synchronization.
        val _v1 = value
        if (_v1 !== UnsetValue) {
            return _v1 as R
        }

        return synchronized(this) {
            // Rechecked under the lock because another thread may have finished initializing
            // between the first read and acquiring the lock.
            val _v2 = value
            if (_v2 !== UnsetValue) {
                _v2 as R
            } else {
                val typedValue = initializer!!(thisRef)
                value = typedValue
                // Clearing the initializer releases whatever it captured once the value is stored.
                initializer = null
                typedValue
            }
        }
    }
}
