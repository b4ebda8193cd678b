package unnamed

/**
 * Rounds to the nearest Int, halves up, without throwing: NaN gives 0 and values past the Int
 * range give Int.MIN_VALUE or Int.MAX_VALUE (Math.round's rules, unlike roundToInt).
 */
fun roundToIntCompat(value: Float): Int = Math.round(value)
