/*
 * Reads little-endian integers of two, three and four bytes from a wrapped reader, using a
 * four-byte scratch array kept per thread so reads allocate nothing and threads never share one.
 * matchesSignature checks a four-character tag against the next four bytes in stream order.
 */
package unnamed;

import android.text.TextUtils;

import com.github.penfeizhou.animation.io.Reader;

import java.io.IOException;

public class LittleEndianReader extends DelegatingReader {
    /**
     * Holds one scratch array per thread, created on first use by ensureBytes.
     */
    private static ThreadLocal threadBytes;

    static {
        LittleEndianReader.threadBytes = new ThreadLocal();
    }

    public LittleEndianReader(Reader reader) {
        super(reader);
    }

    protected static byte[] ensureBytes() {
        byte[] bytes = (byte[])LittleEndianReader.threadBytes.get();
        if(bytes == null) {
            bytes = new byte[4];
            LittleEndianReader.threadBytes.set(bytes);
        }
        return bytes;
    }

    public int readInt32() throws IOException {
        byte[] bytes = LittleEndianReader.ensureBytes();
        this.read(bytes, 0, 4);
        // Example: bytes 01 02 03 04 give 0x04030201; byte 3 lands in the sign bit, so values
        // above 0x7FFFFFFF come out negative.
        return (bytes[3] & 0xFF) << 24 | (bytes[0] & 0xFF | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16);
    }

    public int readLittleEndianInt() throws IOException {
        byte[] bytes = LittleEndianReader.ensureBytes();
        this.read(bytes, 0, 4);
        // Same byte assembly as readInt32.
        return (bytes[3] & 0xFF) << 24 | (bytes[0] & 0xFF | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16);
    }

    public boolean matchesSignature(String s) throws IOException {
        // A null, empty or other-length tag returns false without reading anything.
        if(!TextUtils.isEmpty(s) && s.length() == 4) {
            int value = this.readInt32();
            for(int i = 0; i < 4; ++i) {
                // Byte i is taken from bits 8*i, so tag character i must equal the i-th byte read;
                // e.g. "RIFF" matches the bytes R, I, F, F in that order.
                if(((char)(value >> i * 8 & 0xFF)) != s.charAt(i)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public int readUInt16() throws IOException {
        byte[] bytes = LittleEndianReader.ensureBytes();
        this.read(bytes, 0, 2);
        // Both bytes are masked, so the result lies in 0..65535.
        return (bytes[1] & 0xFF) << 8 | (bytes[0] & 0xFF);
    }

    public int readUInt24() throws IOException {
        byte[] bytes = LittleEndianReader.ensureBytes();
        this.read(bytes, 0, 3);
        // The result lies in 0..16 777 215.
        return (bytes[2] & 0xFF) << 16 | (bytes[0] & 0xFF | (bytes[1] & 0xFF) << 8);
    }

    public int readUInt24Plus1() throws IOException {
        // Example: a stored 0x0000FF gives 256, so a stored zero means 1.
        return this.readUInt24() + 1;
    }
}
