package unnamed

import android.net.Uri
import java.util.Locale

/**
 * The AI face part of an editor deep link: the face category (contentcategoryid, or category) and
 * the face style (contentid, or itemid). Empty when the link names neither.
 */
class AiFaceScheme(schemeData: String) {
    private val params: Map<String, String> = runCatching {
        val uri = Uri.parse(schemeData)
        uri.queryParameterNames.associate { it.lowercase(Locale.ROOT) to (uri.getQueryParameter(it) ?: "") }
    }.getOrDefault(emptyMap())

    private fun longParam(vararg names: String): Long =
        names.firstNotNullOfOrNull { params[it]?.toLongOrNull() } ?: -1L

    val categoryId: Long get() = longParam("contentcategoryid", "category")

    val contentId: Long get() = longParam("contentid", "itemid")

    fun isEmpty(): Boolean = categoryId == -1L && contentId == -1L
}
