package unnamed

/**
 * One step of a strength bar: the bar value, the strength at it, and its index in the strength list.
 */
data class StrengthStep(val value: Float, val strength: Float, val index: Int)
