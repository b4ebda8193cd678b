package unnamed

import android.graphics.RectF

/**
 * The overlay rect and the bitmap rect that the background-expansion view last drew for one list
 * type. The rects are kept as given, so writing into them updates the cached pair.
 */
class DrawCacheInfo(private val overlayRect: RectF, private val bitmapRect: RectF) {
    fun overlayRect(): RectF = overlayRect

    fun bitmapRect(): RectF = bitmapRect

    /** A copy of the bitmap rect, free to be resized without touching the cache. */
    fun slideRect(): RectF = RectF(bitmapRect)
}
