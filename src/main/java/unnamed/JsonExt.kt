package unnamed

import com.google.gson.Gson

/**
 * JSON text of a bridge answer, as the page reads it.
 */
object JsonExt {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)
}
