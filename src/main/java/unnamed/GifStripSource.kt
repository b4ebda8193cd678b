/*
 * Forwarding source that pulls upstream bytes into a private buffer and passes them on, raising
 * very short GIF frame delays. Each read fills the buffer toward byteCount and copies everything
 * through each graphic control marker. When the five following bytes are present, the fifth is
 * zero and the delay is below 2, it writes the first byte unchanged followed by a delay of 10. The
 * rest up to byteCount is then copied, and an empty buffer yields -1, or 0 for a zero-byte
 * request.
 */
package unnamed

import okio.ByteString
import okio.ByteString.Companion.decodeHex
import okio.ForwardingSource
import okio.Source
import okio.Buffer

internal class GifStripSource(source: Source) : ForwardingSource(source) {
    private val buffer = Buffer()

    override fun read(sink: Buffer, byteCount: Long): Long {
        request(byteCount)

        if (buffer.size == 0L) {
            if (byteCount == 0L) return 0L

            return -1L
        }

        var totalRead = 0L

        do {
            val index = indexOfMarker(GRAPHIC_CONTROL_MARKER)

            if (index == -1L) break

            val expectedRead = index + GRAPHIC_CONTROL_MARKER.size

            totalRead += readBuffered(sink, expectedRead)

            // Little-endian 16-bit value at offset 1 (frame delay)
            if (
                request(5)
                    &&
                buffer[4L] == 0x00.toByte()
                    &&
                ((buffer[2L].toUByte().toInt() shl 8) or buffer[1L].toUByte().toInt()) < 2
            ) {
                sink.writeByte(buffer[0L].toInt())
                sink.writeByte(0x0A) // '\n'
                sink.writeByte(0x00)
                buffer.skip(3)
            }
        } while (true)

        if (totalRead < byteCount) {
            totalRead += readBuffered(sink, byteCount - totalRead)
        }

        if (totalRead == 0L) return -1L

        return totalRead
    }

    private fun readBuffered(sink: Buffer, byteCount: Long): Long {
        return maxOf(buffer.read(sink, byteCount), 0L)
    }

    private fun indexOfMarker(marker: ByteString): Long {
        var offset = -1L

        do {
            offset = buffer.indexOf(marker[0], offset + 1)

            if (offset == -1L) break
        } while (!request(marker.size.toLong()) || !buffer.rangeEquals(offset, marker))

        return offset
    }

    private fun request(byteCount: Long): Boolean {
        if (buffer.size >= byteCount) return true

        val bytesToRead = byteCount - buffer.size
        return super.read(buffer, bytesToRead) == bytesToRead
    }

    private companion object {
        private val GRAPHIC_CONTROL_MARKER = "0021F904".decodeHex()
    }
}
