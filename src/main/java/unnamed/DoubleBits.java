/*
 * Computes ((high << 27) + low) / 2^53, which lies in [0, 1) when high is below 2^26 and low is
 * below 2^27.
 */
package unnamed;

public abstract class DoubleBits {
    public final static double toUnitDouble(int high, int low) {
        return (double) ((((long) high) << 27) + ((long) low)) / 9.007199254740992E15d;
    }
}
