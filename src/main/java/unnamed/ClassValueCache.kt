package unnamed

import java.util.concurrent.ConcurrentHashMap

/**
 * Under contention compute may run more than once for a key, but every caller gets the first
 * stored value.
 */
internal class ClassValueCache(private val compute: (Class<*>) -> Any) : CacheProvider() {
    private val cache = ConcurrentHashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    override fun <T: Any> get(key: Class<T>): T {
        // Optimistically assume the value is cached.
        val value = cache[key]
        if (value != null) return value as T

        // Otherwise, compute the value; a value stored meanwhile by another thread wins.
        val computed = compute(key)
        return (cache.putIfAbsent(key, computed) ?: computed) as T
    }
}
