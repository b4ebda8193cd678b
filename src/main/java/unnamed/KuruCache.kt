package unnamed

import java.util.concurrent.ConcurrentHashMap

/**
 * Objects the Kuru render path keeps between frames (by key); the edit renderer clears it when its
 * GL state is torn down, since the entries belong to that state.
 */
class KuruCache private constructor() {
    private val entries = ConcurrentHashMap<String, Any>()

    fun put(key: String, value: Any) {
        entries[key] = value
    }

    fun get(key: String): Any? = entries[key]

    fun clear() {
        entries.clear()
    }

    companion object {
        private val INSTANCE = KuruCache()

        @JvmStatic
        fun get(): KuruCache = INSTANCE
    }
}
