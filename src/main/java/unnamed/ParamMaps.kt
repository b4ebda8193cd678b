package unnamed

/**
 * Builds the parameter map of an analytics event from its name/value pairs, in their order.
 */
object ParamMaps {
    @JvmStatic
    fun build(pairs: Array<out kotlin.Pair<String, Any?>>): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        for ((name, value) in pairs) {
            map[name] = value
        }
        return map
    }
}
