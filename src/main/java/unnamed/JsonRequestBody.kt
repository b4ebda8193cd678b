/*
 * Sends a JSON string as an OkHttp request body with the application/json content type, copying
 * its bytes into the sink.
 */
package unnamed

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

class JsonRequestBody(private val json: String) : RequestBody() {
    // Length in encoded bytes, matching what writeTo emits
    override fun contentLength(): Long = json.toByteArray().size.toLong()
    override fun contentType(): MediaType = "application/json".toMediaType()

    override fun writeTo(sink: BufferedSink) {
        // Re-encodes the string on every write; use closes the source once writeAll has copied
        // everything.
        json
            .toByteArray()
            .inputStream()
            .source()
            .use { sink.writeAll(it) }
    }
}
