/*
 * Drains byteCount bytes from a segmented buffer into an OutputStream, one head chunk at a time.
 * It passes flush, close and the timeout through unchanged.
 */
package unnamed

import java.io.OutputStream
import okio.Sink as n9a

private class OutputStreamSink(
    private val sink: OutputStream,
    private val timeout: obb
) : n9a {

    override fun i(source: ll0, byteCount: Long) {
        e.b(source.size(), 0L, byteCount)
        var remaining = byteCount
        while (remaining > 0L) {
            timeout.f()
            val head = source.N!!
            // Takes at most what the head holds between b and c; for example, 10 requested with 4
            // available writes 4 and leaves 6 for the next pass.
            val toCopy = minOf(remaining, (head.c - head.b).toLong()).toInt()
            sink.write(head.a, head.b, toCopy)

            head.b += toCopy
            remaining -= toCopy
            source.w0(source.size() - toCopy)

            // Once the head is fully read, source.N moves to head.b() and the old head goes to
            // er9.b.
            if (head.b == head.c) {
                source.N = head.b()
                er9.b(head)
            }
        }
    }

    override fun flush() {
        sink.flush()
    }

    override fun close() = sink.close()

    override fun timeout(): obb = timeout

    override fun toString() = "sink($sink)"
}
