package unnamed

import android.net.Uri
import java.util.Locale

/**
 * The AI hair part of an editor deep link: the hair category (contentcategoryid, or category) and
 * the hair style (contentid, or itemid). A missing or unreadable value is -1, which matches no
 * category or style, so the first category opens.
 */
class AiHairSchemeData(schemeData: String) {
    private val params: Map<String, String> = runCatching {
        val uri = Uri.parse(schemeData)
        uri.queryParameterNames.associate { it.lowercase(Locale.ROOT) to (uri.getQueryParameter(it) ?: "") }
    }.getOrDefault(emptyMap())

    private fun longParam(vararg names: String): Long =
        names.firstNotNullOfOrNull { params[it]?.toLongOrNull() } ?: -1L

    fun categoryId(): Long = longParam("contentcategoryid", "category")

    fun itemId(): Long = longParam("contentid", "itemid")
}
