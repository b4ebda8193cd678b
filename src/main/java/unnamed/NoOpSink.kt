/*
 * Discards written bytes: write skips them from the source buffer, flush and close do nothing, and
 * Timeout.NONE never expires.
 */
package unnamed

import okio.Sink as FlowSource2
import okio.Buffer as Buffer2
import okio.Timeout

internal class NoOpSink : FlowSource2 {
    override fun write(source: Buffer2, byteCount: Long) {
        source.skip(byteCount)
    }

    override fun flush() {
    }

    override fun timeout(): Timeout {
        return Timeout.NONE
    }

    override fun close() {
    }
}
