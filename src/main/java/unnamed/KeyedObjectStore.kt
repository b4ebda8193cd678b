package unnamed

class KeyedObjectStore {
    private val map = HashMap<Any, Any?>()

    /**
     * Returns null both for a missing key and for a key mapped to null.
     */
    fun get(k: PanelState): Any? {
        return map[k]
    }

    /**
     * A value forced for the debug option, or null when none is set.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(option: DebugOption): T? {
        return map[option] as T?
    }
}
