/*
 * Turns a base64 data URI into an in-memory image source. fetch finds the ";base64," marker and
 * the first colon, takes the text between them as the MIME type, and decodes everything after the
 * marker into a buffer-backed source tagged as coming from memory. The Factory creates a fetcher
 * only when the URI's c() equals "data".
 */
package unnamed

import coil3.decode.DataSource
import coil3.Uri as UriComponents
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import okio.Buffer as Buffer2

class DataUriFetcher internal constructor(
    private val uri: UriComponents,
    private val options: ImageRequestOptions2,
) : ImageFetcher {

    @OptIn(ExperimentalEncodingApi::class)
    override suspend fun fetch(): ofa {
        val startIndex = uri.toString().indexOf(";base64,")
        if (startIndex == -1) {
            error("invalid data uri: $uri")
        }

        val mimeTypeStartIndex = uri.toString().indexOf(':')
        if (mimeTypeStartIndex == -1) {
            error("invalid data uri: $uri")
        }

        // For data:image/png;base64,AAAA the colon is at index 4 and the marker at 14, giving
        // image/png; data:;base64, gives an empty MIME type.
        val mimeType = uri.toString().substring(mimeTypeStartIndex + 1, startIndex)
        // Decoding starts 8 characters past the marker, and invalid base64 makes decode throw.
        val data = Base64.decode(uri.toString(), startIndex + ";base64,".length)
        val source = createImageSource(Buffer2().apply { write(data) }, options.fileSystem)

        return ofa(
            source,
            mimeType,
            DataSource.MEMORY,
        )
    }

    class Factory : ImageFetcher.Factory<UriComponents> {

        override fun create(data: UriComponents, options: ImageRequestOptions2, imageLoader: coil3.e): ImageFetcher? {
            return createDataUriFetcher(data, options, imageLoader)
        }

        fun createDataUriFetcher(data: UriComponents, options: ImageRequestOptions2, imageLoader: coil3.e): ImageFetcher? {
            // Any other value yields null, so no fetcher is created.
            if (data.c() != "data") return null
            return DataUriFetcher(data, options)
        }
    }

    private companion object
}
