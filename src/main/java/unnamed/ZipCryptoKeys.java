/*
 * initKeys resets the three keys to fixed values and mixes in each password byte through
 * updateKeys; then nextByte derives a keystream byte from keys[2] and each updateKeys call
 * advances all three keys.
 */
package unnamed;

import net.lingala.zip4j.util.Zip4jUtil;

// Key state for traditional zip encryption; the CRC-32 table drives the key updates.
public class ZipCryptoKeys {
    private static final int[] crcTable;

    static {
        crcTable = new int[256];

        // Each entry is the byte value shifted right eight times, XORed with the constant whenever
        // the bit shifted out is 1.
        for (int i = 0; i < 256; ++i) {
            int crc = i;

            for (int j = 0; j < 8; ++j) {
                if ((crc & 1) == 1) {
                    crc = crc >>> 1 ^ -306674912;
                } else {
                    crc >>>= 1;
                }
            }

            crcTable[i] = crc;
        }
    }

    private final int[] keys = new int[3];

    private int updateCrc(int crc, byte b) {
        return crcTable[(crc ^ b) & 0xff] ^ crc >>> 8;
    }

    public byte nextByte() {
        int t = keys[2] | 2;

        // The byte is bits 8 to 15 of the product, which depend only on the low 16 bits of
        // keys[2].
        return (byte) (t * (t ^ 1) >>> 8);
    }

    public void initKeys(char[] password) {
        keys[0] = 0x12345678;
        keys[1] = 0x23456789;
        keys[2] = 0x34567890;

        byte[] passwordBytes = Zip4jUtil.convertCharArrayToByteArray(password, false);
        for (byte b : passwordBytes) {
            updateKeys((byte) (b & 0xff));
        }
    }

    public void updateKeys(byte symbol) {
        keys[0] = updateCrc(keys[0], symbol);
        keys[1] += keys[0] & 0xff;
        keys[1] = keys[1] * 0x8088405 + 1;
        keys[2] = updateCrc(keys[2], (byte) (keys[1] >> 24));
    }
}
