package unnamed

import kotlin.math.roundToInt

/**
 * A mapped view coordinate as whole pixels: rounded, and never below 0 (the view's left or top
 * edge).
 */
fun clamp(value: Float): Int = value.roundToInt().coerceAtLeast(0)
