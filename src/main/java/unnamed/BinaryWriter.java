/*
 * Writes little-endian integers and four-character codes through the base writer's writeByte and
 * skip.
 */
package unnamed;

import android.text.TextUtils;

public class BinaryWriter extends BaseByteWriter {
    /**
     * Stores the value minus one, so 1 is written as bytes 00 00 00.
     */
    public void writeInt24Decremented(int value) {
        writeInt24(value - 1);
    }

    public void writeFourCC(String fourCC) {
        // A null, empty or wrong-length code writes no bytes and calls skip(4) instead.
        if (TextUtils.isEmpty(fourCC) || fourCC.length() != 4) {
            skip(4);
            return;
        }
        // Each char keeps only its low eight bits.
        writeByte((byte) (fourCC.charAt(0) & 255));
        writeByte((byte) (fourCC.charAt(1) & 255));
        writeByte((byte) (fourCC.charAt(2) & 255));
        writeByte((byte) (fourCC.charAt(3) & 255));
    }

    public void writeInt24(int i) {
        writeByte((byte) (i & 255));
        writeByte((byte) ((i >> 8) & 255));
        writeByte((byte) ((i >> 16) & 255));
    }

    public void writeInt32(int i) {
        writeByte((byte) (i & 255));
        writeByte((byte) ((i >> 8) & 255));
        writeByte((byte) ((i >> 16) & 255));
        writeByte((byte) ((i >> 24) & 255));
    }
}
