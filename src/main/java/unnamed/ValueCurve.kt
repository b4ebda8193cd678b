package unnamed

/**
 * Maps a slider position onto a range: valueAt(0) is [min], valueAt(1) is [max], and positions
 * in between fall on the straight line between them. The editors use it to turn a brush-size
 * slider into a brush size between the minimum and maximum they set.
 */
class ValueCurve(private val min: Float, private val max: Float) {
    fun valueAt(position: Float): Float = min + (max - min) * position
}
