/*
 * Holds a thumbnail's rectangle and its flags for preloading and for being the first or last
 * frame. The stored Rect is returned directly, not copied.
 */
package unnamed

import android.graphics.Rect

class ThumbnailInfo(private val uriStr: String, private val thumbRect: Rect, private val isPreloaded: Boolean, private val isFirstFrame: Boolean, private val isLastFrame: Boolean) {

    fun getThumbRect(): Rect {
        return thumbRect
    }

    fun isLastFrame(): Boolean {
        return isLastFrame
    }

    fun isPreloaded(): Boolean {
        return isPreloaded
    }

    fun isFirstFrame(): Boolean {
        return isFirstFrame
    }
}
