/*
 * Buffers writes to an underlying stream in a byte array requested from a Glide array pool at
 * 65536 bytes. The buffer is written out whenever it fills, and on flush or close. Writes at least
 * a buffer long that arrive while the buffer is empty skip it and go straight to the stream. Close
 * flushes and closes the underlying stream, then returns the array to the pool; the buffer is then
 * null, so the stream must not be written after close.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;

public final class PooledBufferedOutputStream extends OutputStream
{
    @NonNull
    private final OutputStream out;
    private byte[] buffer;
    private int index;
    private ArrayPool arrayPool;

    public PooledBufferedOutputStream(@NonNull final OutputStream out, @NonNull final ArrayPool arrayPool) {
        this.out = out;
        this.arrayPool = arrayPool;
        this.buffer = ((LruArrayPool)this.arrayPool).get(65536, byte[].class);
    }

    private void flushIfFull() throws IOException {
        // Writes only when the buffer is exactly full; partial contents wait for flush or close.
        if (this.index == this.buffer.length && this.index > 0) {
            this.out.write(this.buffer, 0, this.index);
            this.index = 0;
        }
    }

    private void flushBuffer() throws IOException {
        if (this.index > 0) {
            this.out.write(this.buffer, 0, this.index);
            this.index = 0;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            // The finally block closes the underlying stream even if flushing fails; the array
            // goes back to the pool only when that close completes without throwing.
            this.flushBuffer();
            this.out.flush();
        }
        finally {
            this.out.close();
        }
        if (this.buffer != null) {
            ((LruArrayPool)this.arrayPool).put(this.buffer);
            // Nulling the field keeps a second close from returning the same array to the pool
            // twice.
            this.buffer = null;
        }
    }

    @Override
    public void flush() throws IOException {
        if (this.index > 0) {
            this.out.write(this.buffer, 0, this.index);
            this.index = 0;
        }
        this.out.flush();
    }

    @Override
    public void write(final int oneByte) throws IOException {
        // Stores the byte, then writes the buffer out once it reaches its length, so the buffer is
        // never left full between calls.
        this.buffer[this.index++] = (byte)oneByte;
        this.flushIfFull();
    }

    @Override
    public void write(@NonNull final byte[] buffer) throws IOException {
        final int len = buffer.length;
        int offset = 0;
        do {
            final int toWrite = len - offset;
            final int srcBegin = offset;
            // A large write with an empty buffer goes directly to the stream, e.g. 100000 bytes at
            // index 0 is one call with no copying.
            if (this.index == 0 && toWrite >= this.buffer.length) {
                this.out.write(buffer, srcBegin, toWrite);
                return;
            }
            // Copies as much as fits: with a 65536-byte buffer, index 65000 and 1000 bytes to
            // write, 536 are copied and the buffer is written out; the next pass sees index 0 and
            // copies the remaining 464.
            final int written = Math.min(toWrite, this.buffer.length - this.index);
            System.arraycopy(buffer, srcBegin, this.buffer, this.index, written);
            this.index += written;
            offset += written;
            this.flushIfFull();
        } while (offset < len);
    }

    @Override
    public void write(@NonNull final byte[] buffer, final int offset, final int length) throws IOException {
        int pos = 0;
        do {
            final int toWrite = length - pos;
            final int start = offset + pos;
            // Same loop as the whole-array write, with every source position shifted by the
            // caller's offset.
            if (this.index == 0 && toWrite >= this.buffer.length) {
                this.out.write(buffer, start, toWrite);
                return;
            }
            final int written = Math.min(toWrite, this.buffer.length - this.index);
            System.arraycopy(buffer, start, this.buffer, this.index, written);
            this.index += written;
            pos += written;
            this.flushIfFull();
        } while (pos < length);
    }
}
