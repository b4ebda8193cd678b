package unnamed

object RangeUtils {
    /**
     * Both bounds are inclusive. The default max turns this into a lower-bound-only check.
     */
    fun isInRange(value: Int, min: Int, max: Int = Int.MAX_VALUE): Boolean {
        return min <= value && value <= max
    }

    /**
     * A NaN value always returns false.
     */
    fun isInRange(value: Float, min: Float, max: Float = Float.MAX_VALUE): Boolean {
        return min <= value && value <= max
    }

    /**
     * Keeps value within [min, max]; Java callers reach it statically.
     */
    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float): Float {
        return value.coerceIn(min, max)
    }
}
