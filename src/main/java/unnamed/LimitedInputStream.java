/*
 * Wraps a stream so that, after mark, reads and skips are capped at the mark's read limit until
 * reset; without a mark it passes everything through. The remaining field carries the cap.
 * clampToLimit trims each request to it, and consume charges what was actually used.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream {


    /**
     * Integer.MIN_VALUE is the no-limit sentinel; any other value is the number of bytes still
     * allowed.
     */
    private int remaining = Integer.MIN_VALUE;

    /**
     * Returns -1 once the cap is used up, otherwise the request capped at remaining: with 10 left,
     * a request of 64 becomes 10.
     */
    private long clampToLimit(long count) {
        int i = this.remaining;

        if (i == 0) {
            return -1L;
        } else {
            return i != Integer.MIN_VALUE && count > i ? i : count;
        }
    }

    /**
     * A count of -1 means end of stream and charges nothing.
     */
    private void consume(long count) {
        int i = this.remaining;
        if (i != Integer.MIN_VALUE && count != -1) {
            this.remaining = (int) (i - count);
        }
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int available() throws IOException {
        return this.remaining == Integer.MIN_VALUE ? super.available() : Math.min(this.remaining, super.available());
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public synchronized void mark(int readLimit) {
        super.mark(readLimit);
        // Arms the cap at readLimit bytes from this point.
        this.remaining = readLimit;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public synchronized void reset() throws IOException {
        super.reset();
        // Reset lifts the cap until the next mark.
        this.remaining = Integer.MIN_VALUE;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int read() throws IOException {
        if (clampToLimit(1L) == -1) {
            return -1;
        }
        int read = super.read();
        consume(1L);
        return read;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public long skip(long count) throws IOException {
        long clampToLimit = clampToLimit(count);
        // An exhausted cap reports zero bytes skipped, because skip has no end-of-stream value.
        if (clampToLimit == -1) {
            return 0L;
        }
        long skip = super.skip(clampToLimit);
        consume(skip);
        return skip;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int clampToLimit = (int) clampToLimit(length);
        if (clampToLimit == -1) {
            return -1;
        }
        int read = super.read(buffer, offset, clampToLimit);
        consume(read);
        return read;
    }

    public LimitedInputStream(InputStream inputStream) {
        super(inputStream);
    }


}
