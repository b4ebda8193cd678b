/*
 * Guesses whether a buffer holds text by decoding up to 16 code points from a copy of its first 64
 * bytes, without consuming the buffer.
 */
package unnamed

import java.io.EOFException
import okio.Buffer as Buffer2

internal fun Buffer2.isProbablyUtf8(): Boolean {
    try {
        val prefix = Buffer2()
        val byteCount = minOf(size, 64L)
        copyTo(prefix, 0L, byteCount)

        for (i in 0..15) {
            if (prefix.exhausted()) {
                break
            }

            val codePoint = prefix.readUtf8CodePoint()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }

        return true
    } catch (ignored: EOFException) {
        // A multi-byte character cut off at the 64-byte limit makes the read throw, and that
        // counts as not text.
        return false
    }
}
