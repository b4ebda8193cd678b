/*
 * Wraps a deep-link string, parsing it once into a Uri and a map of its query parameters with
 * lowercased keys, so that lookups such as the tooltip flag ignore the key's case. Subclasses read
 * the map through getQueryParams and may redefine emptiness.
 */
package unnamed

import android.net.Uri

abstract class DeepLinkData(private val schemeData: String) {

    private val uri: Uri = Uri.parse(schemeData)
    /**
     * Names that differ only in case collide; the later entry wins, and a parameter with no value
     * maps to an empty string.
     */
    private val queryParams: Map<String, String> = uri.queryParameterNames.associate { key ->
        key.lowercase() to uri.getQueryParameter(key).orEmpty()
    }

    protected fun getQueryParams(): Map<String, String> {
        return queryParams
    }

    fun getSchemeData(): String {
        return schemeData
    }

    fun getTooltipText(): String {
        // For example, showtooltip=hello gives "hello", while showtooltip=TRUE gives "".
        return if (!isTooltipShown()) queryParams["showtooltip"] ?: "" else ""
    }

    open fun isEmpty(): Boolean {
        return schemeData.isEmpty()
    }

    fun isTooltipShown(): Boolean {
        return queryParams["showtooltip"].equals("true", true)
    }

    companion object {

        /**
         * Returns a copy of [uri] without the query parameter [paramToRemove], matched ignoring case.
         */
        fun removeQueryParameter(uri: Uri, paramToRemove: String): Uri {
            val query = uri.buildUpon().clearQuery()
            uri.queryParameterNames.forEach { paramName ->
                if (!paramName.equals(paramToRemove, true)) {
                    uri.getQueryParameters(paramName).forEach { paramValue ->
                        query.appendQueryParameter(paramName, paramValue)
                    }
                }
            }
            return query.build()
        }
    }
}
