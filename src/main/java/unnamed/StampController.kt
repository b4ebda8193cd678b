package unnamed

/**
 * Keeps the stamps that the image editor placed, by id, in the order they were added.
 */
class StampController {
    private val stamps = LinkedHashMap<String, String>()

    fun addStamp(id: String, path: String) {
        stamps[id] = path
    }

    fun removeStamp(id: String) {
        stamps.remove(id)
    }

    fun stampIds(): List<String> = stamps.keys.toList()
}
