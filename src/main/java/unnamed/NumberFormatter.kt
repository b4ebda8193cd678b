package unnamed

import kotlin.math.pow

/**
 * Number rounding for display values.
 */
object NumberFormatter {
    /**
     * The value rounded half up to the given number of decimal places: 12.35f with 1 gives 12.4f.
     */
    fun roundToDecimals(value: Float, decimals: Int): Float {
        val factor = 10.0.pow(decimals)
        return (Math.round(value * factor) / factor).toFloat()
    }
}
