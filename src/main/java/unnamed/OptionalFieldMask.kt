/*
 * Records which elements of a serial descriptor were seen while decoding, so the caller can then
 * walk the unseen ones. A set bit means seen: indexes 0–63 live in mask, and higher ones in
 * extraMasks, one Long per further 64. Call markIndex for each decoded index, then
 * nextMissingIndex repeatedly. Each call marks what it returns, skips indexes for which
 * readIfAbsent is false, and gives -1 when none remain.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

internal class OptionalFieldMask(
    private val descriptor: SerialDescriptor,
    private val readIfAbsent: (SerialDescriptor, Int) -> Boolean,
) {
    private companion object {
        private val EMPTY_LONGS = LongArray(0)
    }

    private var mask: Long
    private val extraMasks: LongArray

    init {
        val count = descriptor.elementsCount
        if (count <= Long.SIZE_BITS) {
            // Bits at or above count start set, so they never come up as missing. A Long shift by
            // 64 wraps to a shift of 0, which is why count 64 is handled separately.
            mask = if (count == Long.SIZE_BITS) 0L else -1L shl count
            extraMasks = EMPTY_LONGS
        } else {
            mask = 0L
            extraMasks = createLargeMask(count)
        }
    }

    fun markIndex(index: Int) {
        if (index < java.lang.Long.SIZE) {
            mask = mask or (1L shl index)
        } else {
            markLargeIndex(index)
        }
    }

    fun nextMissingIndex(): Int {
        val count = descriptor.elementsCount
        while (mask != -1L) {
            // The lowest clear bit is the lowest unmarked index. Setting it before calling
            // readIfAbsent keeps it from being offered again.
            val bit = mask.inv().countTrailingZeroBits()
            mask = mask or (1L shl bit)
            if (readIfAbsent(descriptor, bit)) {
                return bit
            }
        }
        return if (count > java.lang.Long.SIZE) {
            findNextInLargeMask()
        } else {
            -1
        }
    }

    private fun markLargeIndex(index: Int) {
        // Word 0 starts at index 64. For example, 130 maps to word 1, bit 2.
        val maskIndex = (index ushr 6) - 1
        extraMasks[maskIndex] = extraMasks[maskIndex] or (1L shl (index and 63))
    }

    private fun findNextInLargeMask(): Int {
        for (maskIndex in extraMasks.indices) {
            val maskBase = (maskIndex + 1) * java.lang.Long.SIZE
            var largeMask = extraMasks[maskIndex]
            while (largeMask != -1L) {
                val bit = largeMask.inv().countTrailingZeroBits()
                largeMask = largeMask or (1L shl bit)
                val index = maskBase + bit
                if (readIfAbsent(descriptor, index)) {
                    // The updated word is stored before returning, so the next call resumes past
                    // this index.
                    extraMasks[maskIndex] = largeMask
                    return index
                }
            }
            extraMasks[maskIndex] = largeMask
        }

        return -1
    }

    private fun createLargeMask(count: Int): LongArray {
        // For count 130, there are 2 words covering indexes 64–191. The remainder 2 presets bits 2
        // and up of the last word, leaving 128 and 129 open.
        val masks = LongArray((count - 1) ushr 6)
        val remaining = count and 63
        if (remaining != 0) {
            masks[masks.lastIndex] = -1L shl remaining
        }
        return masks
    }
}
