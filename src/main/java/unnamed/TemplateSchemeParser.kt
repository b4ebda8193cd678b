package unnamed

import android.net.Uri
import com.linecorp.sodacam.android.scheme.GoSchemeType

/**
 * Reads a studio template link ("<scheme>://<host>?styleid=..&filterid=.."): its query
 * parameters, keys lowercased, and the style and filter ids in it (0 when absent).
 */
object TemplateSchemeParser {
    /**
     * Null when the link has no query, so it is no template.
     */
    fun parseTemplate(uri: Uri): Map<String, String>? {
        if (uri.query.isNullOrEmpty()) return null
        return uri.queryParameterNames.associate { key -> key.lowercase() to uri.getQueryParameter(key).orEmpty() }
    }

    fun getStyleId(scheme: String): Long = readLong(scheme, GoSchemeType.STYLE_ID.id)

    fun getFilterId(scheme: String): Long = readLong(scheme, GoSchemeType.FILTER_ID.id)

    private fun readLong(scheme: String, key: String): Long =
        parseTemplate(Uri.parse(scheme))?.get(key)?.toLongOrNull() ?: 0L
}
