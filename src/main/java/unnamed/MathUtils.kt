package unnamed

import kotlin.math.roundToInt as ktRoundToInt
import kotlin.math.roundToLong as ktRoundToLong

/**
 * Rounding helpers; each rounds half up to the nearest whole number, as Math.round does.
 */
object MathUtils {

    @JvmStatic
    fun roundToInt(value: Float): Int = value.ktRoundToInt()

    @JvmStatic
    fun roundToInt(value: Double): Int = value.ktRoundToInt()

    @JvmStatic
    fun roundToInt(value: Int): Int = value

    @JvmStatic
    fun roundToLong(value: Float): Long = value.ktRoundToLong()

    @JvmStatic
    fun roundToLong(value: Double): Long = value.ktRoundToLong()

    @JvmStatic
    fun round(value: Float): Int = value.ktRoundToInt()

    @JvmStatic
    fun round(value: Double): Int = value.ktRoundToInt()

    @JvmStatic
    fun round(value: Int): Int = value

    @JvmStatic
    fun round(value: Long): Int = value.toInt()

    /**
     * A power (0–1 scaled by 100) as a slider progress, e.g. 70.4f gives 70.
     */
    @JvmStatic
    fun roundToProgress(value: Float): Int = value.ktRoundToInt()

    @JvmStatic
    fun fromLong(value: Long): Int = value.toInt()
}
