package unnamed

import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads a JSONObject as a Kotlin map: nested objects become maps, arrays lists, and JSON null
 * becomes null. Keys keep the object's order.
 */
object JsonUtils {

    @JvmStatic
    fun toMap(json: JSONObject): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = fromJson(json.get(key))
        }
        return map
    }

    @JvmStatic
    fun toList(array: JSONArray): List<Any?> = (0 until array.length()).map { fromJson(array.get(it)) }

    private fun fromJson(value: Any?): Any? = when (value) {
        JSONObject.NULL -> null
        is JSONObject -> toMap(value)
        is JSONArray -> toList(value)
        else -> value
    }
}

/**
 * The extension form of JsonUtils.toMap.
 */
fun JSONObject.toMap(): Map<String, Any?> = JsonUtils.toMap(this)
