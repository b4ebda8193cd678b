package unnamed;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;
import okio.Buffer;
import okio.ByteString;

/**
 * A sink that keeps a buffer internally so that callers can do small writes without a performance penalty.
 */
public interface BufferedSink extends okio.Sink, WritableByteChannel {

    /**
     * Returns this sink's internal buffer.
     */
    Buffer buffer();

    /**
     * Writes all of source. Every writer here returns a BufferedSink so calls can be chained, and
     * any of them may throw IOException.
     */
    BufferedSink write(byte[] source) throws IOException;

    /**
     * Writes only the byteCount bytes beginning at offset in source, so callers can send part of
     * an array.
     */
    BufferedSink write(byte[] source, int offset, int byteCount) throws IOException;

    /**
     * Writes a byte string to this sink.
     */
    BufferedSink a(ByteString byteString) throws IOException;

    /**
     * Writes a string encoded in UTF-8 to this sink.
     *
     * @param string the string to be written
     * @return the sink itself
     * @throws IOException if an I/O error occurs
     */
    BufferedSink writeUtf8(String string) throws IOException;

    /** Writes a byte to this sink. */
    BufferedSink writeByte(int b) throws IOException;

    /**
     * Writes a short integer to this sink.
     */
    BufferedSink writeShort(int s) throws IOException;

    /**
     * Writes an integer to this sink.
     */
    BufferedSink writeInt(int i) throws IOException;

    /**
     * Flushes this sink.
     *
     * @throws IOException
     */
    @Override
    void flush() throws IOException;

    /**
     * Writes the long value {@code v} to this sink.
     */
    BufferedSink o(long v) throws IOException;

    /**
     * Writes the long value {@code v} to this sink.
     */
    BufferedSink v(long v) throws IOException;

    BufferedSink La() throws IOException;
}
