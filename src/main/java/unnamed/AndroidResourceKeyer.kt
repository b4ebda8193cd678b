/*
 * Builds a cache key for android.resource URIs by appending a value computed from the context's
 * resource configuration; any other scheme gives null.
 */
package unnamed

import coil3.Uri as UriComponents

class AndroidResourceKeyer : StringFormatter {
    override fun format(data: Any, options: ImageRequestOptions2): String? = (data as UriComponents).keyForResource(options)

    fun UriComponents.keyForResource(options: ImageRequestOptions2): String? {
        return if (scheme == "android.resource") {
            "$this:${coil3.util.c.d(options.context.resources.configuration)}"
        } else {
            null
        }
    }
}
