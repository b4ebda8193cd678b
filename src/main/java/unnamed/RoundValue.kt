package unnamed

import kotlin.math.roundToInt

/**
 * Rounds to the nearest whole number, kept as a Float for drawing coordinates.
 */
fun roundValue(value: Double): Float = value.roundToInt().toFloat()
