/*
 * Wraps an okio sink so that the first IOException from write, flush or close goes to onException
 * instead of being thrown. After that, every call does nothing.
 */
package unnamed

import okio.Sink as FlowSource2
import java.io.IOException
import okio.Buffer as Buffer2
import okio.ForwardingSink as s25

open class ErrorHandlingSink(
    delegate: FlowSource2,
    private val onException: (IOException) -> Unit,
) : s25(
        delegate,
    ) {
    private var hasFailed = false

    override fun close() {
        if (hasFailed) return

        try {
            super.close()
        } catch (e: IOException) {
            hasFailed = true
            onException(e)
        }
    }

    override fun flush() {
        if (hasFailed) return

        try {
            super.flush()
        } catch (e: IOException) {
            hasFailed = true
            onException(e)
        }
    }

    override fun write(source: Buffer2, byteCount: Long) {
        if (hasFailed) {
            // Skipping consumes the bytes the caller handed over, so the source buffer still
            // shrinks as if they had been written.
            source.skip(byteCount)
            return
        }

        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            hasFailed = true
            onException(e)
        }
    }
}
