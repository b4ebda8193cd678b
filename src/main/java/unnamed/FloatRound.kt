package unnamed

import kotlin.math.pow
import kotlin.math.roundToLong

/**
 * This value rounded to the given number of decimals: 0.7499f.round(2) is 0.75f.
 */
fun Float.round(decimals: Int): Float {
    val factor = 10.0.pow(decimals)
    return ((this * factor).roundToLong() / factor).toFloat()
}
