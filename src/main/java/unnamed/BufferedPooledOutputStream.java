/*
 * Buffers bytes bound for a wrapped stream in an array borrowed from a Glide ArrayPool, and hands
 * the array back to the pool on close. Writes fill the array and empty it into the wrapped stream
 * whenever it becomes full. flush pushes any buffered bytes and then flushes the wrapped stream.
 * close flushes, closes the wrapped stream and then releases the array. The stream must not be
 * written after close, because the buffer field is null from then on.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class BufferedPooledOutputStream extends OutputStream {
    private byte[] buffer;
    private ArrayPool bytePool;
    private int count;
    private final OutputStream out;

    public BufferedPooledOutputStream(OutputStream out, ArrayPool arrayPool) {
        // The default buffer request is 65536 bytes.
        this(out, arrayPool, 65536);
    }

    private void release() {
        byte[] pooled = this.buffer;
        if (pooled != null) {
            this.bytePool.put(pooled);
            this.buffer = null;
        }
    }

    @Override // java.io.OutputStream
    public void close() throws IOException {
        try {
            flush();
        } finally {
            this.out.close();
        }
        release();
    }

    @Override // java.io.OutputStream
    public void flush() throws IOException {
        flushBuffer();
        this.out.flush();
    }

    @Override // java.io.OutputStream
    public void write(int b) throws IOException {
        byte[] target = this.buffer;
        int index = this.count;
        // count is advanced before the store, and flushIfFull then empties a full buffer, so count
        // is back below buffer.length after every write.
        this.count = index + 1;
        target[index] = (byte) b;
        flushIfFull();
    }

    private void flushBuffer() throws IOException {
        int buffered = this.count;
        if (buffered > 0) {
            this.out.write(this.buffer, 0, buffered);
            this.count = 0;
        }
    }

    private void flushIfFull() throws IOException {
        if (this.count == this.buffer.length) {
            flushBuffer();
        }
    }

    BufferedPooledOutputStream(OutputStream outputStream, ArrayPool arrayPool, int bufferSize) {
        this.out = outputStream;
        this.bytePool = arrayPool;
        // ArrayPool.get returns an array of at least bufferSize bytes, so every capacity check
        // below uses buffer.length rather than bufferSize.
        this.buffer = arrayPool.get(bufferSize, byte[].class);
    }

    @Override // java.io.OutputStream
    public void write(byte[] bytes) throws IOException {
        write(bytes, 0, bytes.length);
    }

    @Override // java.io.OutputStream
    public void write(byte[] bytes, int offset, int length) throws IOException {
        int written = 0;
        do {
            int remaining = length - written;
            int start = offset + written;
            int buffered = this.count;
            // Large writes into an empty buffer go straight to the wrapped stream
            if (buffered == 0 && remaining >= this.buffer.length) {
                this.out.write(bytes, start, remaining);
                return;
            }
            // Copies only what fits. For example, with a 65536-byte buffer holding 65000 bytes and
            // 1000 to write, 536 bytes are copied and the buffer is flushed, then the next pass
            // copies the remaining 464.
            int min = Math.min(remaining, this.buffer.length - buffered);
            System.arraycopy(bytes, start, this.buffer, this.count, min);
            this.count += min;
            written += min;
            flushIfFull();
        } while (written < length);
    }
}
