/*
 * Adapts a blocking InputStream into a Source that reads directly into the tail chunk of a Buffer.
 * Each read copies at most the free space left in one chunk, so callers must loop for larger
 * amounts. End of stream is reported as -1. Closing closes the wrapped stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import okio.Buffer;

final class InputStreamSource implements Source {
    InputStreamSource(final Timeout timeout, final InputStream input) {
        this.timeout = timeout;
        this.input = input;
    }

    @Override
    public void close() throws IOException {
        this.input.close();
    }

    @Override
    public long read(final Buffer sink, final long byteCount) throws IOException {
        if (byteCount < 0) {
            throw new IllegalArgumentException(SodaUtils.concatStrLong("byteCount < 0: ", byteCount));
        }
        // A zero-byte request returns at once without touching the stream or the buffer.
        if (byteCount == 0) {
            return 0L;
        }
        try {
            this.timeout.oW();
            final Chunk tail = sink.claimTail(1);
            // Caps the copy at the chunk's free space, assuming 8192-byte chunks: with byteCount
            // 100000 and limit 8000, only 192 bytes are read.
            final int maxToCopy = (int)Math.min(byteCount, 8192 - tail.limit);
            final int bytesRead = this.input.read(tail.data, tail.limit, maxToCopy);
            // -1 from the stream means end of input; neither the chunk nor the buffer size
            // changes.
            if (bytesRead == -1) {
                return -1L;
            }
            // Both the chunk limit and the buffer size grow by the same count, keeping them in
            // step.
            tail.limit += bytesRead;
            sink.size += (long)bytesRead;
            return (long)bytesRead;
        }
        catch (AssertionError e) {
            // Assertion errors the utility classifies as I/O failures are rethrown as IOException;
            // any other assertion error is rethrown unchanged.
            if (AssertionUtil.isIoAssertion(e)) {
                throw new IOException((Throwable)e);
            }
            throw e;
        }
    }

    @Override
    public Timeout timeout() {
        return this.timeout;
    }

    @Override
    public String toString() {
        return SodaUtils.appendObjectAndText(SodaUtils.newBuilder("source("), this.input, ")");
    }

    final Timeout timeout;
    final InputStream input;
}
