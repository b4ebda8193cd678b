/*
 * Converts a pixel length into a count of alignment-sized blocks, always rounding up, and can pad
 * that count to a multiple of 64. hasEmptyDimension and alignedBlockCount both start from that
 * block count.
 */
package unnamed

class AlignedSizeCalculator(
        private val alignment: Float
) {

    private fun alignTo64(size: Int): Int {
        // Round up to the next multiple of 64.
        val remainder = size % 64
        return if (remainder == 0) {
            size
        } else size + (64 - remainder)
    }

    private fun divideCeil(numerator: Float): Int {
        // With alignment 16 and numerator 100, 6.25 rounds up to 7.
        return Math.ceil((numerator / alignment).toDouble()).toFloat().toInt()
    }

    private fun toBlockCount(size: Int): Int {
        return divideCeil(size.toFloat())
    }

    fun hasEmptyDimension(width: Int, height: Int): Boolean {
        return toBlockCount(width) == 0 || toBlockCount(height) == 0
    }

    fun alignedBlockCount(width: Int): Int {
        // Width 100 at alignment 16 gives 7 blocks, padded to 64.
        return alignTo64(toBlockCount(width))
    }

    companion object {}
}
