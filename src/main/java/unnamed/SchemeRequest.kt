package unnamed

import android.net.Uri

/**
 * A received deep link, read for the flags an edit screen acts on: isTriggerTooltip says whether the
 * link asks for the screen's tooltip (showtooltip=true, keys read case-insensitively).
 */
class SchemeRequest(private val scheme: String?) {

    private val params: Map<String, String> by lazy {
        try {
            SchemeUtils.parseQueryParams(Uri.parse(scheme ?: ""))
        } catch (e: Exception) {
            emptyMap()
        }
    }

    fun isTriggerTooltip(): Boolean = params["showtooltip"].equals("true", ignoreCase = true)
}
