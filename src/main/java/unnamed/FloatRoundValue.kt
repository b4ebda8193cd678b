package unnamed

import kotlin.math.roundToInt

/**
 * Rounds to the nearest whole number, halves away from zero; for level texts and pixel sizes.
 */
fun Float.roundValue(): Int = roundToInt()
