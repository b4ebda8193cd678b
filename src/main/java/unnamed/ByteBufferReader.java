/*
 * Adapts a ByteBuffer to the animation library's Reader, so decoders read, skip and rewind
 * in-memory bytes by moving the buffer's own position.
 */
package unnamed;

import com.github.penfeizhou.animation.io.Reader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferReader implements Reader {
    private final ByteBuffer buffer;


    /**
     * Construction rewinds the buffer to position 0, the same state reset returns to.
     */
    public ByteBufferReader(ByteBuffer buffer) {
        this.buffer = buffer;
        ((Buffer) buffer).position(0);
    }

    @Override
    public int available() {
        return buffer.limit() - buffer.position();
    }

    @Override
    public void close() {

    }

    @Override
    public byte peek() {
        return buffer.get();
    }

    @Override
    public int position() {
        return buffer.position();
    }

    @Override
    public int read(byte[] bytes, int off, int len) {
        // ByteBuffer.get throws BufferUnderflowException when fewer than len bytes remain, so the
        // returned count is always len.
        buffer.get(bytes, off, len);
        return len;
    }

    @Override
    public void reset() {
        ((Buffer) buffer).position(0);
    }

    @Override
    public long skip(long byteCount) {
        ((Buffer) buffer).position((int) (buffer.position() + byteCount));
        return byteCount;
    }

    @Override
    public InputStream toInputStream() {
        // Covers the whole backing array from index 0, ignoring the current position; array()
        // throws when the buffer has no accessible array.
        return new ByteArrayInputStream(buffer.array());
    }
}
