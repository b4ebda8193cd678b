/*
 * Tests bit i of a byte after sign extension to long, so for a negative byte any i from 8 to 63
 * reports true.
 */
package unnamed;

public abstract class BitUtil {

  public static boolean isBitSet(byte b, int i) {
    return (((long) b) & (1L << i)) != 0;
  }
}
