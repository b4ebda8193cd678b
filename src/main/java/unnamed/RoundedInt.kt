package unnamed

import kotlin.math.roundToInt

/** [value] rounded to the nearest whole number (halves away from zero). */
fun toRoundedInt(value: Float): Int = value.roundToInt()
