package unnamed

class KeyedObjectStore {
    private val map = HashMap<PanelState, Any?>()

    /**
     * Returns null both for a missing key and for a key mapped to null.
     */
    fun get(k: PanelState): Any? {
        return map[k]
    }
}
