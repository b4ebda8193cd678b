package unnamed

import org.json.JSONArray

/**
 * Stores a string list as one JSON array text and reads it back.
 */
object AssetConverters {
    fun toList(value: List<String>): String {
        return JSONArray(value).toString()
    }

    fun fromList(value: String): List<String> {
        val array = JSONArray(value)
        return (0 until array.length()).map { array.getString(it) }
    }
}
