/*
 * Wraps a HashMap keyed by CacheKey; stored null and absent keys both read null.
 */
package unnamed

class KeyedStore {
    private val map = HashMap<CacheKey, Any?>()

    operator fun get(k: CacheKey): Any? {
        val o = map[k]
        return o ?: null
    }

    fun put(k: CacheKey, o: Any?) {
        map[k] = o
    }
}
