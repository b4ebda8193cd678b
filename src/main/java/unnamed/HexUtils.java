/*
 * Builds byte-to-hex and hex-to-digit lookup tables once, when the class loads. The pair tables
 * map each byte value to its two hex characters packed into one int, in lowercase or uppercase.
 * The digit tables give each character code its digit value as an int or a long, and -1 for any
 * other character. Only the lowercase pair table is exposed.
 */
package unnamed;

public abstract class HexUtils {
    private static final int[] lowerPairs;
    private static final int[] upperPairs;
    private static final int[] hexDigitValues;
    private static final long[] hexDigitLongValues;

    /**
     * Returns the shared array itself, so a caller that writes to it changes it for every other
     * user.
     */
    public static final int[] getLowerHexPairs() {
        return lowerPairs;
    }

    static {
        // Each byte value maps to its two hex characters packed as (high << 8) | low
        int[] lower = new int[256];
        for (int i = 0; i < 256; i++) {
            // Example: for 0xAB the high nibble picks 'a' and the low nibble picks 'b', giving
            // ('a' << 8) | 'b'.
            int high = "0123456789abcdef".charAt(i >> 4) << 8;
            lower[i] = "0123456789abcdef".charAt(i & 0xf) | high;
        }
        lowerPairs = lower;

        int[] upper = new int[256];
        for (int i = 0; i < 256; i++) {
            int high = "0123456789ABCDEF".charAt(i >> 4) << 8;
            upper[i] = "0123456789ABCDEF".charAt(i & 0xf) | high;
        }
        upperPairs = upper;

        // Character code to digit value, -1 for non-hex characters
        int[] digitValues = new int[256];
        for (int i = 0; i < 256; i++) {
            digitValues[i] = -1;
        }
        for (int i = 0; i < "0123456789abcdef".length(); i++) {
            digitValues["0123456789abcdef".charAt(i)] = i;
        }
        for (int i = 0; i < "0123456789ABCDEF".length(); i++) {
            digitValues["0123456789ABCDEF".charAt(i)] = i;
        }
        hexDigitValues = digitValues;

        long[] digitLongValues = new long[256];
        for (int i = 0; i < 256; i++) {
            digitLongValues[i] = -1L;
        }
        for (int i = 0; i < "0123456789abcdef".length(); i++) {
            digitLongValues["0123456789abcdef".charAt(i)] = i;
        }
        for (int i = 0; i < "0123456789ABCDEF".length(); i++) {
            digitLongValues["0123456789ABCDEF".charAt(i)] = i;
        }
        hexDigitLongValues = digitLongValues;
    }
}
