/*
 * Clamps an int into a range: clamp(15, 0, 10) returns 10.
 */
package unnamed;

public abstract class MathUtilsKt {

    public static final int clamp(int value, int min, int max) {
        return (value < min) ? min : (value > max) ? max : value;
    }
}
