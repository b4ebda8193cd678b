/*
 * Wraps a Java InputStream as a buffered Okio source; closing the source closes the stream.
 */
package unnamed

import java.io.InputStream
import okio.BufferedSource
import okio.buffer
import okio.source

object InputStreams {
    @JvmStatic
    fun toBufferedSource(inputStream: InputStream): BufferedSource = inputStream.source().buffer()
}
