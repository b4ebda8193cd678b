package unnamed

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Copies this stream to the given output stream, returning the number of bytes copied
 */
fun InputStream.copyTo(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var bytesCopied: Long = 0
    val buffer = ByteArray(bufferSize)
    // read returns -1 at end of stream. A zero-byte read keeps looping. Neither stream is closed
    // or flushed here.
    var bytes = read(buffer)
    while (bytes >= 0) {
        out.write(buffer, 0, bytes)
        bytesCopied += bytes
        bytes = read(buffer)
    }
    return bytesCopied
}

/**
 * Gets this stream contents as a byte array.
 *
 * **Note** that this method **does not** close the stream.
 */
fun InputStream.readBytes(): ByteArray {
    // available() is only an estimate, so it just sizes the first buffer, which grows as needed.
    val buffer = ByteArrayOutputStream(maxOf(DEFAULT_BUFFER_SIZE, this.available()))
    copyTo(buffer)
    return buffer.toByteArray()
}

object StreamUtils {
    /**
     * Copies the input stream to the output stream and closes both.
     */
    /**
     * Closes the stream; a null stream or a failing close is ignored.
     */
    @JvmStatic
    fun closeStream(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun copy(input: InputStream, out: OutputStream): Long = input.use { out.use { input.copyTo(it) } }

    /**
     * The whole rest of the stream as UTF-8 text. The stream is not closed.
     */
    @JvmStatic
    fun readToString(input: InputStream): String = String(input.readBytes(), Charsets.UTF_8)
}
