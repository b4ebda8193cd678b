package unnamed

/**
 * Number conversions for values the engine hands out as floats.
 */
object NumberConverter {
    /** The whole part of the value, e.g. 99.0f gives 99. */
    @JvmStatic
    fun toInteger(value: Float): Int = value.toInt()
}
