/*
 * Adapts a content-type string, a length and an nw0 source into an OkHttp ResponseBody, returning
 * each unchanged.
 */
package unnamed

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.ResponseBody
import okio.BufferedSource as nw0

internal class RawResponseBody(
    private val contentTypeString: String?,
    private val contentLengthValue: Long,
    private val source: nw0
) : ResponseBody() {

    override fun contentLength(): Long {
        return contentLengthValue
    }

    override fun contentType(): MediaType? {
        // A null string gives a null type without parsing it.
        return contentTypeString?.let { it.toMediaTypeOrNull() }
    }

    override fun source(): nw0 {
        return source
    }
}
