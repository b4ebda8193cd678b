package unnamed

import android.net.Uri
import java.util.Locale

/**
 * Reads the feature-level part of an editor deep link (see DeepLinkMenuParser for the "tab" that
 * picks the menu): the "subtab" query parameter names the page or item to open inside the
 * feature. Parameter names are matched without case.
 */
class SchemeParser(schemeData: String) {

    private val params: Map<String, String> = runCatching {
        val uri = Uri.parse(schemeData)
        uri.queryParameterNames.associate { it.lowercase(Locale.ROOT) to (uri.getQueryParameter(it) ?: "") }
    }.getOrDefault(emptyMap())

    /** The page of the feature that the link opens, null when the link names none. */
    val pageKey: String?
        get() = params[KEY_SUB_TAB]

    /** The item of the feature that the link selects, null when the link names none. */
    fun parseKeyName(): String? = params[KEY_SUB_TAB]

    private companion object {
        const val KEY_SUB_TAB = "subtab"
    }
}
