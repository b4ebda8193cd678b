package unnamed

import okio.Sink as FlowSource2
import java.io.IOException
import java.util.zip.Deflater
import okio.Buffer as Buffer2
import okio.Timeout

/**
 * This sink will assume that the deflated stream is closed by the caller. Otherwise no bytes may
 * be emitted and the resulting data will be invalid.
 */
class DeflaterSink(
    private val sink: BufferedSink,
    private val deflater: Deflater
) : FlowSource2 {
    private var closed: Boolean = false

    override fun write(source: Buffer2, byteCount: Long) {
        ByteUtils.checkOffsetAndCount(source.size(), 0, byteCount)
        var remaining = byteCount
        while (remaining > 0) {
            // Share bytes from the head segment of 'source' with the deflater.
            val head: Segment = source.head!!
            // At most one segment's readable bytes per pass. For example, 10000 remaining with
            // 8192 in head deflates 8192 first, then 1808.
            val toDeflate = minOf(remaining, (head.limit - head.pos).toLong()).toInt()
            deflater.setInput(head.data, head.pos, toDeflate)

            // Deflate those bytes into sink.
            deflate(false)

            // Mark those bytes as read.
            source.setSize(source.size() - toDeflate)
            // deflate(false) returns only once the deflater needs input, so every shared byte has
            // been read before the head segment is recycled.
            head.pos += toDeflate
            if (head.pos == head.limit) {
                source.head = head.pop()
                SegmentPool.recycle(head)
            }
            remaining -= toDeflate.toLong()
        }
    }

    private fun deflate(syncFlush: Boolean) {
        val buffer = sink.buffer

        // A full output segment leads to a new writable segment on the next pass. The loop ends
        // when nothing was produced and the deflater wants input.
        while (true) {
            val s: Segment = buffer.writableSegment(1)

            // Segments hold 8192 bytes; deflate into the free space after the limit.
            val deflated = try {
                // SYNC_FLUSH pushes out all pending compressed data, so everything written so far
                // can be decoded.
                if (syncFlush) {
                    deflater.deflate(s.data, s.limit, 8192 - s.limit, Deflater.SYNC_FLUSH)
                } else {
                    deflater.deflate(s.data, s.limit, 8192 - s.limit)
                }
            } catch (npe: NullPointerException) {
                throw IOException("Deflater already closed", npe)
            }

            if (deflated > 0) {
                s.limit += deflated
                buffer.setSize(buffer.size() + deflated)
                sink.emitCompleteSegments()
            } else if (deflater.needsInput()) {
                if (s.pos == s.limit) {
                    // We allocated a tail segment, but didn't end up needing it. Recycle!
                    buffer.head = s.pop()
                    SegmentPool.recycle(s)
                }
                return
            }
        }
    }

    override fun flush() {
        deflate(true)
        sink.flush()
    }

    fun finish() {
        // After finish() no more input is accepted, and the following deflate writes the remaining
        // output.
        deflater.finish()
        deflate(false)
    }

    override fun timeout(): Timeout {
        return sink.timeout()
    }

    override fun close() {
        if (closed) return

        // Emit deflated data to the underlying sink. If this fails, the deflater is still
        // released and the sink still closed below.
        var thrown: Throwable? = null
        try {
            finish()
        } catch (e: Throwable) {
            thrown = e
        }

        // Release the Deflater's native resources. If this fails we still close the underlying
        // sink.
        try {
            deflater.end()
        } catch (e: Throwable) {
            // Only the first failure is kept. Later ones are dropped.
            if (thrown == null) thrown = e
        }

        // Close the sink regardless of any exception earlier. If we have a deflater exception and a
        // sink close exception we'll throw the original deflater exception.
        try {
            sink.close()
        } catch (e: Throwable) {
            if (thrown == null) thrown = e
        }

        // Set even when a step threw, so a second close returns at once.
        closed = true

        if (thrown != null) throw thrown
    }

    override fun toString(): String {
        return "DeflaterSink($sink)"
    }
}
