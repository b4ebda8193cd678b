package unnamed

import okio.Sink as FlowSource2
import java.util.zip.CRC32
import java.util.zip.Deflater
import okio.Buffer as Buffer2
import okio.Timeout

/**
 * A sink that gzips the data it receives and writes it to another sink.
 *
 *
 * This class uses `GZIP` to compress; specifically including the GZIP header.
 */
internal class GzipSink(sink: FlowSource2) : FlowSource2 {
    /** Sink into which the GZIP format is written.  */
    private val bufferedSink = BufferedSink2(sink)

    /** The deflater used to compress the gzipped data.  */
    private val deflater = Deflater(
        GzipSettings.compressionLevel(), true
    )

    /** The deflater sink writes directly to `bufferedSink`.  */
    private val deflaterSink = DeflaterSink(bufferedSink, deflater)

    /** True once this sink has been closed.  */
    private var closed = false

    /** Checksum calculated for the uncompressed input.  */
    private val crc = CRC32()

    /**
     * The deflater is raw (nowrap), so the gzip header and footer are written here by hand. Zero
     * flags and MTIME mean there is no file name, extra field or timestamp.
     */
    init {
        val buffer = bufferedSink.buffer

        // GZIP header

        // .. ID1 + ID2
        buffer.writeShort(0x1f8b)

        // .. CM (Compression Method)
        buffer.writeByte(Deflater.DEFLATED)

        // .. FLG (Flags)
        buffer.writeByte(0)

        // .. MTIME
        buffer.writeInt(0)

        // .. XFL (Extra Flags)
        buffer.writeByte(0)

        // .. OS (Operating System)
        buffer.writeByte(0)
    }

    /** Updated the checksum for `byteCount` bytes from `source`.  */
    private fun updateCrc(buffer: Buffer2, byteCount: Long) {
        var head = buffer.head!!
        var remaining = byteCount
        while (remaining > 0) {
            // For example, with 10 bytes remaining and 4 readable in this segment, this round
            // checksums 4 bytes.
            val segmentLength = minOf(remaining, (head.limit - head.pos).toLong()).toInt()
            crc.update(head.data, head.pos, segmentLength)
            remaining -= segmentLength.toLong()
            head = head.next!!
        }
    }

    /** Writes the GZIP footer to [bufferedSink].  */
    private fun writeFooter() {
        // The footer is little-endian. Length is the input size mod 2^32, which toInt gives.
        bufferedSink.writeIntLe((crc.value).toInt()) // CRC of original data.
        bufferedSink.writeIntLe(deflater.bytesRead.toInt()) // Length of original data.
    }

    override fun close() {
        if (closed) return

        // Close all resources even if one of them throws along the way.
        var thrown: Throwable? = null
        try {
            // The compressed stream must be finished before the footer follows it.
            deflaterSink.finish()
            writeFooter()
        } catch (e: Throwable) {
            thrown = e
        }

        try {
            deflater.end()
        } catch (e: Throwable) {
            if (thrown == null) thrown = e
        }

        try {
            bufferedSink.close()
        } catch (e: Throwable) {
            if (thrown == null) thrown = e
        }
        // Set even when something threw, so a second close does nothing.
        closed = true

        // Only the first failure is rethrown; later ones are dropped.
        if (thrown != null) throw thrown
    }

    override fun flush() {
        deflaterSink.flush()
    }

    override fun write(source: Buffer2, byteCount: Long) {
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }
        // A zero-byte write returns early, so updateCrc never dereferences head on an empty
        // buffer.
        if (byteCount == 0L) {
            return
        }
        // The CRC has to read the bytes before deflaterSink.write consumes them from source.
        updateCrc(source, byteCount)
        deflaterSink.write(source, byteCount)
    }

    override fun timeout(): Timeout = bufferedSink.timeout()
}
