/*
 * Derives a reduced preview size from a source size. The width is capped at a base of 500, or 270
 * in low quality, and both sides are rounded down to even numbers.
 */
package unnamed

import android.util.Size

open class PreviewSizeCalculator {
    open fun getPreviewSize(lowQuality: Boolean, size: Size): Size {
        val originW = size.width
        val originH = size.height
        // Non-positive sides throw IllegalArgumentException, which also rules out dividing by zero
        // below.
        if (originW <= 0 || originH <= 0) {
            throw IllegalArgumentException()
        }
        val baseWidth = if (!lowQuality) 500 else 270
        // Landscape input gives a square: for 1920x1080 at base 500, 1080*500/1920 = 281, then
        // 281/2*2 = 280, so 280x280.
        return if (originW > originH) {
            val fW = originH * baseWidth / originW
            val W = Math.min(fW, originH)
            val warpedLastW = W / 2 * 2
            val warpedLastH = warpedLastW
            Size(warpedLastW, warpedLastH)
        } else if (originW.toFloat() / originH < 0.5625f) {
            // Frames taller than 9:16 are clamped to a 9:16 size
            val fixedW = Math.min(baseWidth, originW)
            // For example, 720x1600 at base 500 gives 500 by round(888.9) = 889, then evened to
            // 500x888.
            val fixedH = Math.round(fixedW.toFloat() * 16 / 9)
            val warpedLastW = fixedW / 2 * 2
            val warpedLastH = fixedH / 2 * 2
            Size(warpedLastW, warpedLastH)
        } else {
            val fixedW = Math.min(baseWidth, originW)
            // Keeps the source aspect: 1080x1440 at base 500 gives 500 by 500*1440/1080 = 666.
            val fixedH = fixedW * originH / originW
            val warpedLastW = fixedW / 2 * 2
            val warpedLastH = fixedH / 2 * 2
            Size(warpedLastW, warpedLastH)
        }
    }
}
