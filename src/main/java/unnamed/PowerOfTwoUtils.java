package unnamed;

/**
 * Utility methods for dealing with powers of two.
 */
public abstract class PowerOfTwoUtils {
    /**
     * Powers of two map to themselves: 8 gives 8, 9 gives 16. Valid for 1 through 2^30. For 0 the
     * shift distance of 32 wraps to 0, so the result is 1.
     */
    public static int nextPowerOfTwo(int x) {
        return 1 << (32 - Integer.numberOfLeadingZeros(x - 1));
    }
}
